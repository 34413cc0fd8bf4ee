/*
 * Binds the views of AddCreditCardFragment's layout to that fragment's fields, and releases them
 * again. The constructor looks up each id in the given root view and writes the result straight
 * into the fragment, so those fields cannot be private. unbind is the only way back: it clears
 * every field the constructor set and may be called once per binding instance.
 */
package com.elnobex.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.google.android.material.textfield.TextInputEditText;

public class AddCreditCardFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks a binding already cleared, which unbind uses to
   * detect a second call.
   */
  private AddCreditCardFragment target;

  /**
   * Fills all fields in one pass; each lookup throws IllegalStateException, with the quoted field
   * text in its message, if the id is missing from source or the view is not of the given class,
   * so the layout must contain every id.
   */
  public AddCreditCardFragment_ViewBinding(AddCreditCardFragment target, View source) {
    this.target = target;

    // Ids and field names do not always match, e.g. ivBackArrow comes from back_arrow and
    // ivCloseIcon from cancel_button, so a layout rename has to be made here as well.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ScrollView.class);
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'ivBackArrow'", AppCompatImageView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'ivCloseIcon'", AppCompatImageView.class);
    target.header2 = Utils.findRequiredViewAsType(source, R.id.header2, "field 'header2'", TextView.class);
    target.cardDetailsNumberTv = Utils.findRequiredViewAsType(source, R.id.card_details_number_tv, "field 'cardDetailsNumberTv'", TextView.class);
    target.iv_card_logo = Utils.findRequiredViewAsType(source, R.id.iv_card_logo, "field 'iv_card_logo'", ImageView.class);
    // The class argument sets the cast; changing this view in the layout to something that is not
    // a TextInputEditText makes this lookup throw.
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
    // Copied to a local so the field can be nulled first while the method still reaches the
    // fragment.
    AddCreditCardFragment target = this.target;
    // A second unbind fails loudly instead of clearing an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the fragment from holding the old view tree; every field set
    // in the constructor is cleared here, so both lists must stay in step when a view is added or
    // removed.
    target.header = null;
    target.ivBackArrow = null;
    target.ivCloseIcon = null;
    target.header2 = null;
    target.cardDetailsNumberTv = null;
    target.iv_card_logo = null;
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
