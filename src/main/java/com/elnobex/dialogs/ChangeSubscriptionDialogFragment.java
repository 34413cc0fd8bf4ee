/*
 * Asks the user to confirm switching to the subscription screen; it takes no input data and makes
 * no network call. initView attaches the close icon and two text buttons to onClick. The close
 * icon and the first button only dismiss. The second button dismisses and opens
 * GeSubscriptionMainActivity with CLEAR_TOP, so screens above an existing instance of it are
 * removed. onCreateDialog makes the window background transparent, and onStart sizes the dialog to
 * the display width less 50 pixels.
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
import com.elnobex.fragment.ge_subscription.GeSubscriptionMainActivity;

public class ChangeSubscriptionDialogFragment extends DialogFragment implements View.OnClickListener{

    private View rootView;
    private ImageView ivIcon;
    private ImageView ivCancel;
    private TextView tvTitle;
    private TextView tvDescription;
    private TextView tvFirstButton;
    private TextView tvSecondButton;
    private TextView tvTips;

    /**
     * Nothing is put in arguments, so onCreate has no state to read back.
     */
    public static ChangeSubscriptionDialogFragment newInstance(){
        return new ChangeSubscriptionDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_change_subscription,container,false);
        initView();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background leaves only the layout's own drawing visible.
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
        // Set in onStart because the dialog window exists by then; for example, a 1080 px display
        // gives 1030 px with wrapped height.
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
            // Both the close icon and the first button end in the same dismiss without navigating.
            case R.id.tv_dialog_error_first:
                dismiss();
                break;
            case R.id.tv_dialog_error_second:
                dismiss();
                Intent intent = new Intent(getActivity(), GeSubscriptionMainActivity.class);
                // CLEAR_TOP removes any activities above an existing GeSubscriptionMainActivity in
                // the back stack instead of adding another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
}
