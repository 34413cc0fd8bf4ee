/*
 * Asks the user to confirm adding a dependant to the subscription and passes the answer to a
 * DependantDialogListener. The listener comes from getInstance, or from a parent fragment or
 * activity that implements the interface when it is missing in onCreate. onCreateDialog,
 * onCreateView and onStart then build, wire and size the dialog. Cancel and the close icon both
 * call onCancel, and continue calls onContinue. Each of these dismisses the dialog afterwards, and
 * only when a listener exists.
 */
package com.elnobex.fragment.dependant;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

public class DependantSubscriptionAddDialog extends DialogFragment implements View.OnClickListener {

    private Button cancelBtn, continueBtn;
    private ImageView closeBtn;
    private DependantDialogListener listener;

    public static DependantSubscriptionAddDialog getInstance(DependantDialogListener listener) {
        DependantSubscriptionAddDialog dependantSubscriptionAddDialog = new DependantSubscriptionAddDialog();
        dependantSubscriptionAddDialog.listener = listener;
        return dependantSubscriptionAddDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the listener is taken from the parent fragment or activity.
        if (listener == null) {
            // The parent fragment is checked before the activity, so it wins when both implement
            // the interface. If neither does, listener stays null and every click is ignored.
            if (getParentFragment() instanceof DependantDialogListener) {
                listener = (DependantDialogListener) getParentFragment();
            } else if (getActivity() instanceof DependantDialogListener) {
                listener = (DependantDialogListener) getActivity();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The display width minus 100 pixels, so a 720-pixel screen gives 620; the height wraps
        // the content.
        int width = size.x - 100;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dependant_subscription_add,null);
        cancelBtn = view.findViewById(R.id.fsp_dialog_btn_cancel);
        continueBtn = view.findViewById(R.id.fsp_dialog_btn_continue);
        closeBtn =  view.findViewById(R.id.fsp_dialog_cancel_iv);
        closeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cancel button and the close icon share one branch, so both report onCancel.
            case R.id.fsp_dialog_btn_cancel:
            case R.id.fsp_dialog_cancel_iv:
                if (listener != null) {
                    listener.onCancel();
                    dismiss();
                }
                break;

            case R.id.fsp_dialog_btn_continue:
                if (listener != null) {
                    // The listener is called before dismiss, so it runs while the dialog is still
                    // attached.
                    listener.onContinue();
                    dismiss();
                }
                break;

        }
    }

    /**
     * This is a different type from the default-set dialog's interface of the same name. A host
     * must implement this nested one to be picked up in onCreate.
     */
    public interface DependantDialogListener{
        void onCancel();
        void onContinue();
    }
}
