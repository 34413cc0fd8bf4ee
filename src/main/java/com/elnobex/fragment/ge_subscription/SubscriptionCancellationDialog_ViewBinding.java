/*
 * Looks up four views of SubscriptionCancellationDialog by id under a root view the caller
 * supplies and writes them into the dialog's fields; unbind() later nulls the same four fields.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SubscriptionCancellationDialog_ViewBinding implements Unbinder {
  private SubscriptionCancellationDialog target;

  public SubscriptionCancellationDialog_ViewBinding(SubscriptionCancellationDialog target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent under source or the view
    // found is not of the requested class.
    target.fspDialogCancelIv = Utils.findRequiredViewAsType(source, R.id.fsp_dialog_cancel_iv, "field 'fspDialogCancelIv'", AppCompatImageView.class);
    target.yes = Utils.findRequiredViewAsType(source, R.id.generic_dialog_button_primary, "field 'yes'", Button.class);
    target.no = Utils.findRequiredViewAsType(source, R.id.btn_select_another_time, "field 'no'", Button.class);
    target.tvCancelMsg = Utils.findRequiredViewAsType(source, R.id.tv_cancel_msg, "field 'tvCancelMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionCancellationDialog target = this.target;
    // unbind() may run once per instance: the first call nulls this.target, so a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fspDialogCancelIv = null;
    target.yes = null;
    target.no = null;
    target.tvCancelMsg = null;
  }
}
