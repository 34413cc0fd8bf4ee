/*
 * Builds a confirmation dialog whose message names the device's serial number. newInstance keeps
 * the callback in a field and puts the serial number and a list flag into the argument bundle.
 * onCreateDialog clears the window frame, and onCreateView reads the serial number back and wires
 * the three controls.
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

import com.elnobex.R;

/**
 * Asks before a connected device is removed. Yes hands the serial number back through
 * DeleteDeviceCallback.onDelete; No and the close icon only dismiss.
 */
public class DeleteDeviceDialog extends DialogFragment {

    /**
     * Called with the serial number the dialog was opened with, after the dialog has been
     * dismissed.
     */
    public interface DeleteDeviceCallback {
        void onDelete(String serialNo);
    }

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String SERIAL_NO = "SERIAL_NO";
    private static final String FROM_LIST = "FROM_LIST";
    private DeleteDeviceCallback callback;

    public static DeleteDeviceDialog newInstance(DeleteDeviceCallback callback, String serialNo, boolean fromList) {
        DeleteDeviceDialog dialog = new DeleteDeviceDialog();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putString(SERIAL_NO, serialNo);
        args.putBoolean(FROM_LIST, fromList);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_folder_confirmation, container, false);
        // The same value later goes to onDelete, so the message and the callback always name the
        // same device.
        String serialNo = getArguments().getString(SERIAL_NO);
        ((TextView) view.findViewById(R.id.tv_cancel_msg)).setText(getString(R.string.delete_device_msg, serialNo));
        ((AppCompatImageView) view.findViewById(R.id.fsp_dialog_cancel_iv)).setOnClickListener(v -> dismiss());
        ((Button) view.findViewById(R.id.btnNo)).setOnClickListener(v -> dismiss());
        ((Button) view.findViewById(R.id.btnYes)).setOnClickListener(v -> {
            // Dismissal comes before the callback, so the caller acts with the dialog already
            // closing; with a null callback, Yes behaves like No.
            dismiss();
            if (callback != null) {
                callback.onDelete(serialNo);
            }
        });
        return view;
    }
}
