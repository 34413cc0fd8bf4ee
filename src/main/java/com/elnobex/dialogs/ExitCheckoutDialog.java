package com.elnobex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

/**
 * Asks before leaving checkout. Exit closes the dialog and calls the caller's onExit; stay only
 * closes it.
 */
public class ExitCheckoutDialog extends DialogFragment {

    /** Implemented by the checkout step that leaves when the user confirms. */
    public interface ExitCheckoutDialogCallback {
        void onExit();
    }

    private ExitCheckoutDialogCallback callback;

    public static ExitCheckoutDialog newInstance(ExitCheckoutDialogCallback callback) {
        ExitCheckoutDialog dialog = new ExitCheckoutDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit_checkout, container, false);
        Button btnExit = view.findViewById(R.id.btn_exit_checkout);
        Button btnStay = view.findViewById(R.id.btn_stay_checkout);
        btnExit.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onExit();
            }
        });
        btnStay.setOnClickListener(v -> dismiss());
        return view;
    }
}
