/*
 * Binds the views of ScanPayAddCardActivity by id to its fields and releases them in unbind. The
 * fields cover a card entry form with number, name, expiry and CVV inputs, each paired with a
 * label, together with a card view section that shows brand, number, holder and expiry, plus the
 * header, progress bar and buttons. Every lookup is required, so a missing id or a view of another
 * class throws during binding. Some ids differ from their field names: back_arrow binds
 * ivBackArrow, cancel_button binds ivCloseIcon and first_journey_stp_progress_bar binds
 * progressBar.
 */
package com.elnobex.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.google.android.material.textfield.TextInputEditText;

public class ScanPayAddCardActivity_ViewBinding implements Unbinder {
  private ScanPayAddCardActivity target;

  public ScanPayAddCardActivity_ViewBinding(ScanPayAddCardActivity target) {
    // Falls back to the activity's decor view, so this constructor works only after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public ScanPayAddCardActivity_ViewBinding(ScanPayAddCardActivity target, View source) {
    this.target = target;

    // The header field is typed as a ScrollView, so the layout element with this id must be a
    // ScrollView or a subclass of it.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ScrollView.class);
    // Both navigation icons are AppCompatImageView here; a plain ImageView in the layout would
    // fail the type check.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'ivBackArrow'", AppCompatImageView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'ivCloseIcon'", AppCompatImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.first_journey_stp_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.header2 = Utils.findRequiredViewAsType(source, R.id.header2, "field 'header2'", TextView.class);
    target.cardDetailsNumberTv = Utils.findRequiredViewAsType(source, R.id.card_details_number_tv, "field 'cardDetailsNumberTv'", TextView.class);
    // This field keeps its underscore name, which appears in the error message if the view is not
    // found.
    target.iv_card_logo = Utils.findRequiredViewAsType(source, R.id.iv_card_logo, "field 'iv_card_logo'", ImageView.class);
    // The four inputs in the entry form (number, first name, expiry, CVV) are TextInputEditText;
    // each is bound right after its label TextView.
    target.cardDetailsCardNumber = Utils.findRequiredViewAsType(source, R.id.card_details_card_number, "field 'cardDetailsCardNumber'", TextInputEditText.class);
    target.cardDetailsNameTv = Utils.findRequiredViewAsType(source, R.id.card_details_name_tv, "field 'cardDetailsNameTv'", TextView.class);
    target.cardDetailsCardFirstName = Utils.findRequiredViewAsType(source, R.id.card_details_card_first_name, "field 'cardDetailsCardFirstName'", TextInputEditText.class);
    target.cardDetailsExpTv = Utils.findRequiredViewAsType(source, R.id.card_details_exp_tv, "field 'cardDetailsExpTv'", TextView.class);
    target.cardDetailsCardExpiry = Utils.findRequiredViewAsType(source, R.id.card_details_card_expiry, "field 'cardDetailsCardExpiry'", TextInputEditText.class);
    target.cardDetailsCvvTv = Utils.findRequiredViewAsType(source, R.id.card_details_cvv_tv, "field 'cardDetailsCvvTv'", TextView.class);
    target.cardDetailsCardCvv = Utils.findRequiredViewAsType(source, R.id.card_details_card_cvv, "field 'cardDetailsCardCvv'", TextInputEditText.class);
    // This container holds the entry form, and viewCardContainer below holds the card view
    // section; btnEditDone sits with the first and btnDone follows the second.
    target.addCardContainer = Utils.findRequiredViewAsType(source, R.id.addCardContainer, "field 'addCardContainer'", RelativeLayout.class);
    target.btnEditDone = Utils.findRequiredViewAsType(source, R.id.btnEditDone, "field 'btnEditDone'", AppCompatButton.class);
    target.editCard = Utils.findRequiredViewAsType(source, R.id.edit_card, "field 'editCard'", TextView.class);
    // These views make up the card view section: brand image, number, holder name and expiry title
    // and value.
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
    ScanPayAddCardActivity target = this.target;
    // Guards against a second unbind; all fields are then set to null so the activity holds no
    // views after teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.ivBackArrow = null;
    target.ivCloseIcon = null;
    target.progressBar = null;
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
