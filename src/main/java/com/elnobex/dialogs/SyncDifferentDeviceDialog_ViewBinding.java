/*
 * Binds four views of a SyncDifferentDeviceDialog into its fields by id through ButterKnife's
 * Utils, which fails at once when a required view is missing or has the wrong type. unbind clears
 * those fields again.
 */
package com.elnobex.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SyncDifferentDeviceDialog_ViewBinding implements Unbinder {
    private SyncDifferentDeviceDialog target;

    public SyncDifferentDeviceDialog_ViewBinding(SyncDifferentDeviceDialog target, View source) {
        this.target = target;

        target.fspDialogCancelIv = Utils.findRequiredViewAsType(source, R.id.fsp_dialog_cancel_iv, "field 'fspDialogCancelIv'", AppCompatImageView.class);
        target.btnNo = Utils.findRequiredViewAsType(source, R.id.btnNo, "field 'btnNo'", Button.class);
        target.btnYes = Utils.findRequiredViewAsType(source, R.id.btnYes, "field 'btnYes'", Button.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_cancel_msg, "field 'tvMsg'", TextView.class);


    }

    @Override
    public void unbind() {
        SyncDifferentDeviceDialog target = this.target;
        // A second unbind finds target already null and throws, so the fields are nulled only on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fspDialogCancelIv = null;
        target.btnNo = null;
        target.btnYes = null;
        target.tvMsg = null;
    }
}
