/*
 * Reuses the delete-confirmation layout but shows a message supplied by the caller instead of its
 * own text. newInstance keeps the callback in a field and puts the message into the argument
 * bundle. ButterKnife.bind in onCreateView and unbind in onDestroyView bracket the use of the view
 * fields.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.R;

/**
 * Warns that another device holds newer readings than the one chosen for sync (a device last
 * synced elsewhere). Yes goes on with the sync through the callback; No and the close icon dismiss.
 */
public class SyncDifferentDeviceDialog extends DialogFragment {

    public interface SyncDifferentDeviceDialogCallback {
        void onSyncDifferentDeviceDSelected();
    }

    private static final String MESSAGE = "MESSAGE";
    AppCompatImageView fspDialogCancelIv;
    Button btnNo;
    Button btnYes;
    TextView tvMsg;
    /**
     * Returned by ButterKnife.bind and kept so that onDestroyView can release the binding.
     */
    private Unbinder unbinder;
    private SyncDifferentDeviceDialogCallback callback;

    /**
     * The message travels in the arguments and is read back in onCreateView, so the caller decides
     * the whole text shown.
     */
    public static SyncDifferentDeviceDialog newInstance(SyncDifferentDeviceDialogCallback callback, String message) {
        SyncDifferentDeviceDialog dialog = new SyncDifferentDeviceDialog();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_folder_confirmation, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Precondition: the dialog is created through newInstance, which always sets the arguments
        // holding MESSAGE.
        tvMsg.setText(getArguments().getString(MESSAGE));
        fspDialogCancelIv.setOnClickListener(v -> dismiss());
        btnNo.setOnClickListener(v -> dismiss());
        btnYes.setOnClickListener(v -> {
            // Closing before the callback lets the sync it starts run with the dialog gone;
            // without a callback, Yes only closes.
            dismiss();
            if (callback != null) {
                callback.onSyncDifferentDeviceDSelected();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the binding made in onCreateView once the view is torn down.
        super.onDestroyView();
        unbinder.unbind();
    }
}
