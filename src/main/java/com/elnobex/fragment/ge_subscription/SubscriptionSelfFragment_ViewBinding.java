/*
 * Binds SubscriptionSelfFragment's view fields to views found by id under a root view passed in by
 * the caller, and nulls them all on unbind. The constructor performs every lookup immediately, so
 * the whole layout must already be inflated under that root. A missing id or a view of the wrong
 * class ends the constructor with an exception. unbind() mirrors the constructor field by field
 * and may run only once per instance, since it clears the stored target first and throws when it
 * is already null.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SubscriptionSelfFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind(); a null value here is the only
   * record that the bindings are gone.
   */
  private SubscriptionSelfFragment target;

  /**
   * There is no one-argument form, so the caller must supply the root view under which all these
   * ids are found.
   */
  public SubscriptionSelfFragment_ViewBinding(SubscriptionSelfFragment target, View source) {
    this.target = target;

    // Each typed lookup finds the id under source and casts it to the given class; the quoted text
    // only names the field in the error thrown when the view is absent or not of that class.
    target.tvMyself = Utils.findRequiredViewAsType(source, R.id.tvMyself, "field 'tvMyself'", TextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tvChange, "field 'tvChange'", TextView.class);
    target.tvIDError = Utils.findRequiredViewAsType(source, R.id.tvIDError, "field 'tvIDError'", TextView.class);
    // Field and id names differ here (etId against etID), and several later fields use ids with
    // other names, so a rename on either side must be matched in this mapping.
    target.etId = Utils.findRequiredViewAsType(source, R.id.etID, "field 'etId'", EditText.class);
    // separatorID and separatorPhone use findRequiredView, which does no cast, so any view class
    // under these ids is accepted and the fields hold plain View.
    target.separatorID = Utils.findRequiredView(source, R.id.separatorID, "field 'separatorID'");
    target.tvWhatIsYourCountry = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourCountry, "field 'tvWhatIsYourCountry'", TextView.class);
    target.tvNationalityError = Utils.findRequiredViewAsType(source, R.id.choose_nationality_error_tv, "field 'tvNationalityError'", TextView.class);
    // nationalityTv is cast to AutoCompleteTextView, as is chooseNationalityEtOther below; a plain
    // EditText under either id would fail the cast.
    target.nationalityTv = Utils.findRequiredViewAsType(source, R.id.choose_nationality_et, "field 'nationalityTv'", AutoCompleteTextView.class);
    target.rvNationality = Utils.findRequiredViewAsType(source, R.id.rv_nationality, "field 'rvNationality'", RecyclerView.class);
    target.llNationality = Utils.findRequiredViewAsType(source, R.id.ll_nationality, "field 'llNationality'", LinearLayout.class);
    target.tvWhatIsYourGender = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourGender, "field 'tvWhatIsYourGender'", TextView.class);
    target.userGenderErrorTv = Utils.findRequiredViewAsType(source, R.id.user_gender_error_tv, "field 'userGenderErrorTv'", TextView.class);
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rbMale, "field 'rbMale'", RadioButton.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rbFemale, "field 'rbFemale'", RadioButton.class);
    // rgGender holds the RadioGroup while rbMale and rbFemale are bound separately, so the group
    // and each button must all be present under source.
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.user_gender_rg, "field 'rgGender'", RadioGroup.class);
    target.tvWhatIsYourPhone = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourPhone, "field 'tvWhatIsYourPhone'", TextView.class);
    target.tvSendCodeMsg = Utils.findRequiredViewAsType(source, R.id.tvSendCodeMsg, "field 'tvSendCodeMsg'", TextView.class);
    target.tvErrorPhone = Utils.findRequiredViewAsType(source, R.id.tvErrorPhone, "field 'tvErrorPhone'", TextView.class);
    target.etCountryCode = Utils.findRequiredViewAsType(source, R.id.etCountryCode, "field 'etCountryCode'", EditText.class);
    target.tvSeparator = Utils.findRequiredViewAsType(source, R.id.tvSeparator, "field 'tvSeparator'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.llPhoneNum = Utils.findRequiredViewAsType(source, R.id.llPhoneNum, "field 'llPhoneNum'", LinearLayout.class);
    target.separatorPhone = Utils.findRequiredView(source, R.id.separatorPhone, "field 'separatorPhone'");
    target.rvCountryCode = Utils.findRequiredViewAsType(source, R.id.rv_country_code, "field 'rvCountryCode'", RecyclerView.class);
    target.llPhoneNo = Utils.findRequiredViewAsType(source, R.id.ll_phone_number, "field 'llPhoneNo'", LinearLayout.class);
    // linearLayout is bound to ll_phone, which is separate from the ids used for llPhoneNum and
    // llPhoneNo.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'linearLayout'", LinearLayout.class);
    target.lytMyself = Utils.findRequiredViewAsType(source, R.id.lyt_myself, "field 'lytMyself'", LinearLayout.class);
    target.lytOther = Utils.findRequiredViewAsType(source, R.id.lyt_other, "field 'lytOther'", LinearLayout.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    // scrollView and rlParent are typed as ScrollView and RelativeLayout, so the views under these
    // ids must be of those classes or subclasses of them.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    // From here, several fields ending in Other read ids without that suffix, for example
    // tvNameErrorOther from tvNameError and tvCitizenshipErrorOther from tvCitizenshipCError.
    target.tvNameErrorOther = Utils.findRequiredViewAsType(source, R.id.tvNameError, "field 'tvNameErrorOther'", TextView.class);
    target.etNameOther = Utils.findRequiredViewAsType(source, R.id.etNameOther, "field 'etNameOther'", EditText.class);
    target.tvNRICErrorOther = Utils.findRequiredViewAsType(source, R.id.tvNRICError, "field 'tvNRICErrorOther'", TextView.class);
    target.etNRICOther = Utils.findRequiredViewAsType(source, R.id.etNRICOther, "field 'etNRICOther'", EditText.class);
    target.tvCitizenshipErrorOther = Utils.findRequiredViewAsType(source, R.id.tvCitizenshipCError, "field 'tvCitizenshipErrorOther'", TextView.class);
    target.chooseNationalityEtOther = Utils.findRequiredViewAsType(source, R.id.choose_nationality_et_other, "field 'chooseNationalityEtOther'", AutoCompleteTextView.class);
    target.rvNationalityOther = Utils.findRequiredViewAsType(source, R.id.rv_nationality_other, "field 'rvNationalityOther'", RecyclerView.class);
    target.llNationalityOther = Utils.findRequiredViewAsType(source, R.id.ll_nationality_other, "field 'llNationalityOther'", LinearLayout.class);
    target.genderErrorOther = Utils.findRequiredViewAsType(source, R.id.gender_error_other, "field 'genderErrorOther'", TextView.class);
    target.rbMaleOther = Utils.findRequiredViewAsType(source, R.id.rbMaleOther, "field 'rbMaleOther'", RadioButton.class);
    target.rbFemaleOther = Utils.findRequiredViewAsType(source, R.id.rbFemaleOther, "field 'rbFemaleOther'", RadioButton.class);
    target.userGenderRgOther = Utils.findRequiredViewAsType(source, R.id.user_gender_rg_other, "field 'userGenderRgOther'", RadioGroup.class);
    target.tvEmailErrorOther = Utils.findRequiredViewAsType(source, R.id.tvEmailError, "field 'tvEmailErrorOther'", TextView.class);
    target.etEmailOther = Utils.findRequiredViewAsType(source, R.id.etEmailOther, "field 'etEmailOther'", EditText.class);
    target.tvErrorPhoneOther = Utils.findRequiredViewAsType(source, R.id.tvErrorPhoneOther, "field 'tvErrorPhoneOther'", TextView.class);
    target.tvWhatIsYourCountryOther = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourCountryOther, "field 'tvWhatIsYourCountryOther'", TextView.class);
    target.tvDOBOther = Utils.findRequiredViewAsType(source, R.id.tvDOBOther, "field 'tvDOBOther'", TextView.class);
    target.tvInsuranceForLabel = Utils.findRequiredViewAsType(source, R.id.tvInsuranceForLabel, "field 'tvInsuranceForLabel'", TextView.class);
    target.rlInsuranceFor = Utils.findRequiredViewAsType(source, R.id.rlInsuranceFor, "field 'rlInsuranceFor'", RelativeLayout.class);
    target.tvNRIC = Utils.findRequiredViewAsType(source, R.id.tvNRIC, "field 'tvNRIC'", TextView.class);
    // Last lookup; since the constructor stops at the first failure, fields after a missing view
    // are left unassigned while those before it stay set on the fragment.
    target.tvOtherNRIC = Utils.findRequiredViewAsType(source, R.id.tvOtherNRIC, "field 'tvOtherNRIC'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local so the fields can still be nulled after this.target is cleared.
    SubscriptionSelfFragment target = this.target;
    // Reached on a second unbind() of the same instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, in the same order, so the fragment keeps no view
    // references after unbind.
    target.tvMyself = null;
    target.tvChange = null;
    target.tvIDError = null;
    target.etId = null;
    target.separatorID = null;
    target.tvWhatIsYourCountry = null;
    target.tvNationalityError = null;
    target.nationalityTv = null;
    target.rvNationality = null;
    target.llNationality = null;
    target.tvWhatIsYourGender = null;
    target.userGenderErrorTv = null;
    target.rbMale = null;
    target.rbFemale = null;
    target.rgGender = null;
    target.tvWhatIsYourPhone = null;
    target.tvSendCodeMsg = null;
    target.tvErrorPhone = null;
    target.etCountryCode = null;
    target.tvSeparator = null;
    target.etPhone = null;
    target.llPhoneNum = null;
    target.separatorPhone = null;
    target.rvCountryCode = null;
    target.llPhoneNo = null;
    target.linearLayout = null;
    target.lytMyself = null;
    target.lytOther = null;
    target.btnNext = null;
    target.scrollView = null;
    target.rlParent = null;
    target.tvNameErrorOther = null;
    target.etNameOther = null;
    target.tvNRICErrorOther = null;
    target.etNRICOther = null;
    target.tvCitizenshipErrorOther = null;
    target.chooseNationalityEtOther = null;
    target.rvNationalityOther = null;
    target.llNationalityOther = null;
    target.genderErrorOther = null;
    target.rbMaleOther = null;
    target.rbFemaleOther = null;
    target.userGenderRgOther = null;
    target.tvEmailErrorOther = null;
    target.etEmailOther = null;
    target.tvErrorPhoneOther = null;
    target.tvWhatIsYourCountryOther = null;
    target.tvDOBOther = null;
    target.tvInsuranceForLabel = null;
    target.rlInsuranceFor = null;
    target.tvNRIC = null;
    // A field added to the constructor needs a matching line here, otherwise the fragment keeps
    // that view after unbind.
    target.tvOtherNRIC = null;
  }
}
