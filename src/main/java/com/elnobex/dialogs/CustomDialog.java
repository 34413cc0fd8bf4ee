/*
 * Shows a fixed server-maintenance message whose only actions close the app's task. onViewCreated
 * fills the description from a string resource and wires the primary button and the cancel image
 * to onClick. Both ids fall into one branch, which tints the button, calls finishAffinity on the
 * stored activity and then dismisses. The activity comes from newInstance, or from onCreate when
 * the fragment is rebuilt without it.
 */
package com.elnobex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;

public class CustomDialog extends DialogFragment implements View.OnClickListener {
    private Button yes;
    private ImageView generic_dialog_cancel_image;
    private Dialog dialog;
    private TextView data;
    private String text;
    private Activity activity;

    /**
     * The activity given here is used in onClick for the colour lookup and for finishAffinity, so
     * it must not be null. After recreation onCreate takes the host activity again.
     */
    public static CustomDialog newInstance(Activity activity) {
        CustomDialog customDialog=new CustomDialog();
        customDialog.activity=activity;
        return customDialog;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor; the activity
     * field then starts null, and onCreate fills it in.
     */
    public CustomDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills the field when newInstance did not, so an activity passed in explicitly is
        // kept.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yes = (Button) view.findViewById(R.id.generic_dialog_button_primary);
        data = (TextView) view.findViewById(R.id.tvDescription);
        // The message always comes from the same string resource; nothing passed in changes it.
        data.setText(getString(R.string.server_maintanace));
        generic_dialog_cancel_image = (ImageView) view.findViewById(R.id.generic_dialog_cancel_image);
        generic_dialog_cancel_image.setOnClickListener(this);
        yes.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only delegates to super, so this dialog keeps the default window background and size.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.generic_dialog_button_primary:
            case R.id.generic_dialog_cancel_image:
                    // The tint goes on the primary button whichever of the two views was tapped.
                    yes.setTextColor(ContextCompat.getColor(activity,R.color.colorPrimary));
                    // finishAffinity finishes this activity and every activity below it in the
                    // current task that shares its affinity.
                    activity.finishAffinity();
                break;

        }
        // Runs after the switch for every click, including ids that match no case.
        dismiss();
    }
}
