/*
 * Shows a message supplied by the caller and, on confirm, sends the user back to the home screen.
 * The text comes from the popUpMessage argument; newInstance does not set any arguments, so the
 * caller must add them before the view is built. The cancel icon only closes the dialog.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.elnobex.FSPFragmentHelper;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;

public class MWSevereSympDialogFragment extends DialogFragment implements View.OnClickListener {

    private FSPFragmentHelper helper;
    TextView tvMessage;
    Button btnConfirm;
    AppCompatImageView ivCancel;
    private View rootView;

    public static MWSevereSympDialogFragment newInstance(FSPFragmentHelper helper) {
        MWSevereSympDialogFragment fragment = new MWSevereSympDialogFragment();
        fragment.helper = helper;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_mentalwellness_exclusion, null);
        btnConfirm = (Button) view.findViewById(R.id.positive_dialog_button);
        ivCancel = (AppCompatImageView) view.findViewById(R.id.call_dialog_cancel_image);
        tvMessage = (TextView) view.findViewById(R.id.call_dialog_tv_title);
        // getArguments is used directly, so the fragment needs an arguments bundle before
        // onCreateView. If the popUpMessage key is missing, getString returns null and the message
        // shows empty.
        String message = getArguments().getString("popUpMessage");
        tvMessage.setText(message);
        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The dialog is 100 px narrower than the screen, e.g. 980 px on a 1080 px display.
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
                Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                // If HomeScreenActivity is already in the task, CLEAR_TOP closes every activity
                // above it so it ends up on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
        }
    }
}
