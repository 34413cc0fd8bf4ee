/*
 * Connects the child-profile form of an AboutMyChildActivity to its layout: the title texts, the
 * relationship and nationality inputs with their RecyclerViews, the ID-type and gender radio
 * groups, the name, ID and birth-date fields, and the save button. The constructor looks up each
 * view by id and writes it to the activity, so those fields hold views only between construction
 * and unbind. unbind clears the same eighteen fields and works once per instance.
 */
package com.elnobex.activity.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class AboutMyChildActivity_ViewBinding implements Unbinder {
  private AboutMyChildActivity target;

  public AboutMyChildActivity_ViewBinding(AboutMyChildActivity target) {
    // The decor view is the search root, so the activity's content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * An id missing from source, or a view that does not match the requested class, stops
   * construction with an error naming the quoted field. Fields assigned before that point stay set
   * on the activity.
   */
  public AboutMyChildActivity_ViewBinding(AboutMyChildActivity target, View source) {
    this.target = target;

    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etRelationship = Utils.findRequiredViewAsType(source, R.id.etRelationship, "field 'etRelationship'", AutoCompleteTextView.class);
    target.rvRelationship = Utils.findRequiredViewAsType(source, R.id.rv_Relationship, "field 'rvRelationship'", RecyclerView.class);
    target.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tvRelationship, "field 'tvRelationship'", TextView.class);
    target.tvErrorIDType = Utils.findRequiredViewAsType(source, R.id.tvErrorIDType, "field 'tvErrorIDType'", TextView.class);
    target.llRelationship = Utils.findRequiredViewAsType(source, R.id.ll_relationship, "field 'llRelationship'", LinearLayout.class);
    target.rbIC = Utils.findRequiredViewAsType(source, R.id.rbIC, "field 'rbIC'", RadioButton.class);
    target.rvPassport = Utils.findRequiredViewAsType(source, R.id.rvPassport, "field 'rvPassport'", RadioButton.class);
    // The ID-type group and its two buttons are bound separately, so the activity can read either
    // the whole group or a single button.
    target.rgIdType = Utils.findRequiredViewAsType(source, R.id.id_type_rg, "field 'rgIdType'", RadioGroup.class);
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.gender_rg, "field 'genderGroup'", RadioGroup.class);
    target.etIDNumber = Utils.findRequiredViewAsType(source, R.id.etIDNumber, "field 'etIDNumber'", EditText.class);
    target.etFirstname = Utils.findRequiredViewAsType(source, R.id.etFirstName, "field 'etFirstname'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    target.etNationality = Utils.findRequiredViewAsType(source, R.id.etNationality, "field 'etNationality'", EditText.class);
    target.etDOb = Utils.findRequiredViewAsType(source, R.id.etDob, "field 'etDOb'", EditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.rvNationality = Utils.findRequiredViewAsType(source, R.id.rv_nationality, "field 'rvNationality'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AboutMyChildActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first marks the binding as used, so the null check above rejects a
    // repeated call.
    this.target = null;

    // Each field set in the constructor is nulled here so the activity stops holding views after
    // unbinding. A field added to the constructor must also be cleared in this list.
    target.tvSubtitle = null;
    target.tvTitle = null;
    target.etRelationship = null;
    target.rvRelationship = null;
    target.tvRelationship = null;
    target.tvErrorIDType = null;
    target.llRelationship = null;
    target.rbIC = null;
    target.rvPassport = null;
    target.rgIdType = null;
    target.genderGroup = null;
    target.etIDNumber = null;
    target.etFirstname = null;
    target.etLastName = null;
    target.etNationality = null;
    target.etDOb = null;
    target.btnSave = null;
    target.rvNationality = null;
  }
}
