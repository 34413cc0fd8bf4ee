/*
 * Shows an error dialog that can't be cancelled, with its title taken from the "title" argument;
 * it closes through either its OK button or its cancel image. The window is made transparent and
 * sized to 90% of the screen width. On dismissal the event is passed on to a parent fragment that
 * listens for it.
 */
package com.elnobex.wallet.rewards;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elnobex.R;

public class RewardErrorDialog extends DialogFragment {

    private boolean fromHome = false;
    private TextView tvDescription, tvTitle;
    private AppCompatImageView ivCancel;
    private Button btnOK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.reward_error_dialog, null);

        // Back presses and touches outside do not close the dialog; only the two click listeners
        // below call dismiss.
        setCancelable(false);

        tvTitle = view.findViewById(R.id.call_dialog_tv_title);
        btnOK = view.findViewById(R.id.positive_dialog_button);
        ivCancel = view.findViewById(R.id.call_dialog_cancel_image);

        if(getArguments() != null) {
            tvTitle.setText(getArguments().getString("title"));
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the inflated layout's own background define the
        // dialog's visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Width is 90% of the display: on a screen 1080 pixels wide, 108 is cut off and the dialog
        // is 972 pixels wide, with its height fitted to the content.
        double dialogWidth = size.x * 0.1;
        getDialog().getWindow().setLayout(width - (int)dialogWidth,  ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The same sizing runs again on each resume, so the width follows the display whenever the
        // dialog comes back.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        double dialogWidth = size.x * 0.1;
        getDialog().getWindow().setLayout(width - (int)dialogWidth,  ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Fragment fragment = getParentFragment();
        // Only a parent that implements OnDismissListener is notified; otherwise the dismissal
        // stays local.
        if (fragment instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) fragment).onDismiss(dialog);
        }
    }
}
