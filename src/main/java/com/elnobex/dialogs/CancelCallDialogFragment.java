/*
 * Shows a confirmation dialog for leaving a consult call and, once confirmed, asks the server to
 * exit that call before returning the user to the home screen. newInstance stores the consult id,
 * and onCreate reads it back. onCreateView inflates the layout, and initView wires the close icon
 * and the confirm button to onClick. Confirming runs exitCall, which shows a progress dialog and
 * sends the token and consult id; each callback hides that progress dialog first. Success, or a
 * failure carrying any HTTP status other than 401, dismisses and goes home, while a 401 only asks
 * the app to refresh its token.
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

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CancelCallDialogFragment extends DialogFragment implements View.OnClickListener{

    private View rootView;
    private ImageView ivIcon;
    private ImageView ivCancel;
    private TextView tvTitle;
    private TextView tvDescription;
    private TextView tvFirstButton;
    /**
     * Stays null when the fragment has no arguments, and is then sent as a null "consultId" value.
     */
    private String consultId;
    /**
     * Built in initView and used by both exitCall callbacks, so it exists before the confirm
     * button can be tapped.
     */
    private Dialog mProgressDialog;

    /**
     * The consult id is kept in the arguments Bundle so it survives recreation, and exitCall sends
     * it as the "consultId" request parameter.
     */
    public static CancelCallDialogFragment newInstance(String consultId){
        CancelCallDialogFragment fragment = new CancelCallDialogFragment();
        Bundle args = new Bundle();
        args.putString("consultId", consultId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            consultId = getArguments().getString("consultId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_cancel_call,container,false);
        initView();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The default window background is replaced by a transparent one, so only the inflated
        // layout's own drawing shows around the content.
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
        // The width is set here because the dialog window exists by onStart; for example, a 1080
        // px wide display gives a 1030 px dialog whose height wraps its content.
        width = width-50;
        getDialog().getWindow().setLayout(width,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView(){
        // Created before the click listeners are attached, so exitCall never starts with a null
        // progress dialog.
        mProgressDialog = DialogUtils.getProgressBar(getActivity());

        ivIcon = (ImageView) rootView.findViewById(R.id.iv_dialog_error_icon);
        ivCancel = (ImageView) rootView.findViewById(R.id.iv_dialog_error_cancel);
        ivCancel.setOnClickListener(this);

        tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_error_msg1);
        tvDescription = (TextView) rootView.findViewById(R.id.tv_dialog_error_msg2);

        tvFirstButton = (TextView) rootView.findViewById(R.id.tv_dialog_error_first);
        tvFirstButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two wired in initView fall through and do nothing.
        switch (v.getId()){
            case R.id.iv_dialog_error_cancel:
                dismiss();
                break;
            case R.id.tv_dialog_error_first:
                exitCall();
                break;
        }
    }

    private void exitCall(){
        // The token is read on every tap rather than cached, so a token refreshed after a 401 is
        // used by the next attempt.
        String token = AppUtils.getFirebaseAppToken(getActivity());
        // Started before the request; both success and failure stop it as their first step.
        DialogUtils.startCircularProgress(mProgressDialog);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("consultId",consultId);

        NetworkClient.ConsultAPI.exitCall(token,
                parameters,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        DialogUtils.stopCircularProgress(mProgressDialog);
                        // A dialog whose screen went away before the answer leaves nothing to do.
                        if (!isAdded()) return;
                        dismiss();
                        Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                        // With CLEAR_TOP, if HomeScreenActivity is already in the back stack, the
                        // activities above it are finished and that instance is brought forward.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(mProgressDialog);
                        if (!isAdded()) return;
                        // Failures without an HTTP response, such as network errors, skip the
                        // switch, so the dialog stays open with the progress hidden.
                        if(error != null && error.getResponse() != null)
                            switch (error.getResponse().getStatus()) {
                                case 401:
                                    // The dialog stays open and the request is not retried here;
                                    // the user must tap confirm again.
                                    DAWApp.getInstance().refreshToken();
                                    break;
                                default:
                                    dismiss();
                                    Intent intent = new Intent(getActivity(),
                                            HomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    break;
                            }
                    }
                });
    }
}
