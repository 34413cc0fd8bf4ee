/*
 * Connects each of the eleven annotated view fields of InsuranceEligibilityInfoFragment to its
 * view in the inflated layout, and clears them again on unbind. ButterKnife.bind(this, rootView)
 * in the fragment's onCreateView leads to this constructor, with the inflated root as source.
 * findRequiredViewAsType throws if an id is missing from the layout or the view has a different
 * type. The quoted field description is used in that error's message. The fields are
 * package-private because they are assigned from here and not through setters.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class InsuranceEligibilityInfoFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the same fragment's fields, and set to null there to mark the
   * bindings as released.
   */
  private InsuranceEligibilityInfoFragment target;

  public InsuranceEligibilityInfoFragment_ViewBinding(InsuranceEligibilityInfoFragment target,
      View source) {
    this.target = target;

    target.rbMyself = Utils.findRequiredViewAsType(source, R.id.rbMyself, "field 'rbMyself'", RadioButton.class);
    target.rbOthers = Utils.findRequiredViewAsType(source, R.id.rbOthers, "field 'rbOthers'", RadioButton.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.etDOB = Utils.findRequiredViewAsType(source, R.id.etDOB, "field 'etDOB'", EditText.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.etId, "field 'etId'", EditText.class);
    target.tvDOBError = Utils.findRequiredViewAsType(source, R.id.tvDOBError, "field 'tvDOBError'", TextView.class);
    target.tvIdError = Utils.findRequiredViewAsType(source, R.id.tvIdError, "field 'tvIdError'", TextView.class);
    target.tvErrorMain = Utils.findRequiredViewAsType(source, R.id.tvErrorMain, "field 'tvErrorMain'", TextView.class);
    target.ivCloseError = Utils.findRequiredViewAsType(source, R.id.ivCloseError, "field 'ivCloseError'", ImageView.class);
    target.rgInsuranceFor = Utils.findRequiredViewAsType(source, R.id.rgInsuranceFor, "field 'rgInsuranceFor'", RadioGroup.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
  }

  @Override
  public void unbind() {
    InsuranceEligibilityInfoFragment target = this.target;
    // A second unbind call fails instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the old view tree, so any later use
    // of them would hit null.
    target.rbMyself = null;
    target.rbOthers = null;
    target.btnConfirm = null;
    target.etDOB = null;
    target.etId = null;
    target.tvDOBError = null;
    target.tvIdError = null;
    target.tvErrorMain = null;
    target.ivCloseError = null;
    target.rgInsuranceFor = null;
    target.tvId = null;
  }
}
