/*
 * Butter Knife view binding for PostScanPaymentActivity. A constructor looks up each view by id
 * under a root view and assigns it straight into the activity's package-visible fields, failing if
 * a required view is missing or has the wrong type. unbind clears those same fields, and it can
 * run only once per binding.
 */
package com.elnobex.scan;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PostScanPaymentActivity_ViewBinding implements Unbinder {
  private PostScanPaymentActivity target;

  public PostScanPaymentActivity_ViewBinding(PostScanPaymentActivity target) {
    // With no root given, the lookups search the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PostScanPaymentActivity_ViewBinding(PostScanPaymentActivity target, View source) {
    this.target = target;

    // The string names the field for the error raised when the id is absent or the view has a
    // different type.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.relativeLayout2 = Utils.findRequiredViewAsType(source, R.id.relativeLayout2, "field 'relativeLayout2'", RelativeLayout.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", LinearLayout.class);
    target.payto = Utils.findRequiredViewAsType(source, R.id.payto, "field 'payto'", TextView.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", LinearLayout.class);
    target.payMethod = Utils.findRequiredViewAsType(source, R.id.pay_method, "field 'payMethod'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.earnHolder = Utils.findRequiredViewAsType(source, R.id.earn_holder, "field 'earnHolder'", LinearLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.merchantName = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchantName'", TextView.class);
    target.merchantAddress = Utils.findRequiredViewAsType(source, R.id.merchant_address, "field 'merchantAddress'", TextView.class);
    target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tvCurrency, "field 'tvCurrency'", TextView.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    target.tvPointsInfo = Utils.findRequiredViewAsType(source, R.id.tv_points_info, "field 'tvPointsInfo'", TextView.class);
    target.ivPaymentOption = Utils.findRequiredViewAsType(source, R.id.iv_payment_option, "field 'ivPaymentOption'", ImageView.class);
    target.ivPaymentType = Utils.findRequiredViewAsType(source, R.id.ivPaymentType, "field 'ivPaymentType'", ImageView.class);
  }

  @Override
  public void unbind() {
    PostScanPaymentActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views, so each bound field must
    // also be listed here.
    target.ivBackArrow = null;
    target.ivClose = null;
    target.relativeLayout2 = null;
    target.layout1 = null;
    target.payto = null;
    target.layout2 = null;
    target.payMethod = null;
    target.points = null;
    target.earnHolder = null;
    target.btnConfirm = null;
    target.merchantName = null;
    target.merchantAddress = null;
    target.tvCurrency = null;
    target.etAmount = null;
    target.tvPointsInfo = null;
    target.ivPaymentOption = null;
    target.ivPaymentType = null;
  }
}
