/*
 * Connects the views of an onboarding form layout to fields of a PreConsultOnboardingFragmentSg,
 * and later disconnects them. The constructor finds each view by resource ID under the given root
 * view and writes it into the matching field of the target. unbind sets those same fields back to
 * null and drops its own reference to the target. Afterwards the fragment holds no views once its
 * layout is gone. The form's views cover a photo upload, an ID number, nationality, date of birth,
 * gender, an address with state and country, and a phone number.
 */
package com.elnobex.fragment.fsp;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PreConsultOnboardingFragmentSg_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null here marks a binding that has already
   * been released, and unbind checks for that before touching any field.
   */
  private PreConsultOnboardingFragmentSg target;

  /**
   * source must be the root of the inflated layout. Each Butter Knife lookup searches it for the
   * ID and throws an IllegalStateException naming the field, taken from the description string, if
   * the view is missing or has another class. A layout lacking any one of these IDs therefore
   * fails here, at construction.
   */
  public PreConsultOnboardingFragmentSg_ViewBinding(PreConsultOnboardingFragmentSg target,
      View source) {
    this.target = target;

    // Photo ID section: close and capture buttons, the upload button, the ID-type radio group, the
    // image preview and its error and message texts.
    target.closePhoto = Utils.findRequiredViewAsType(source, R.id.close_photo, "field 'closePhoto'", AppCompatImageView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tvUploadPhotoError = Utils.findRequiredViewAsType(source, R.id.upload_photo_error_tv, "field 'tvUploadPhotoError'", TextView.class);
    target.takePhoto = Utils.findRequiredViewAsType(source, R.id.photo_camera_button, "field 'takePhoto'", Button.class);
    target.uploadButton = Utils.findRequiredViewAsType(source, R.id.photo_upload_button, "field 'uploadButton'", Button.class);
    target.rgPhotoId = Utils.findRequiredViewAsType(source, R.id.photo_upload_radio_group, "field 'rgPhotoId'", RadioGroup.class);
    // rbIC is bound to the ID photo_upload_radio_button_other. The field name and the ID differ,
    // so search by the ID when changing the layout.
    target.rbIC = Utils.findRequiredViewAsType(source, R.id.photo_upload_radio_button_other, "field 'rbIC'", RadioButton.class);
    target.rbPassport = Utils.findRequiredViewAsType(source, R.id.photo_upload_radio_button_passport, "field 'rbPassport'", RadioButton.class);
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.photo_upload_preview, "field 'imagePreview'", ImageView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.tvUploadPhoto = Utils.findRequiredViewAsType(source, R.id.tvUploadPhoto, "field 'tvUploadPhoto'", TextView.class);
    // ID number section: the input, its question label, its error text and a separator line.
    target.etId = Utils.findRequiredViewAsType(source, R.id.etID, "field 'etId'", EditText.class);
    target.tvWhatIsID = Utils.findRequiredViewAsType(source, R.id.tvWhatIsID, "field 'tvWhatIsID'", TextView.class);
    target.tvIDError = Utils.findRequiredViewAsType(source, R.id.tvIDError, "field 'tvIDError'", TextView.class);
    // Separators use findRequiredView without a type, so they are kept as plain View and any view
    // class in the layout fits.
    target.separatorID = Utils.findRequiredView(source, R.id.separatorID, "field 'separatorID'");
    target.tvWhatIsYourCountry = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourCountry, "field 'tvWhatIsYourCountry'", TextView.class);
    // Nationality picker: an AutoCompleteTextView for typing, plus a RecyclerView of choices
    // inside its own LinearLayout, with an error text.
    target.nationalityTv = Utils.findRequiredViewAsType(source, R.id.choose_nationality_et, "field 'nationalityTv'", AutoCompleteTextView.class);
    target.rvNationality = Utils.findRequiredViewAsType(source, R.id.rv_nationality, "field 'rvNationality'", RecyclerView.class);
    target.llNationality = Utils.findRequiredViewAsType(source, R.id.ll_nationality, "field 'llNationality'", LinearLayout.class);
    target.tvNationalityError = Utils.findRequiredViewAsType(source, R.id.choose_nationality_error_tv, "field 'tvNationalityError'", TextView.class);
    // Date of birth section: header, separator, the value text and its error text.
    target.tvDOBHeader = Utils.findRequiredViewAsType(source, R.id.tvDOBHeader, "field 'tvDOBHeader'", TextView.class);
    target.separatorDOB = Utils.findRequiredView(source, R.id.separatorDOB, "field 'separatorDOB'");
    target.tvDOB = Utils.findRequiredViewAsType(source, R.id.dob_fragment_tv, "field 'tvDOB'", TextView.class);
    target.tvDOBError = Utils.findRequiredViewAsType(source, R.id.tvDobError, "field 'tvDOBError'", TextView.class);
    // Gender section: the error text, the two radio buttons, their group and the question label.
    target.tvGenderError = Utils.findRequiredViewAsType(source, R.id.user_gender_error_tv, "field 'tvGenderError'", TextView.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rbFemale, "field 'rbFemale'", RadioButton.class);
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rbMale, "field 'rbMale'", RadioButton.class);
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.user_gender_rg, "field 'rgGender'", RadioGroup.class);
    target.tvWhatIsYourGender = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourGender, "field 'tvWhatIsYourGender'", TextView.class);
    // Postal code and address lines. Each address line has its own separator view, and one error
    // text, tvAddressError, serves the whole address block.
    target.etPostal = Utils.findRequiredViewAsType(source, R.id.choose_address_et_postal, "field 'etPostal'", EditText.class);
    target.tvWhatIsPostal = Utils.findRequiredViewAsType(source, R.id.tvWhatIsPostal, "field 'tvWhatIsPostal'", TextView.class);
    target.tvPostalError = Utils.findRequiredViewAsType(source, R.id.tvPostalError, "field 'tvPostalError'", TextView.class);
    target.separatorPostal = Utils.findRequiredView(source, R.id.separatorPostal, "field 'separatorPostal'");
    target.etAddress1 = Utils.findRequiredViewAsType(source, R.id.choose_address_et_address_1, "field 'etAddress1'", EditText.class);
    target.etAddress2 = Utils.findRequiredViewAsType(source, R.id.choose_address_et_address_2, "field 'etAddress2'", EditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.choose_address_et_address_city, "field 'etCity'", EditText.class);
    target.tvAddressLabel = Utils.findRequiredViewAsType(source, R.id.tvAddressLabel, "field 'tvAddressLabel'", TextView.class);
    target.separator_et_address_1 = Utils.findRequiredView(source, R.id.separator_et_address_1, "field 'separator_et_address_1'");
    target.separator_et_address_2 = Utils.findRequiredView(source, R.id.separator_et_address_2, "field 'separator_et_address_2'");
    target.separator_et_address_3 = Utils.findRequiredView(source, R.id.separator_et_address_3, "field 'separator_et_address_3'");
    target.separator_et_country = Utils.findRequiredView(source, R.id.separator_et_country, "field 'separator_et_country'");
    // The state field is typed AutoCompleteTextView but named tvState, and binds etState; its list
    // container and RecyclerView use IDs ending in an underscore.
    target.tvState = Utils.findRequiredViewAsType(source, R.id.etState, "field 'tvState'", AutoCompleteTextView.class);
    target.llState = Utils.findRequiredViewAsType(source, R.id.ll_state_, "field 'llState'", LinearLayout.class);
    target.rvState = Utils.findRequiredViewAsType(source, R.id.rv_state_, "field 'rvState'", RecyclerView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.etCountry, "field 'tvCountry'", AutoCompleteTextView.class);
    target.tvAddressError = Utils.findRequiredViewAsType(source, R.id.tvAddressError, "field 'tvAddressError'", TextView.class);
    // A second nationality list, separate from the one above. Its IDs ll_nationality_ and
    // rv_nationality_ differ from ll_nationality and rv_nationality only by the trailing
    // underscore.
    target.llNationalityAddress = Utils.findRequiredViewAsType(source, R.id.ll_nationality_, "field 'llNationalityAddress'", LinearLayout.class);
    target.rvNationalityAddress = Utils.findRequiredViewAsType(source, R.id.rv_nationality_, "field 'rvNationalityAddress'", RecyclerView.class);
    // Phone section: country code and number inputs, the error text and the code list. llPhoneNo
    // binds ll_phone_number while linearLayout binds ll_phone.
    target.etCountryCode = Utils.findRequiredViewAsType(source, R.id.etCountryCode, "field 'etCountryCode'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.tvErrorPhone = Utils.findRequiredViewAsType(source, R.id.tvErrorPhone, "field 'tvErrorPhone'", TextView.class);
    target.llPhoneNo = Utils.findRequiredViewAsType(source, R.id.ll_phone_number, "field 'llPhoneNo'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'linearLayout'", LinearLayout.class);
    target.rvCountryCode = Utils.findRequiredViewAsType(source, R.id.rv_country_code, "field 'rvCountryCode'", RecyclerView.class);
    target.tvWhatIsYourPhone = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourPhone, "field 'tvWhatIsYourPhone'", TextView.class);
  }

  /**
   * Each field the constructor sets is set back to null here. A binding added to the constructor
   * must also be cleared here, or the fragment keeps that view after unbinding.
   */
  @Override
  public void unbind() {
    PreConsultOnboardingFragmentSg target = this.target;
    // Because this.target is nulled right after this check, a second call to unbind throws instead
    // of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closePhoto = null;
    target.rlParent = null;
    target.scrollView = null;
    target.tvUploadPhotoError = null;
    target.takePhoto = null;
    target.uploadButton = null;
    target.rgPhotoId = null;
    target.rbIC = null;
    target.rbPassport = null;
    target.imagePreview = null;
    target.tvMessage = null;
    target.tvUploadPhoto = null;
    target.etId = null;
    target.tvWhatIsID = null;
    target.tvIDError = null;
    target.separatorID = null;
    target.tvWhatIsYourCountry = null;
    target.nationalityTv = null;
    target.rvNationality = null;
    target.llNationality = null;
    target.tvNationalityError = null;
    target.tvDOBHeader = null;
    target.separatorDOB = null;
    target.tvDOB = null;
    target.tvDOBError = null;
    target.tvGenderError = null;
    target.rbFemale = null;
    target.rbMale = null;
    target.rgGender = null;
    target.tvWhatIsYourGender = null;
    target.etPostal = null;
    target.tvWhatIsPostal = null;
    target.tvPostalError = null;
    target.separatorPostal = null;
    target.etAddress1 = null;
    target.etAddress2 = null;
    target.etCity = null;
    target.tvAddressLabel = null;
    target.separator_et_address_1 = null;
    target.separator_et_address_2 = null;
    target.separator_et_address_3 = null;
    target.separator_et_country = null;
    target.tvState = null;
    target.llState = null;
    target.rvState = null;
    target.tvCountry = null;
    target.tvAddressError = null;
    target.llNationalityAddress = null;
    target.rvNationalityAddress = null;
    target.etCountryCode = null;
    target.etPhone = null;
    target.tvErrorPhone = null;
    target.llPhoneNo = null;
    target.linearLayout = null;
    target.rvCountryCode = null;
    target.tvWhatIsYourPhone = null;
  }
}
