/*
 * Looks up fourteen views of the emergency-contact screen by resource id and stores each one in a
 * field of the activity. The unbind method clears those fields again. The one-argument constructor
 * uses the activity window's decor view as the search root and passes it to the two-argument
 * constructor, which does all the lookups. unbind must come after binding and may run only once.
 */
package com.elnobex.activity.profile;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class EmergencyContactDetailsActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are filled. unbind sets it to null so that a second call can
   * be detected.
   */
  private EmergencyContactDetailsActivity target;

  public EmergencyContactDetailsActivity_ViewBinding(EmergencyContactDetailsActivity target) {
    // The decor view is the window's top-level view, so the views of the content layout are found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public EmergencyContactDetailsActivity_ViewBinding(EmergencyContactDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view is not of the given class. A layout change that drops one of these ids therefore fails
    // at bind time, not later with a null field.
    target.relationList = Utils.findRequiredViewAsType(source, R.id.relation_list, "field 'relationList'", RecyclerView.class);
    target.relationshipSpinner = Utils.findRequiredViewAsType(source, R.id.relationship_spinner, "field 'relationshipSpinner'", LinearLayout.class);
    target.relationshipSelector = Utils.findRequiredViewAsType(source, R.id.relationship_selector, "field 'relationshipSelector'", TextView.class);
    target.tvNameError = Utils.findRequiredViewAsType(source, R.id.tvNameError, "field 'tvNameError'", TextView.class);
    target.tvRelationError = Utils.findRequiredViewAsType(source, R.id.tvRelationError, "field 'tvRelationError'", TextView.class);
    target.tvRelationEdittextError = Utils.findRequiredViewAsType(source, R.id.tvRelationEdittextError, "field 'tvRelationEdittextError'", TextView.class);
    target.tvPhoneError = Utils.findRequiredViewAsType(source, R.id.tvPhoneError, "field 'tvPhoneError'", TextView.class);
    target.relationshipEt = Utils.findRequiredViewAsType(source, R.id.relationship_et, "field 'relationshipEt'", AppCompatEditText.class);
    target.etFname = Utils.findRequiredViewAsType(source, R.id.etFname, "field 'etFname'", AppCompatEditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", AppCompatEditText.class);
    target.etCountryCode = Utils.findRequiredViewAsType(source, R.id.etCountryCode, "field 'etCountryCode'", AppCompatEditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.rvNationality = Utils.findRequiredViewAsType(source, R.id.rv_nationality, "field 'rvNationality'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    EmergencyContactDetailsActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field stops the activity from keeping references to its views after
    // unbinding.
    target.relationList = null;
    target.relationshipSpinner = null;
    target.relationshipSelector = null;
    target.tvNameError = null;
    target.tvRelationError = null;
    target.tvRelationEdittextError = null;
    target.tvPhoneError = null;
    target.relationshipEt = null;
    target.etFname = null;
    target.etPhone = null;
    target.etCountryCode = null;
    target.btnSave = null;
    target.rvNationality = null;
    target.scrollView = null;
  }
}
