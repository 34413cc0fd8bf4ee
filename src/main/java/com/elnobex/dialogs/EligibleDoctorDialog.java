/*
 * newInstance keeps the callback and the programme id in fields, and onCreateView wires the two
 * buttons of the inflated layout to them. Both buttons close with dismissAllowingStateLoss, which
 * does not throw if the host's state has already been saved. The programme id is passed on
 * unchanged, null included.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

/**
 * Shown when the programme the patient tapped is not one the chosen doctor covers. "Find a
 * doctor" hands the programme back to the caller (which opens the appointment search for it);
 * "Cancel" only closes the dialog.
 */
public class EligibleDoctorDialog extends DialogFragment {

    /**
     * Receives the programme id given to newInstance, after the dialog has been dismissed.
     */
    public interface EligibleDoctorCallback {
        void checkEligibleDoctor(Integer selectedProgram);
    }

    private EligibleDoctorCallback callback;
    private Integer programmeId;

    public static EligibleDoctorDialog newInstance(EligibleDoctorCallback callback, Integer programmeId) {
        EligibleDoctorDialog dialog = new EligibleDoctorDialog();
        dialog.callback = callback;
        dialog.programmeId = programmeId;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // getWindow can return null, so the background is cleared only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_eligible_doctor, container, false);
        Button find = view.findViewById(R.id.eligible_doctor_btn_find);
        Button cancel = view.findViewById(R.id.eligible_doctor_btn_cancel);
        find.setOnClickListener(v -> {
            // Dismissing first lets the caller open the search without this dialog still on top;
            // with no callback, the button only closes.
            dismissAllowingStateLoss();
            if (callback != null) callback.checkEligibleDoctor(programmeId);
        });
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
