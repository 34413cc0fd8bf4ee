/*
 * Connects the fragment's annotated view fields to views in an inflated layout and later releases
 * them. The constructor looks up each ID in the source view and assigns the result to the matching
 * field of the target. unbind sets those same fields to null and drops the target reference. Both
 * lists must match the annotated fields in the fragment.
 */
package com.elnobex.fragment.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SelectTopupPaymentFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to tell that it has already
   * run.
   */
  private SelectTopupPaymentFragment target;

  public SelectTopupPaymentFragment_ViewBinding(SelectTopupPaymentFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is missing from the layout or the
    // view has another type, so a layout mismatch shows up as soon as binding runs.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'ivCloseIcon'", ImageView.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", ImageView.class);
    target.completionBar = Utils.findRequiredViewAsType(source, R.id.first_journey_stp_progress_bar, "field 'completionBar'", ProgressBar.class);
    target.llNext = Utils.findRequiredViewAsType(source, R.id.llNext, "field 'llNext'", LinearLayout.class);
    target.llCreditCard = Utils.findRequiredViewAsType(source, R.id.llCreditCard, "field 'llCreditCard'", LinearLayout.class);
    target.llViettel = Utils.findRequiredViewAsType(source, R.id.llViettel, "field 'llViettel'", LinearLayout.class);
    target.llGateway = Utils.findRequiredViewAsType(source, R.id.llGateway, "field 'llGateway'", LinearLayout.class);
    target.rbCreditCard = Utils.findRequiredViewAsType(source, R.id.rbCreditCard, "field 'rbCreditCard'", RadioButton.class);
    target.rbViettel = Utils.findRequiredViewAsType(source, R.id.rbViettel, "field 'rbViettel'", RadioButton.class);
    target.rbGateway = Utils.findRequiredViewAsType(source, R.id.rbGateway, "field 'rbGateway'", RadioButton.class);
    target.tvViettelPayNum = Utils.findRequiredViewAsType(source, R.id.tvViettelPayNum, "field 'tvViettelPayNum'", TextView.class);
    target.tvCreditCardNum = Utils.findRequiredViewAsType(source, R.id.tvCreditCardNum, "field 'tvCreditCardNum'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectTopupPaymentFragment target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer holds its views, and any later use of these fields throws
    // NullPointerException.
    target.ivBackArrow = null;
    target.ivCloseIcon = null;
    target.cardType = null;
    target.completionBar = null;
    target.llNext = null;
    target.llCreditCard = null;
    target.llViettel = null;
    target.llGateway = null;
    target.rbCreditCard = null;
    target.rbViettel = null;
    target.rbGateway = null;
    target.tvViettelPayNum = null;
    target.tvCreditCardNum = null;
  }
}
