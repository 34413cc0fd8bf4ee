/*
 * Shows a confirmation dialog whose text comes from the "popUpMessage" argument, with a confirm
 * button and a cancel image that share one click handler. The window gets a transparent background
 * when the dialog is built and is resized on each start. Confirming dismisses the dialog and then
 * asks the target fragment to save its symptoms; cancelling only dismisses.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elnobex.FSPFragmentHelper;
import com.elnobex.R;
import com.elnobex.fragment.fsp.ChooseSymptomsFragment;

public class MWSymptomInfoDialogFragment extends DialogFragment implements View.OnClickListener {
    AppCompatImageView ivCancel;
    TextView tvMessage;
    Button btnConfirm;
    private View rootView;
    private FSPFragmentHelper helper;

    /**
     * The helper is kept only in a field, not in the arguments, so a fragment the system recreates
     * has it as null. The "popUpMessage" argument is not set here, so the caller must call
     * setArguments before the view is created.
     */
    public static MWSymptomInfoDialogFragment newInstance(FSPFragmentHelper helper) {
        MWSymptomInfoDialogFragment fragment = new MWSymptomInfoDialogFragment();
        fragment.helper = helper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's own layout parameters, so the window size
        // is set in onStart instead.
        View v = inflater.inflate(R.layout.dialog_fragment_mentalwellness_exclusion, null);
        btnConfirm = v.findViewById(R.id.positive_dialog_button);
        ivCancel = v.findViewById(R.id.call_dialog_cancel_image);
        tvMessage = v.findViewById(R.id.call_dialog_tv_title);
        String message = getArguments().getString("popUpMessage");
        tvMessage.setText(message);
        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Make the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set the dialog width to match nearly full screen size with slight padding
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();

        display.getSize(size);
        // For a 1080-pixel-wide display this gives 980 pixels, leaving 100 pixels of margin in
        // total.
        int width = size.x - 100;

        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_dialog_cancel_image:
                dismiss();
                break;

            case R.id.positive_dialog_button:
                dismiss();
                Fragment targetFragment = getTargetFragment();

                // Saving happens only if a target fragment was set with setTargetFragment and it
                // is a ChooseSymptomsFragment; the instanceof test on its own already rejects
                // null.
                if (targetFragment != null && targetFragment instanceof ChooseSymptomsFragment)
                    ((ChooseSymptomsFragment) targetFragment).saveSymptoms();
                break;
        }
    }

}
