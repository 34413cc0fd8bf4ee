/*
 * Binds the views of an AdeptInsuranceDetailFragment layout to the fragment's fields, and releases
 * them again. The constructor looks up each view in source by resource id, checks it against the
 * expected widget class and assigns it to the matching field. unbind sets every one of those
 * fields back to null and drops its own reference to the fragment. A binding can be unbound only
 * once.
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

public class AdeptInsuranceDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind. Its null value is what marks a binding as already
   * cleared.
   */
  private AdeptInsuranceDetailFragment target;

  @UiThread
  public AdeptInsuranceDetailFragment_ViewBinding(AdeptInsuranceDetailFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent from source or names a view of another
    // class. The quoted field name goes into that error message, so the layout must contain every
    // id listed below.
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
    // The field and id names differ here: error is bound to textView10 and error2 to the id error.
    // Check this mapping before renaming either side.
    target.error = Utils.findRequiredViewAsType(source, R.id.textView10, "field 'error'", TextView.class);
    target.closeError = Utils.findRequiredViewAsType(source, R.id.close_error, "field 'closeError'", ImageView.class);
    target.error2 = Utils.findRequiredViewAsType(source, R.id.error, "field 'error2'", TextView.class);
    target.error3 = Utils.findRequiredViewAsType(source, R.id.error3, "field 'error3'", TextView.class);
    target.tnc = Utils.findRequiredViewAsType(source, R.id.tnc, "field 'tnc'", AppCompatCheckBox.class);
    target.tncText = Utils.findRequiredViewAsType(source, R.id.tnc_text, "field 'tncText'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdeptInsuranceDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call to unbind hits the guard above and throws rather
    // than running again.
    this.target = null;

    // Nulling each field drops the fragment's references to the bound views.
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
