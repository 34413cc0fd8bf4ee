/*
 * Connects DeleteAttachmentDialog's four annotated view fields to the views of an inflated layout,
 * and later clears them. The constructor looks up each id in the source view and casts it to the
 * field's type, failing when a view is missing or of another type. unbind sets the same fields
 * back to null and may run only once per binding.
 */
package com.elnobex.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class DeleteAttachmentDialog_ViewBinding implements Unbinder {
  private DeleteAttachmentDialog target;

  @UiThread
  public DeleteAttachmentDialog_ViewBinding(DeleteAttachmentDialog target, View source) {
    this.target = target;

    // A required lookup fails with an exception whose message names the quoted field, rather than
    // leaving the field null.
    target.fspDialogCancelIv = Utils.findRequiredViewAsType(source, R.id.fsp_dialog_cancel_iv, "field 'fspDialogCancelIv'", AppCompatImageView.class);
    target.tvCancelMsg = Utils.findRequiredViewAsType(source, R.id.tv_cancel_msg, "field 'tvCancelMsg'", TextView.class);
    target.btnNo = Utils.findRequiredViewAsType(source, R.id.btnNo, "field 'btnNo'", Button.class);
    target.btnYes = Utils.findRequiredViewAsType(source, R.id.btnYes, "field 'btnYes'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteAttachmentDialog target = this.target;
    // A second unbind throws, because the line below clears the stored target after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fspDialogCancelIv = null;
    target.tvCancelMsg = null;
    target.btnNo = null;
    target.btnYes = null;
  }
}
