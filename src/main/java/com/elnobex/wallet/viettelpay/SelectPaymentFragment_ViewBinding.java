/*
 * Binds the two annotated image views of SelectPaymentFragment from the inflated layout and clears
 * them again on unbind.
 */
package com.elnobex.wallet.viettelpay;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SelectPaymentFragment_ViewBinding implements Unbinder {
  private SelectPaymentFragment target;

  public SelectPaymentFragment_ViewBinding(SelectPaymentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the layout lacks either id, so neither field is
    // left null.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectPaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.ivCloseIcon = null;
  }
}
