/*
 * Looks up an EnterPromocodeActivity's button, promo-code input, error and amount texts and two
 * RelativeLayout sections by id, and later clears them through ButterKnife's Unbinder. The
 * constructor writes each view onto the activity, and unbind removes them again. unbind works once
 * per binding.
 */
package com.elnobex.activity.payment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class EnterPromocodeActivity_ViewBinding implements Unbinder {
  private EnterPromocodeActivity target;

  public EnterPromocodeActivity_ViewBinding(EnterPromocodeActivity target) {
    // Uses the window's decor view as the search root, so this must run after the content view is
    // set, or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public EnterPromocodeActivity_ViewBinding(EnterPromocodeActivity target, View source) {
    this.target = target;

    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
    target.etPromoCode = Utils.findRequiredViewAsType(source, R.id.etPromocode, "field 'etPromoCode'", EditText.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    target.payWithPromoCodeLyt = Utils.findRequiredViewAsType(source, R.id.rl_pay_with_promo_code, "field 'payWithPromoCodeLyt'", RelativeLayout.class);
    target.enterPromoCodeLyt = Utils.findRequiredViewAsType(source, R.id.rl_enter_promo_code, "field 'enterPromoCodeLyt'", RelativeLayout.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvPromoCode = Utils.findRequiredViewAsType(source, R.id.tv_promo_code, "field 'tvPromoCode'", TextView.class);
  }

  @Override
  public void unbind() {
    EnterPromocodeActivity target = this.target;
    // Nulling the stored target before the fields are cleared makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDone = null;
    target.etPromoCode = null;
    target.tvError = null;
    target.payWithPromoCodeLyt = null;
    target.enterPromoCodeLyt = null;
    target.tvAmount = null;
    target.tvPromoCode = null;
  }
}
