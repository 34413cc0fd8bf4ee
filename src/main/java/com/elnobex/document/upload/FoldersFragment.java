/*
 * Lists the folders of one record category for the patient or for the dependent chosen in
 * DependentListDialog, read from the app singleton. Folders are fetched each time the fragment
 * resumes and on pull to refresh, with an AtomicBoolean letting only one fetch run at a time. When
 * a folder carries both a lab request id and a report id, choosing it opens the lab report detail
 * screen. Otherwise it adds UploadHistoryFragment over this screen in the activity's container.
 * Network callbacks check the bound views because they can arrive after onDestroyView has cleared
 * them.
 */
package com.elnobex.document.upload;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.FoldersAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.reports.ReportDetailResponse;
import com.elnobex.data.network.model.upload.Folder;
import com.elnobex.data.network.model.upload.FoldersResponse;
import com.elnobex.graph.ReportDetailActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FoldersFragment extends Fragment implements FoldersAdapter.FolderListener {
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    /**
     * True while a folder request is in flight; set by getPatientFolders and reset by both of its
     * callbacks.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);
    private Dialog progressDialog;

    /**
     * Argument keys for category id, category name and dependent name, in that order.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String categoryId;
    private String categoryName;
    private String dependentName;
    /**
     * Set in onCreateView and used in onDestroyView, where unbinding sets the bound views to null.
     */
    Unbinder unbinder;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.tvSubHeader)
    TextView tvSubHeader;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public FoldersFragment() {
        // Required empty public constructor
    }

    public static FoldersFragment newInstance(String categoryId, String categoryName, String dependentName) {
        FoldersFragment fragment = new FoldersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, categoryId);
        args.putString(ARG_PARAM2, categoryName);
        args.putString(ARG_PARAM3, dependentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_PARAM1);
            categoryName = getArguments().getString(ARG_PARAM2);
            dependentName = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        DAHelper.trackMixpanel("screenView", "HealthRecordFolders");
    }

    /**
     * Also reached through CategoriesMainActivity's back stack listener when a screen above this
     * one is popped, so returning from upload history reloads the folders.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPatientFolders();
    }

    private void initViews() {
        progressDialog = DialogUtils.getProgressBar(getContext());
        tvSubHeader.setText(categoryName);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a fetch is already running, the gesture only clears the spinner, and that
                // fetch's callback delivers the data.
                if (!executed.get()) {
                    swiperefresh.setRefreshing(true);
                    getPatientFolders();
                } else {
                    swiperefresh.setRefreshing(false);
                }
            }
        });
    }

    private void getPatientFolders() {
        // compareAndSet claims the flag atomically, so a resume and a refresh arriving together
        // start one request, not two. A call made while a request is running does nothing.
        if(executed.compareAndSet(false,true)) {
            String authToken = AppUtils.getFirebaseAppToken(getActivity());
            HashMap<String, String> options = new HashMap<>();
            options.put("categoryId", categoryId);
            // The path value is "dependent" or "self", taken from the flag DependentListDialog
            // stored, and is sent with the stored dependent id; the category goes in the query
            // options.
            NetworkClient.labreportAPI.getFolders(authToken, DAWApp.getInstance().isDependent() ? "dependent" : "self", DAWApp.getInstance().getDependentID(), options, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    FoldersResponse folders = new Gson().fromJson(jsonObject, FoldersResponse.class);
                    // The view null checks cover a response that arrives after onDestroyView has
                    // unbound the views.
                    if (folders != null && recyclerView != null) {
                        FoldersAdapter adapter = new FoldersAdapter(folders.folders, dependentName, getActivity(), FoldersFragment.this);
                        recyclerView.setAdapter(adapter);
                    }
                    // Released on both success and failure; otherwise no later resume or refresh
                    // could fetch again.
                    executed.compareAndSet(true,false);
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    executed.compareAndSet(true,false);
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Fetches one lab report and opens ReportDetailActivity with the parsed response, showing a
     * progress dialog while the request runs.
     */
    private void getLabReports(String labRequestId, String reportId) {
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.labreportAPI.getPatientLabReportDetails(authToken, labRequestId, reportId, null, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // String concatenation turns the JsonObject into its JSON text before Gson
                    // parses it.
                    ReportDetailResponse reportDetailResponse = new Gson().fromJson(jsonObject + "", ReportDetailResponse.class);
                    if (reportDetailResponse != null) {
                        Intent i = new Intent(getActivity(), ReportDetailActivity.class);
                        i.putExtra("REPORT_DETAIL", reportDetailResponse);
                        startActivity(i);
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
                    }
                } else {
                    DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 asks the app to refresh its token; the error message is still shown
                // afterwards.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                // Once the fragment is detached there is no context to load the message from, so
                // the callback stops here.
                if (getContext() == null) {
                    return;
                }
                DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
            }
        });
    }

    @Override
    public void onItemSelected(Folder folder) {
        // For example, with labRequestId and reportId both set the report opens; if either is null
        // or empty, the folder opens as upload history instead.
        if (!TextUtils.isEmpty(folder.labRequestId) && !TextUtils.isEmpty(folder.reportId)) {
            getLabReports(folder.labRequestId, folder.reportId);
        } else {
            Fragment fragment = UploadHistoryFragment.newInstance(categoryId, dependentName, categoryName, folder);
            // Added rather than replaced, and pushed on the back stack, so back returns here and
            // CategoriesMainActivity's listener resumes this fragment.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }

    }
}
