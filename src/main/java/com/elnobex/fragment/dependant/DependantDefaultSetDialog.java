/*
 * Shows a confirmation dialog about making a dependant the default and reports the user's choice
 * to a DependantDialogListener. getInstance stores the listener on a new instance. onCreateDialog
 * makes the window background transparent, onCreateView inflates the layout and routes its three
 * controls to onClick, and onStart sizes the window once it is showing. Continue records a
 * preference through AppUtils before telling the listener, and cancel only tells the listener. A
 * click is acted on only when a listener is set.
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
import com.elnobex.utils.AppUtils;

public class DependantDefaultSetDialog extends DialogFragment implements View.OnClickListener {

    private Button cancelBtn, continueBtn;
    private ImageView closeBtn;
    private DependantDialogListener listener;

    /**
     * The listener is kept only as a plain field on the instance built here; it is not put in the
     * fragment arguments.
     */
    public static DependantDefaultSetDialog getInstance(DependantDialogListener listener) {
        DependantDefaultSetDialog dependantSubscriptionAddDialog = new DependantDefaultSetDialog();
        dependantSubscriptionAddDialog.listener = listener;
        return dependantSubscriptionAddDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog window exists by then. The width is the display width
        // less 100 pixels, so a 1080-pixel screen gives 980, and the height wraps the content.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - 100;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the XML are not applied here;
        // the window size comes from onStart instead.
        View view = inflater.inflate(R.layout.dialog_dependant_default_set,null);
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
        // A transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Each branch does nothing when no listener was given, and the dialog then stays open.
        switch (view.getId()) {
            case R.id.fsp_dialog_cancel_iv:
                if (listener != null) {
                    dismiss();
                }
                break;
            case R.id.fsp_dialog_btn_cancel:
                if (listener != null) {
                    listener.onCancel();
                    dismiss();
                }
                break;
            case R.id.fsp_dialog_btn_continue:
                if (listener != null) {
                    // The preference is written before onContinue, so the listener can already
                    // read it as true.
                    AppUtils.setDependentDialogPref(getContext(),true);
                    listener.onContinue();
                    dismiss();
                }
                break;
        }
    }

    /**
     * Callback for the two buttons; the close icon calls neither method.
     */
    public interface DependantDialogListener{
        void onCancel();
        void onContinue();
    }
}
