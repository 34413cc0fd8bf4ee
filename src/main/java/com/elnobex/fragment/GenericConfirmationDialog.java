/*
 * Presents a confirmation dialog whose title, description and button labels come from its argument
 * bundle, and acts on the user's answer. onCreateView binds the views and reads the arguments.
 * onCreateDialog clears the window background, and onStart sizes the window once it exists. On
 * confirm, a FROM_HOME argument of true closes every activity in the task. Otherwise the user is
 * logged out across the app singleton, analytics, Firebase sign-in, local data and saved
 * credentials, and then WelcomeActivity is opened. The cancel button and the close image only
 * dismiss the dialog.
 */
package com.elnobex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.loginsignup.WelcomeActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.passwordEncrypter.ApplicationPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class GenericConfirmationDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView. Only the two buttons and the close image get click listeners, and all
     * three route to onClick.
     */
    TextView tvTitle, tvDescription;
    Button btnConfirm, btnCancel;
    AppCompatImageView ivCancel, ivTitleImage;
    /**
     * Stays false when no arguments are given, so by default confirm means logout.
     */
    boolean isComingFromHome = false;


    /**
     * The framework recreates dialog fragments through this public no-argument constructor, so all
     * configuration travels in the argument bundle.
     */
    public GenericConfirmationDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_confirmation_dialog, null);
        tvTitle = view.findViewById(R.id.generic_dialog_tv_title);
        tvDescription = view.findViewById(R.id.tvDescription);
        btnConfirm = view.findViewById(R.id.generic_dialog_button_primary);
        btnCancel = view.findViewById(R.id.generic_dialog_btn_secondary);
        ivCancel = view.findViewById(R.id.generic_dialog_cancel_image);
        ivTitleImage = view.findViewById(R.id.generic_dialog_title_image);

        // Without arguments the texts keep their layout defaults and the title image stays
        // visible.
        if (getArguments() != null) {
            tvTitle.setText(getArguments().getString("title"));
            tvDescription.setText(getArguments().getString("description"));
            btnCancel.setText(getArguments().getString("cancel_text"));
            btnConfirm.setText(getArguments().getString("ok_text"));

            // getBoolean returns false when the key is absent.
            isComingFromHome = getArguments().getBoolean("FROM_HOME");
            if (isComingFromHome) {
                ivTitleImage.setVisibility(View.GONE);
            }
        }

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width is the screen width less 100 px. For example, a 1080 px wide display gives a
        // 980 px dialog, and the height wraps the content.
        int width = size.x - 100;

        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.generic_dialog_button_primary:
                if (isComingFromHome) {
                    getActivity().finishAffinity();
                } else {
                    // The country is captured before the clearing calls and written back after
                    // them, so it survives logout.
                    String country = DAWApp.getInstance().getCountry();

                    DAWApp.getInstance().resetUser();
                    DAHelper.logoutMixpanel();
                    FirebaseAuth.getInstance().signOut();
                    AppUtils.deleteUserData(getContext());
                    // Deleting the instance ID is a blocking call, so it runs on a background
                    // task. Logout continues without waiting for it.
                    new RemoveTokenTask().execute();
                    ApplicationPreferences.getInstance(getContext()).clearSavedCredentials();
                    DAWApp.getInstance().setCountry(country);

                    Intent loginIntent = new Intent(getContext(), WelcomeActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing WelcomeActivity
                    // in the task, and finish() then closes the host activity.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                    getActivity().finish();
                }
                break;
            case R.id.generic_dialog_btn_secondary:
            case R.id.generic_dialog_cancel_image:
                dismiss();
                break;
        }

    }

    /**
     * A static nested task holds no reference to the dialog, so it can outlive it. Failures are
     * only logged under the tag "ERR".
     */
    public static class RemoveTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                // Appending an empty string turns a null exception message into the text "null".
                Log.e("ERR", e.getMessage() + "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

}
