/*
 * Asks whether to open a lab report and, on yes, fetches its details and opens the detail screen.
 * newInstance puts the report id in the arguments, and onCreate restores it and builds the
 * progress dialog. The yes handler calls getReportData, whose callback parses the JSON into a
 * ReportDetailResponse and starts ReportDetailActivity with it. Back presses and outside touches
 * do not close it, so only the button handlers can dismiss it.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.reports.ReportDetailResponse;
import com.elnobex.graph.ReportDetailActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LabReportDialogFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private Dialog progressDialog;
    private TextView tvYes, tvNo;
    private ImageView ivCancel;
    /**
     * Id of the report to fetch, restored from REPORT_ID in onCreate. When it is null, the yes
     * button does nothing.
     */
    private String reportId;

    public static LabReportDialogFragment newInstance(String reportId) {
        LabReportDialogFragment fragment = new LabReportDialogFragment();
        fragment.reportId = reportId;
        Bundle args = new Bundle();
        args.putString("REPORT_ID", reportId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            reportId = getArguments().getString("REPORT_ID");
        }
        // Built here, before any click, because getReportData starts and stops this same dialog.
        progressDialog = DialogUtils.getProgressBar(getActivity());
    }


    /**
     * Fetches the report with the Firebase app token. On any failure or empty result the dialog
     * stays open and an error message is shown, so the user can try again or choose no.
     */
    private void getReportData(String reportId) {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.labreportAPI.getPatientLabReportDetails(token, null, reportId, null, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject obj, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (obj != null) {
                    Gson gson = new Gson();
                    // The JsonObject is turned back into JSON text and parsed by Gson into the
                    // response model.
                    ReportDetailResponse reportDetailResponse = gson.fromJson(obj + "", ReportDetailResponse.class);
                    if (reportDetailResponse != null) {
                        Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                        // The whole parsed response goes to the activity as an intent extra, and
                        // the dialog closes only after that activity has started.
                        intent.putExtra("REPORT_DETAIL", reportDetailResponse);
                        startActivity(intent);
                        dismiss();
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), "Unable to fetch report details.");
                    }

                } else {
                    DialogUtils.showErrorMessage(getActivity(), "Unable to fetch report details.");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 also triggers a token refresh, but the error message is shown for every
                // failure either way.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                DialogUtils.showErrorMessage(getActivity(), "Unable to fetch report details.");

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_labreport, container, false);
        // Back presses and outside touches no longer close the dialog.
        setCancelable(false);
        initView();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    private void initView() {
        tvYes = (TextView) rootView.findViewById(R.id.tv_dialog_yes);
        tvYes.setOnClickListener(this);
        tvNo = (TextView) rootView.findViewById(R.id.tv_dialog_no);
        tvNo.setOnClickListener(this);
        ivCancel = rootView.findViewById(R.id.iv_dialog_error_cancel);
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is the screen width minus 75 px, e.g. 1005 px on a 1080 px display.
        int width = size.x - 75;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_error_cancel:
                dismiss();
                break;
            case R.id.tv_dialog_yes:
                if (reportId != null) {
                    getReportData(reportId);
                }
                break;
            case R.id.tv_dialog_no:
                dismiss();
                break;
        }

    }
}
