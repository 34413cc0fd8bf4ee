/*
 * Connects the view fields of CignaInsuranceDetailFragment to the views in its inflated layout by
 * ID, and clears them again on unbind. The constructor runs once per view through
 * ButterKnife.bind. unbind releases the fragment reference and every field, and the fragment calls
 * it from onDestroyView.
 */
package com.elnobex.insurance;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

/**
 * Holds the fragment only between binding and unbind; a null target marks the bindings as cleared.
 */
public class CignaInsuranceDetailFragment_ViewBinding implements Unbinder {
  private CignaInsuranceDetailFragment target;

  @UiThread
  public CignaInsuranceDetailFragment_ViewBinding(CignaInsuranceDetailFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view has another
    // type. The quoted field name appears in that exception's message.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    target.textView11 = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'textView11'", TextView.class);
    // The field error is bound to R.id.textView10, while error2 further down is bound to
    // R.id.error.
    target.error = Utils.findRequiredViewAsType(source, R.id.textView10, "field 'error'", TextView.class);
    target.closeError = Utils.findRequiredViewAsType(source, R.id.close_error, "field 'closeError'", ImageView.class);
    target.textView12 = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'textView12'", TextView.class);
    target.idEt = Utils.findRequiredViewAsType(source, R.id.id_et, "field 'idEt'", EditText.class);
    target.disc = Utils.findRequiredViewAsType(source, R.id.disc, "field 'disc'", TextView.class);
    target.textView14 = Utils.findRequiredViewAsType(source, R.id.textView14, "field 'textView14'", TextView.class);
    target.dobEt = Utils.findRequiredViewAsType(source, R.id.dob_et, "field 'dobEt'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.error3 = Utils.findRequiredViewAsType(source, R.id.error3, "field 'error3'", TextView.class);
    target.error2 = Utils.findRequiredViewAsType(source, R.id.error, "field 'error2'", TextView.class);
    target.tnc = Utils.findRequiredViewAsType(source, R.id.tnc, "field 'tnc'", AppCompatCheckBox.class);
    target.tncText = Utils.findRequiredViewAsType(source, R.id.tnc_text, "field 'tncText'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CignaInsuranceDetailFragment target = this.target;
    // A second unbind call fails here rather than silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding no longer keeps the fragment
    // reachable.
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.walletDa = null;
    target.textView11 = null;
    target.error = null;
    target.closeError = null;
    target.textView12 = null;
    target.idEt = null;
    target.disc = null;
    target.textView14 = null;
    target.dobEt = null;
    target.btnConfirm = null;
    target.error3 = null;
    target.error2 = null;
    target.tnc = null;
    target.tncText = null;
  }
}
