/*
 * All three controls go through one onClick, which always dismisses and finishes the hosting
 * activity only for the Exit button. newInstance stores the helper in a field. onCreateDialog
 * clears the window background so the inflated layout draws its own frame.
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
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.elnobex.FSPFragmentHelper;
import com.elnobex.R;

/**
 * Shown when a symptom the user entered is one that a video consultation does not treat. Nothing
 * is saved: Edit symptoms (or the close icon) returns to the symptom list, Exit leaves the
 * consultation flow.
 */
public class ExclusionsDialogFragment extends DialogFragment implements View.OnClickListener {

    private FSPFragmentHelper helper;

    public static ExclusionsDialogFragment newInstance(FSPFragmentHelper helper) {
        ExclusionsDialogFragment fragment = new ExclusionsDialogFragment();
        fragment.helper = helper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_exclusions, container, false);
        Button btnEdit = view.findViewById(R.id.btn_edit_symptoms);
        Button btnExit = view.findViewById(R.id.btn_exit_consult);
        ImageView ivCancel = view.findViewById(R.id.iv_cancel_exclusions);
        // The fragment itself listens to all three views, so onClick tells them apart by view id.
        btnEdit.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Because dismissal happens for every control, Edit and the close icon need no branch of
        // their own: closing alone returns to the symptom list.
        dismiss();
        // getActivity is null once the fragment is detached; then Exit only closes the dialog.
        if (v.getId() == R.id.btn_exit_consult && getActivity() != null) {
            getActivity().finish();
        }
    }
}
