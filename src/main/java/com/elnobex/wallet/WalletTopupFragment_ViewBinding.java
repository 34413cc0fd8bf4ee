/*
 * Fills WalletTopupFragment's view fields from its inflated layout and clears them again. The
 * constructor looks up all 14 views by id with findRequiredViewAsType, which fails if a view is
 * missing or has a different type. unbind sets every field and the stored target to null, so a
 * second unbind throws IllegalStateException.
 */
package com.elnobex.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class WalletTopupFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; once it is null, the bindings count as cleared.
   */
  private WalletTopupFragment target;

  public WalletTopupFragment_ViewBinding(WalletTopupFragment target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    target.viettelPay = Utils.findRequiredViewAsType(source, R.id.viettel_pay, "field 'viettelPay'", TextView.class);
    target.creditCard = Utils.findRequiredViewAsType(source, R.id.credit_card, "field 'creditCard'", TextView.class);
    target.wallet = Utils.findRequiredViewAsType(source, R.id.wallet, "field 'wallet'", TextView.class);
    target.llwallet = Utils.findRequiredViewAsType(source, R.id.llwallet, "field 'llwallet'", LinearLayout.class);
    target.llViettelPay = Utils.findRequiredViewAsType(source, R.id.llviettel_pay, "field 'llViettelPay'", LinearLayout.class);
    target.llCreditCard = Utils.findRequiredViewAsType(source, R.id.llcredit_card, "field 'llCreditCard'", LinearLayout.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", ImageView.class);
    target.tvCreditCardNum = Utils.findRequiredViewAsType(source, R.id.tvCreditCardNum, "field 'tvCreditCardNum'", TextView.class);
    target.tvViettelPayNum = Utils.findRequiredViewAsType(source, R.id.tvViettelPayNum, "field 'tvViettelPayNum'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletTopupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so calling unbind again hits the
    // IllegalStateException above.
    this.target = null;

    // Nulling the fields lets the fragment drop its destroyed views; the fragment's network
    // callbacks check these fields for null before using them.
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.walletDa = null;
    target.viettelPay = null;
    target.creditCard = null;
    target.wallet = null;
    target.llwallet = null;
    target.llViettelPay = null;
    target.llCreditCard = null;
    target.cardType = null;
    target.tvCreditCardNum = null;
    target.tvViettelPayNum = null;
  }
}
