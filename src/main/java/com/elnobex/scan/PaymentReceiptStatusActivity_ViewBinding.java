/*
 * Fills the activity's four view fields from a source view, failing fast if any id is missing or
 * of the wrong type, and clears them on unbind. The one-argument constructor uses the activity
 * window's decor view as the source, so the content view must already be set.
 */
package com.elnobex.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PaymentReceiptStatusActivity_ViewBinding implements Unbinder {
  private PaymentReceiptStatusActivity target;

  public PaymentReceiptStatusActivity_ViewBinding(PaymentReceiptStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaymentReceiptStatusActivity_ViewBinding(PaymentReceiptStatusActivity target,
      View source) {
    this.target = target;

    target.ivPaymentStatusIcon = Utils.findRequiredViewAsType(source, R.id.ivPaymentStatusIcon, "field 'ivPaymentStatusIcon'", ImageView.class);
    target.tvStatusMsg = Utils.findRequiredViewAsType(source, R.id.tvStatusMsg, "field 'tvStatusMsg'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    PaymentReceiptStatusActivity target = this.target;
    // A second unbind call throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.ivPaymentStatusIcon = null;
    target.tvStatusMsg = null;
    target.tvMsg = null;
    target.btnConfirm = null;
  }
}
