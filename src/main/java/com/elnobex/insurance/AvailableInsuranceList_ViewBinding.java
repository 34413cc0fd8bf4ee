/*
 * Connects the eight views of an AvailableInsuranceList layout to the fragment's fields, and
 * releases them. The constructor finds each view in source by id and checks it against the
 * expected widget class. A missing id or a view of another type makes it fail, so the layout must
 * hold all eight. unbind nulls each field and the stored fragment, so a second call throws.
 */
package com.elnobex.insurance;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class AvailableInsuranceList_ViewBinding implements Unbinder {
  private AvailableInsuranceList target;

  @UiThread
  public AvailableInsuranceList_ViewBinding(AvailableInsuranceList target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    target.textView11 = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'textView11'", TextView.class);
    // The fragment's onViewCreated, which runs after this binding, fills this RadioGroup with one
    // button per program.
    target.insurerList = Utils.findRequiredViewAsType(source, R.id.insurer_list, "field 'insurerList'", RadioGroup.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvailableInsuranceList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above catches a repeated unbind.
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.walletDa = null;
    target.textView11 = null;
    target.insurerList = null;
    target.btnConfirm = null;
  }
}
