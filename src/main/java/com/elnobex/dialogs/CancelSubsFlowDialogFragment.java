/*
 * Asks the user to confirm leaving a subscription flow; it takes no input data and makes no
 * network call. initView attaches the close icon and both text buttons to onClick. The close icon
 * and the first button only dismiss. The second button dismisses and opens the home screen with
 * CLEAR_TOP, so screens stacked above an existing home instance are removed. onCreateDialog makes
 * the window background transparent, and onStart sets the width to the display width less 50
 * pixels.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;

public class CancelSubsFlowDialogFragment extends DialogFragment implements View.OnClickListener{

    private View rootView;
    private ImageView ivIcon;
    private ImageView ivCancel;
    private TextView tvTitle;
    private TextView tvDescription;
    private TextView tvFirstButton;
    private TextView tvSecondButton;
    private TextView tvTips;

    /**
     * No arguments are set, so onCreate has nothing to restore and only calls super.
     */
    public static CancelSubsFlowDialogFragment newInstance(){
        return new CancelSubsFlowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_cancel_subs_flow,container,false);
        initView();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent background lets the inflated layout define the visible shape instead of
        // the default dialog frame.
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
        width = width-50;
        // Applied in onStart, once the dialog window exists; for example, a 720 px wide display
        // gives a 670 px dialog with wrapped height.
        getDialog().getWindow().setLayout(width,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView(){
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_dialog_error_icon);
        ivCancel = (ImageView) rootView.findViewById(R.id.iv_dialog_error_cancel);
        ivCancel.setOnClickListener(this);

        tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_error_msg1);
        tvDescription = (TextView) rootView.findViewById(R.id.tv_dialog_error_msg2);
        tvTips = (TextView) rootView.findViewById(R.id.tv_dialog_error_tips);

        tvFirstButton = (TextView) rootView.findViewById(R.id.tv_dialog_error_first);
        tvFirstButton.setOnClickListener(this);
        tvSecondButton = (TextView) rootView.findViewById(R.id.tv_dialog_error_second);
        tvSecondButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_dialog_error_cancel:
            // The close icon and the first button fall through to the same plain dismiss.
            case R.id.tv_dialog_error_first:
                dismiss();
                break;
            case R.id.tv_dialog_error_second:
                dismiss();
                Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                // CLEAR_TOP finishes the activities above an existing HomeScreenActivity in the
                // back stack rather than stacking a new home screen on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
}
