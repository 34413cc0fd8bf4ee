/*
 * Assigns the six annotated view fields of ViettelLinkPhoneFragment by looking up each ID in the
 * inflated layout, using required lookups that fail when a view is missing or of another type.
 * unbind clears the same fields and drops the target, so the fragment stops holding the views; a
 * second unbind throws IllegalStateException.
 */
package com.elnobex.wallet.viettelpay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ViettelLinkPhoneFragment_ViewBinding implements Unbinder {
  private ViettelLinkPhoneFragment target;

  public ViettelLinkPhoneFragment_ViewBinding(ViettelLinkPhoneFragment target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.etCountryCode = Utils.findRequiredViewAsType(source, R.id.etCountryCode, "field 'etCountryCode'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    ViettelLinkPhoneFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.etCountryCode = null;
    target.etPhone = null;
    target.btnNext = null;
  }
}
