/*
 * Binds the views of AddWalletTopUpFragment's layout to that fragment's fields and clears them
 * again. The constructor resolves each id in the root view and assigns it straight into the
 * fragment, so those fields must not be private. Besides the top-up amount input, error text and
 * title row, it binds the same card entry and card display ids as
 * AddCreditCardFragment_ViewBinding. unbind clears every field once; calling it twice throws.
 */
package com.elnobex.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.google.android.material.textfield.TextInputEditText;

public class AddWalletTopUpFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private AddWalletTopUpFragment target;

  /**
   * Each lookup throws IllegalStateException naming the quoted field if its id is absent from
   * source or its view has another type, so a missing view fails here, at bind time, not later on
   * first use.
   */
  public AddWalletTopUpFragment_ViewBinding(AddWalletTopUpFragment target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ScrollView.class);
    target.tvErrorTopup = Utils.findRequiredViewAsType(source, R.id.tvErrorTopup, "field 'tvErrorTopup'", TextView.class);
    // Unlike the credit card binding, the back arrow here is a plain ImageView from iv_back_arrow
    // and the close icon comes from iv_close_icon.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    // tv_title, iv_back_arrow, iv_close_icon, textView8 and wallet_da are the same ids that
    // TransactionListFragment binds for its header row.
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    target.header1 = Utils.findRequiredViewAsType(source, R.id.header1, "field 'header1'", TextView.class);
    // The amount field is a plain EditText, while the card inputs below are TextInputEditText;
    // swapping either type in the layout breaks its cast here.
    target.amountEdit = Utils.findRequiredViewAsType(source, R.id.amount_edit, "field 'amountEdit'", EditText.class);
    target.header2 = Utils.findRequiredViewAsType(source, R.id.header2, "field 'header2'", TextView.class);
    // From here down the ids and types match those in AddCreditCardFragment_ViewBinding, apart
    // from iv_card_logo being bound before card_details_number_tv.
    target.iv_card_logo = Utils.findRequiredViewAsType(source, R.id.iv_card_logo, "field 'iv_card_logo'", ImageView.class);
    target.cardDetailsNumberTv = Utils.findRequiredViewAsType(source, R.id.card_details_number_tv, "field 'cardDetailsNumberTv'", TextView.class);
    target.cardDetailsCardNumber = Utils.findRequiredViewAsType(source, R.id.card_details_card_number, "field 'cardDetailsCardNumber'", TextInputEditText.class);
    target.cardDetailsNameTv = Utils.findRequiredViewAsType(source, R.id.card_details_name_tv, "field 'cardDetailsNameTv'", TextView.class);
    target.cardDetailsCardFirstName = Utils.findRequiredViewAsType(source, R.id.card_details_card_first_name, "field 'cardDetailsCardFirstName'", TextInputEditText.class);
    target.cardDetailsExpTv = Utils.findRequiredViewAsType(source, R.id.card_details_exp_tv, "field 'cardDetailsExpTv'", TextView.class);
    target.cardDetailsCardExpiry = Utils.findRequiredViewAsType(source, R.id.card_details_card_expiry, "field 'cardDetailsCardExpiry'", TextInputEditText.class);
    target.cardDetailsCvvTv = Utils.findRequiredViewAsType(source, R.id.card_details_cvv_tv, "field 'cardDetailsCvvTv'", TextView.class);
    target.cardDetailsCardCvv = Utils.findRequiredViewAsType(source, R.id.card_details_card_cvv, "field 'cardDetailsCardCvv'", TextInputEditText.class);
    target.addCardContainer = Utils.findRequiredViewAsType(source, R.id.addCardContainer, "field 'addCardContainer'", RelativeLayout.class);
    target.btnEditDone = Utils.findRequiredViewAsType(source, R.id.btnEditDone, "field 'btnEditDone'", AppCompatButton.class);
    target.editCard = Utils.findRequiredViewAsType(source, R.id.edit_card, "field 'editCard'", TextView.class);
    target.imgBrand = Utils.findRequiredViewAsType(source, R.id.imgBrand, "field 'imgBrand'", ImageView.class);
    target.cardNumberTv = Utils.findRequiredViewAsType(source, R.id.card_number_tv, "field 'cardNumberTv'", TextView.class);
    target.cardHolderName = Utils.findRequiredViewAsType(source, R.id.card_holder_name, "field 'cardHolderName'", TextView.class);
    target.expiryDateTitle = Utils.findRequiredViewAsType(source, R.id.expiry_date_title, "field 'expiryDateTitle'", TextView.class);
    target.expiryDateTv = Utils.findRequiredViewAsType(source, R.id.expiry_date_tv, "field 'expiryDateTv'", TextView.class);
    target.viewCardContainer = Utils.findRequiredViewAsType(source, R.id.viewCardContainer, "field 'viewCardContainer'", RelativeLayout.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    // Read into a local first so the field can be cleared before the fragment's own fields are.
    AddWalletTopUpFragment target = this.target;
    // Guards against a double unbind, which would otherwise pass without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here so the fragment no longer holds the
    // destroyed view tree; a view added to one list must be added to the other.
    target.header = null;
    target.tvErrorTopup = null;
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.walletDa = null;
    target.header1 = null;
    target.amountEdit = null;
    target.header2 = null;
    target.iv_card_logo = null;
    target.cardDetailsNumberTv = null;
    target.cardDetailsCardNumber = null;
    target.cardDetailsNameTv = null;
    target.cardDetailsCardFirstName = null;
    target.cardDetailsExpTv = null;
    target.cardDetailsCardExpiry = null;
    target.cardDetailsCvvTv = null;
    target.cardDetailsCardCvv = null;
    target.addCardContainer = null;
    target.btnEditDone = null;
    target.editCard = null;
    target.imgBrand = null;
    target.cardNumberTv = null;
    target.cardHolderName = null;
    target.expiryDateTitle = null;
    target.expiryDateTv = null;
    target.viewCardContainer = null;
    target.btnDone = null;
  }
}
