/*
 * Connects each annotated field of MaxicareInsuranceDetailFragment to its view in the inflated
 * layout, and clears those fields again. The constructor looks up every id in the source view and
 * casts it to the field's type. Utils.findRequiredViewAsType fails with the field name in its
 * message if a view is missing or has another type. unbind nulls the target reference and every
 * field.
 */
package com.elnobex.insurance;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MaxicareInsuranceDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private MaxicareInsuranceDetailFragment target;

  public MaxicareInsuranceDetailFragment_ViewBinding(MaxicareInsuranceDetailFragment target,
      View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    target.textView11 = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'textView11'", TextView.class);
    target.textView12 = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'textView12'", TextView.class);
    target.idEt = Utils.findRequiredViewAsType(source, R.id.id_et, "field 'idEt'", EditText.class);
    target.disc = Utils.findRequiredViewAsType(source, R.id.disc, "field 'disc'", TextView.class);
    target.textView14 = Utils.findRequiredViewAsType(source, R.id.textView14, "field 'textView14'", TextView.class);
    target.dobEt = Utils.findRequiredViewAsType(source, R.id.dob_et, "field 'dobEt'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    // Field names and ids do not line up: error binds to R.id.textView10, while error2 binds to
    // R.id.error.
    target.error = Utils.findRequiredViewAsType(source, R.id.textView10, "field 'error'", TextView.class);
    target.closeError = Utils.findRequiredViewAsType(source, R.id.close_error, "field 'closeError'", ImageView.class);
    target.error2 = Utils.findRequiredViewAsType(source, R.id.error, "field 'error2'", TextView.class);
    target.error3 = Utils.findRequiredViewAsType(source, R.id.error3, "field 'error3'", TextView.class);
    target.tnc = Utils.findRequiredViewAsType(source, R.id.tnc, "field 'tnc'", AppCompatCheckBox.class);
    target.tncText = Utils.findRequiredViewAsType(source, R.id.tnc_text, "field 'tncText'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MaxicareInsuranceDetailFragment target = this.target;
    // A second unbind throws; the fragment calls it once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as released even before the fields below are nulled.
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.walletDa = null;
    target.textView11 = null;
    target.textView12 = null;
    target.idEt = null;
    target.disc = null;
    target.textView14 = null;
    target.dobEt = null;
    target.btnConfirm = null;
    target.error = null;
    target.closeError = null;
    target.error2 = null;
    target.error3 = null;
    target.tnc = null;
    target.tncText = null;
  }
}
