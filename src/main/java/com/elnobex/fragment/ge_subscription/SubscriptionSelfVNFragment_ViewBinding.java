/*
 * Links each view field of SubscriptionSelfVNFragment to a view inside an inflated layout, and
 * later clears those links. The constructor looks up one id per field in the source view and
 * writes the typed result straight into the fragment. unbind nulls the same fields and works once
 * per binding: the first call clears the stored target, so a second call throws
 * IllegalStateException.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SubscriptionSelfVNFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were filled. Null after unbind, which is how a repeated unbind
   * is detected.
   */
  private SubscriptionSelfVNFragment target;

  @UiThread
  public SubscriptionSelfVNFragment_ViewBinding(SubscriptionSelfVNFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing from source or the view is not of
    // the given class. A layout change that drops or retypes any of these views fails here, not
    // later at use.
    target.tvWhatIsYourGender = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourGender, "field 'tvWhatIsYourGender'", TextView.class);
    target.etDOB = Utils.findRequiredViewAsType(source, R.id.etDOB, "field 'etDOB'", EditText.class);
    // The id name differs from the field name, so renaming the view in the layout means changing
    // this id, not the field.
    target.tvErrorGender = Utils.findRequiredViewAsType(source, R.id.user_gender_error_tv, "field 'tvErrorGender'", TextView.class);
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rbMale, "field 'rbMale'", RadioButton.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rbFemale, "field 'rbFemale'", RadioButton.class);
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.user_gender_rg, "field 'rgGender'", RadioGroup.class);
    target.tvWhatIsYourPhone = Utils.findRequiredViewAsType(source, R.id.tvWhatIsYourPhone, "field 'tvWhatIsYourPhone'", TextView.class);
    target.tvSendCodeMsg = Utils.findRequiredViewAsType(source, R.id.tvSendCodeMsg, "field 'tvSendCodeMsg'", TextView.class);
    target.tvErrorPhone = Utils.findRequiredViewAsType(source, R.id.tvErrorPhone, "field 'tvErrorPhone'", TextView.class);
    target.tvErrorDob = Utils.findRequiredViewAsType(source, R.id.user_dob_error_tv, "field 'tvErrorDob'", TextView.class);
    target.etCountryCode = Utils.findRequiredViewAsType(source, R.id.etCountryCode, "field 'etCountryCode'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.llPhoneNum = Utils.findRequiredViewAsType(source, R.id.llPhoneNum, "field 'llPhoneNum'", LinearLayout.class);
    // Three LinearLayout fields are bound to three distinct ids (llPhoneNum, ll_phone_number,
    // ll_phone). Each field is tied to its own id, so they must not be swapped.
    target.llPhoneNo = Utils.findRequiredViewAsType(source, R.id.ll_phone_number, "field 'llPhoneNo'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'linearLayout'", LinearLayout.class);
    target.rvCountryCode = Utils.findRequiredViewAsType(source, R.id.rv_country_code, "field 'rvCountryCode'", RecyclerView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are released, so any
    // later call finds null and throws.
    SubscriptionSelfVNFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is set back to null so the fragment holds no reference to the views after
    // unbinding.
    target.tvWhatIsYourGender = null;
    target.etDOB = null;
    target.tvErrorGender = null;
    target.rbMale = null;
    target.rbFemale = null;
    target.rgGender = null;
    target.tvWhatIsYourPhone = null;
    target.tvSendCodeMsg = null;
    target.tvErrorPhone = null;
    target.tvErrorDob = null;
    target.etCountryCode = null;
    target.etPhone = null;
    target.llPhoneNum = null;
    target.llPhoneNo = null;
    target.linearLayout = null;
    target.rvCountryCode = null;
    target.btnNext = null;
    target.scrollView = null;
    target.rlParent = null;
  }
}
