package com.elnobex.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.marketplace.MPFSPActivity;

/**
 * Shown to an under-age patient before the consult goes on: a parent or guardian has to be present.
 * Continue goes on as the host would without the disclaimer (the GP wizard's next step, or the
 * marketplace flow's agreement to the terms); Cancel only closes it and the patient stays on the
 * current step.
 */
public class DisclaimerDialog extends DialogFragment {

    private Runnable onProceed;

    public static DisclaimerDialog newInstance(FSPActivity activity) {
        DisclaimerDialog dialog = new DisclaimerDialog();
        dialog.onProceed = activity::loadNextFragment;
        return dialog;
    }

    public static DisclaimerDialog newInstance(MPFSPActivity activity) {
        DisclaimerDialog dialog = new DisclaimerDialog();
        dialog.onProceed = activity::agreedToTermsNCondition;
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_disclaimer, container, false);
        view.findViewById(R.id.btn_proceed).setOnClickListener(v -> {
            dismiss();
            if (onProceed != null) {
                onProceed.run();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        setCancelable(false);
        return dialog;
    }
}
