/*
 * Fills the view fields of a DependantOnboardingActivity by finding each one by resource id in a
 * source view, and clears them again in unbind. The one-argument constructor uses the activity's
 * window decor view as the source, so it has to run after the activity's content view is set. The
 * two-argument constructor does the lookups. unbind clears the stored target first and then nulls
 * every field the constructor filled, so a second unbind throws instead of running again.
 */
package com.elnobex.fragment.dependant;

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

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Constraints;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class DependantOnboardingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which marks this binding
   * as used up.
   */
  private DependantOnboardingActivity target;

  @UiThread
  public DependantOnboardingActivity_ViewBinding(DependantOnboardingActivity target) {
    // The decor view holds the whole window hierarchy, so every id below is searched from the top
    // of the activity's views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DependantOnboardingActivity_ViewBinding(DependantOnboardingActivity target, View source) {
    this.target = target;

    // Every lookup is required. ButterKnife throws an IllegalStateException naming the quoted
    // field if the id is absent from source or the view has another type, so a layout change that
    // drops or retypes one of these views fails here at bind time.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", AppCompatImageView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", AppCompatImageView.class);
    target.tvWhatIsFirstName = Utils.findRequiredViewAsType(source, R.id.tvWhatIsFirstName, "field 'tvWhatIsFirstName'", TextView.class);
    target.tvFNError = Utils.findRequiredViewAsType(source, R.id.tvFNError, "field 'tvFNError'", TextView.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstName'", EditText.class);
    target.tvWhatIsLastName = Utils.findRequiredViewAsType(source, R.id.tvWhatIsLastName, "field 'tvWhatIsLastName'", TextView.class);
    target.tvLNError = Utils.findRequiredViewAsType(source, R.id.tvLNError, "field 'tvLNError'", TextView.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    target.tvUploadPhoto = Utils.findRequiredViewAsType(source, R.id.tvUploadPhoto, "field 'tvUploadPhoto'", TextView.class);
    // The three upload radio buttons are bound one by one and not through a RadioGroup field,
    // unlike the gender buttons further down.
    target.photoUploadRadioButtonOther = Utils.findRequiredViewAsType(source, R.id.photo_upload_radio_button_other, "field 'photoUploadRadioButtonOther'", RadioButton.class);
    target.photoUploadRadioButtonBc = Utils.findRequiredViewAsType(source, R.id.photo_upload_radio_button_bc, "field 'photoUploadRadioButtonBc'", RadioButton.class);
    target.photoUploadRadioButtonPassport = Utils.findRequiredViewAsType(source, R.id.photo_upload_radio_button_passport, "field 'photoUploadRadioButtonPassport'", RadioButton.class);
    // This is cast to Constraints, so the view with this id in the layout must be that class or a
    // subclass of it.
    target.horizontalMid = Utils.findRequiredViewAsType(source, R.id.horizontal_mid, "field 'horizontalMid'", Constraints.class);
    target.uploadPhotoErrorTv = Utils.findRequiredViewAsType(source, R.id.upload_photo_error_tv, "field 'uploadPhotoErrorTv'", TextView.class);
    target.photoUploadButton = Utils.findRequiredViewAsType(source, R.id.photo_upload_button, "field 'photoUploadButton'", Button.class);
    target.photoCameraButton = Utils.findRequiredViewAsType(source, R.id.photo_camera_button, "field 'photoCameraButton'", Button.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.photoUploadPreview = Utils.findRequiredViewAsType(source, R.id.photo_upload_preview, "field 'photoUploadPreview'", AppCompatImageView.class);
    target.closePhoto = Utils.findRequiredViewAsType(source, R.id.close_photo, "field 'closePhoto'", AppCompatImageView.class);
    target.tvWhatIsID = Utils.findRequiredViewAsType(source, R.id.tvWhatIsID, "field 'tvWhatIsID'", TextView.class);
    target.tvIDError = Utils.findRequiredViewAsType(source, R.id.tvIDError, "field 'tvIDError'", TextView.class);
    target.etID = Utils.findRequiredViewAsType(source, R.id.etID, "field 'etID'", EditText.class);
    // separatorID, like separatorDOB below, is fetched as a plain View with no cast, so any view
    // type works for that id.
    target.separatorID = Utils.findRequiredView(source, R.id.separatorID, "field 'separatorID'");
    target.tvWhatIsYourCountry = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourCountry, "field 'tvWhatIsYourCountry'", TextView.class);
    target.chooseNationalityErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_nationality_error_tv, "field 'chooseNationalityErrorTv'", TextView.class);
    // Nationality and, further down, relationship are each bound as a set made of an
    // AutoCompleteTextView, a RecyclerView, a LinearLayout and an error TextView.
    target.chooseNationalityEt = Utils.findRequiredViewAsType(source, R.id.choose_nationality_et, "field 'chooseNationalityEt'", AutoCompleteTextView.class);
    target.rvNationality = Utils.findRequiredViewAsType(source, R.id.rv_nationality, "field 'rvNationality'", RecyclerView.class);
    target.llNationality = Utils.findRequiredViewAsType(source, R.id.ll_nationality, "field 'llNationality'", LinearLayout.class);
    target.tvDOBHeader = Utils.findRequiredViewAsType(source, R.id.tvDOBHeader, "field 'tvDOBHeader'", TextView.class);
    target.tvDobError = Utils.findRequiredViewAsType(source, R.id.tvDobError, "field 'tvDobError'", TextView.class);
    target.dobFragmentTv = Utils.findRequiredViewAsType(source, R.id.dob_fragment_tv, "field 'dobFragmentTv'", TextView.class);
    target.separatorDOB = Utils.findRequiredView(source, R.id.separatorDOB, "field 'separatorDOB'");
    target.tvWhatIsYourGender = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourGender, "field 'tvWhatIsYourGender'", TextView.class);
    target.userGenderErrorTv = Utils.findRequiredViewAsType(source, R.id.user_gender_error_tv, "field 'userGenderErrorTv'", TextView.class);
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rbMale, "field 'rbMale'", RadioButton.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rbFemale, "field 'rbFemale'", RadioButton.class);
    // The gender RadioGroup is bound along with both of its buttons, so the activity can read
    // either the group or each button.
    target.userGenderRg = Utils.findRequiredViewAsType(source, R.id.user_gender_rg, "field 'userGenderRg'", RadioGroup.class);
    target.tvWhatIsYourRelationship = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourRelationship, "field 'tvWhatIsYourRelationship'", TextView.class);
    target.chooseRelationshipErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_relationship_error_tv, "field 'chooseRelationshipErrorTv'", TextView.class);
    target.chooseRelationshipEt = Utils.findRequiredViewAsType(source, R.id.choose_relationship_et, "field 'chooseRelationshipEt'", AutoCompleteTextView.class);
    target.rvRelationship = Utils.findRequiredViewAsType(source, R.id.rv_relationship, "field 'rvRelationship'", RecyclerView.class);
    target.llRelationship = Utils.findRequiredViewAsType(source, R.id.ll_relationship, "field 'llRelationship'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'imgNext'", AppCompatImageView.class);
    // Views outside the form, such as this bottom navigation container and the root
    // RelativeLayout, come from the same source, so they must be in the same hierarchy.
    target.mainActivityBottomNavigation = Utils.findRequiredViewAsType(source, R.id.main_activity_bottom_navigation, "field 'mainActivityBottomNavigation'", LinearLayout.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled. Together
    // with the null check, this makes a second call throw.
    DependantOnboardingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list mirrors the constructor. A field bound there but not nulled here would keep its
    // view referenced after unbind.
    target.backArrow = null;
    target.cancelButton = null;
    target.tvWhatIsFirstName = null;
    target.tvFNError = null;
    target.etFirstName = null;
    target.tvWhatIsLastName = null;
    target.tvLNError = null;
    target.etLastName = null;
    target.tvUploadPhoto = null;
    target.photoUploadRadioButtonOther = null;
    target.photoUploadRadioButtonBc = null;
    target.photoUploadRadioButtonPassport = null;
    target.horizontalMid = null;
    target.uploadPhotoErrorTv = null;
    target.photoUploadButton = null;
    target.photoCameraButton = null;
    target.tvMessage = null;
    target.photoUploadPreview = null;
    target.closePhoto = null;
    target.tvWhatIsID = null;
    target.tvIDError = null;
    target.etID = null;
    target.separatorID = null;
    target.tvWhatIsYourCountry = null;
    target.chooseNationalityErrorTv = null;
    target.chooseNationalityEt = null;
    target.rvNationality = null;
    target.llNationality = null;
    target.tvDOBHeader = null;
    target.tvDobError = null;
    target.dobFragmentTv = null;
    target.separatorDOB = null;
    target.tvWhatIsYourGender = null;
    target.userGenderErrorTv = null;
    target.rbMale = null;
    target.rbFemale = null;
    target.userGenderRg = null;
    target.tvWhatIsYourRelationship = null;
    target.chooseRelationshipErrorTv = null;
    target.chooseRelationshipEt = null;
    target.rvRelationship = null;
    target.llRelationship = null;
    target.scrollView = null;
    // After unbind every bound field is null, so activity code that touches one of them afterwards
    // gets a NullPointerException.
    target.btnNext = null;
    target.imgNext = null;
    target.mainActivityBottomNavigation = null;
    target.rlParent = null;
  }
}
