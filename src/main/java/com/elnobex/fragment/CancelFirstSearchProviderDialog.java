/*
 * Shows a two-button dialog and reports the choice to a listener supplied at creation. getInstance
 * stores that listener, and onClick forwards cancel or continue according to the clicked view's
 * id. Neither button dismisses the dialog here; that is left to the listener.
 */
package com.elnobex.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

public class CancelFirstSearchProviderDialog extends DialogFragment implements View.OnClickListener{

    private Button cancelBtn;
    private Button continueBtn;

    /**
     * Kept only in this field, not in the arguments Bundle. An instance recreated by the system
     * through the no-argument constructor therefore has a null listener, and onClick then does
     * nothing.
     */
    private CancelFSPDialogListener listener;

    public static CancelFirstSearchProviderDialog getInstance(CancelFSPDialogListener listener) {
        CancelFirstSearchProviderDialog dialog = new CancelFirstSearchProviderDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fsp_dialog, null);

        cancelBtn = rootView.findViewById(R.id.fsp_dialog_btn_cancel);
        continueBtn = rootView.findViewById(R.id.fsp_dialog_btn_continue);

        // Both buttons share this object as their click listener, so onClick must branch on the
        // view id.
        cancelBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //Background of dialog made transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Any other id falls through to default with no callback.
        switch (view.getId()){
            case R.id.fsp_dialog_btn_cancel:
                if (listener != null) listener.onCancel();
                break;
            case R.id.fsp_dialog_btn_continue:
                if (listener != null) listener.onContinue();
                break;
            default:
                break;
        }
    }

    public interface CancelFSPDialogListener {
        void onCancel();
        void onContinue();
    }
}
