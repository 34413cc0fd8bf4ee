/*
 * Asks the user whether their report history may be shared for a consult, and posts the yes or no
 * answer to the server together with the session and an optional document. Arguments are copied
 * into fields in onCreate, where a progress dialog is also built. Tapping an answer shows that
 * progress and sends the request; on either outcome the progress is hidden and the dialog
 * dismisses. The header depends on the selected service, and the document name is shown only when
 * both its id and its name were given.
 */
package com.elnobex.dialogs;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReportAccessDialogFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private String consultId;
    private String sessionid;
    private TextView tvYes, tvNo, tvHeader, tvDocumentName;
    private Dialog progressDialog;
    private String documentId;
    private String documentName;

    public static ReportAccessDialogFragment newInstance(String consultId, String sessionid, String documentId, String documentName) {

        ReportAccessDialogFragment fragment = new ReportAccessDialogFragment();
        Bundle args = new Bundle();
        args.putString("consultId", consultId);
        args.putString("sessionid", sessionid);
        args.putString("documentId", documentId);
        args.putString("documentName", documentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, so a dialog the system recreates still answers for its consult.
        if (getArguments() != null) {
            consultId = getArguments().getString("consultId");
            sessionid = getArguments().getString("sessionid");
            documentId = getArguments().getString("documentId");
            documentName = getArguments().getString("documentName");
        }
        // The progress dialog is built once for each fragment instance, and submitResponse later
        // starts and stops this same instance.
        progressDialog = DialogUtils.getProgressBar(getActivity());
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(this, tag);

        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_report_access, container, false);
        this.setCancelable(false);
        initView();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Make the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Set the dialog width to match nearly full screen size with slight padding
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();

        display.getSize(size);
        // For example, a 1080-pixel display gives 980.
        int width = size.x - 100;

        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Set the dialog width to match nearly full screen size with slight padding
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();

        display.getSize(size);
        // onResume runs after onStart, so this width replaces the one set there. For 1080 pixels
        // the result is 1080 - 108 = 972; the cast truncates, so 1081 gives 1081 - 108 = 973.
        int width = size.x;
        getDialog().getWindow().setLayout(width - (int) (width * 0.1), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        tvHeader = rootView.findViewById(R.id.tv_precription);
        tvDocumentName = rootView.findViewById(R.id.tvDocument);
        tvYes = rootView.findViewById(R.id.tv_dialog_yes);
        tvYes.setOnClickListener(this);
        tvNo = rootView.findViewById(R.id.tv_dialog_no);
        tvNo.setOnClickListener(this);
        // Aesthetics and nutrition share the alternate header. Any other service, including null,
        // gets the default header.
        if ("aesthetics".equals(DAWApp.getInstance().getSelectedService()) || "nutrition".equals(DAWApp.getInstance().getSelectedService())) {
            tvHeader.setText(R.string.provider_document_access_aesthetics);
        } else {
            tvHeader.setText(R.string.provider_document_access);
        }
        // Otherwise the document name view keeps the visibility it has in the layout.
        if (documentId != null && documentName != null) {
            tvDocumentName.setVisibility(View.VISIBLE);
            tvDocumentName.setText(documentName);
        }

    }

    private void submitResponse(final boolean isReportHistoryShared) {
        final String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());

        // Progress is shown only while the activity is not finishing, but the stop calls in the
        // callbacks run either way.
        if (!getActivity().isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }

        HashMap<String, Object> params = new HashMap<>();

        params.put("consultId", consultId);
        params.put("sessionId", sessionid);
        params.put("isReportHistoryShared", isReportHistoryShared);
        // documentId and documentName are each sent only when non-null, and independently of each
        // other, whereas the name view in initView needs both.
        if (documentId != null) {
            params.put("documentId", documentId);

        }
        if (documentName!=null){
            params.put("documentName", documentName);
        }

        NetworkClient.ConsultAPI.updateReportHistoryShared(firebaseToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // dismissAllowingStateLoss lets the reply close the dialog even if it arrives
                // after the host has saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                dismissAllowingStateLoss();
                // On failure the dialog is already closed and the answer is not sent again; a 401
                // only triggers a token refresh.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The tapped control is disabled before sending, so repeated taps on it do not post again.
        // The other answer stays clickable until the dialog closes.
        view.setClickable(false);
        switch (view.getId()) {
            case R.id.tv_dialog_yes:
                submitResponse(true);
                break;

            case R.id.tv_dialog_no:
                submitResponse(false);
                break;

        }

    }
}
