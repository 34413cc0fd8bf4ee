/*
 * Shows one row per patient (the signed-in user and each dependent) with a record count fetched
 * from the lab-report API, and routes taps on to the category screen. onResume and the
 * swipe-to-refresh listener both go through getHealthRecords, which uses the shared executed flag
 * so that only one request is pending at a time. Both callbacks clear that flag and stop the
 * refresh spinner. Rows from the response are copied into new HealthRecord objects whose display
 * name is found on the device: the user's own name for self rows, or a lookup in the app's
 * dependent list. Tapping a row or an add control writes the chosen patient into DAWApp before
 * CategoriesMainActivity starts.
 */
package com.elnobex.document.upload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.elnobex.adapters.HealthRecordsAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.dependant.DependentStartup;
import com.elnobex.data.network.model.upload.HealthRecord;
import com.elnobex.data.network.model.upload.HealthRecordsResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HealthRecordsFragment extends Fragment implements HealthRecordsAdapter.HealthRecordsListener, DependentListDialog.DependentListDialogListener, View.OnClickListener {
    /**
     * Bundle keys for the patient id and the dependent flag, written in newInstance and read back
     * in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Unbinder unbinder;

    @BindView(R.id.recycler_view_purchase)
    RecyclerView recyclerView;
    @BindView(R.id.rlyt_purchase)
    RelativeLayout rlytReports;
    @BindView(R.id.tv_empty_purchase)
    TextView tvEmpty;
    @BindView(R.id.swiperefresh_purchase)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_add_document)
    TextView tvAddDocument;
    @BindView(R.id.btnAddDocument)
    Button btnAddDocument;

    /**
     * True while a getHealthRecords request is pending. It is set by compareAndSet in
     * getHealthRecords and cleared in both callbacks, so a call made during a request does
     * nothing.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);
    private boolean isDependent;
    private String mPatientId;


    public HealthRecordsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HealthRecordsFragment.
     */
    public static HealthRecordsFragment newInstance(String patientIdDeleted, boolean isDependent) {
        // The values go in a Bundle rather than constructor parameters, so they survive the system
        // recreating the fragment through the empty constructor.
        HealthRecordsFragment fragment = new HealthRecordsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, patientIdDeleted);
        args.putBoolean(ARG_PARAM2, isDependent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields keep their defaults: a null id and false.
        if (getArguments() != null) {
            mPatientId = getArguments().getString(ARG_PARAM1);
            isDependent = getArguments().getBoolean(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_health_record, container, false);
        // Fills the @BindView fields from the inflated layout. They must be bound before initViews
        // uses them in onViewCreated.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again whenever the fragment comes back
        // to the foreground.
        getHealthRecords();
    }

    private void initViews() {
        DAWApp.getInstance().isShowDependent();

        btnAddDocument.setOnClickListener(this);
        tvAddDocument.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is already pending only hides the spinner instead of
                // starting a second request.
                if (!executed.get()) {
                    swiperefresh.setRefreshing(true);
                    getHealthRecords();
                } else {
                    swiperefresh.setRefreshing(false);
                }
            }
        });
    }

    private void getHealthRecords() {
        // Only the caller that flips the flag from false to true sends a request. For example, if
        // onResume starts a request and the user pulls at once, the pull sees true and is dropped.
        if (executed.compareAndSet(false, true)) {
            String accessToken = AppUtils.getFirebaseAppToken(getActivity());
            ArrayList<DependentStartup> dependentStartup = DAWApp.getInstance().getDependentList();
            // Collects the non-null dependent user ids for one comma-separated request parameter.
            // Ids "a1", null and "b2" become "a1,b2", and an empty or missing dependent list sends
            // an empty string.
            ArrayList<String> dependentList = new ArrayList<>();
            if (dependentStartup != null) {
                for (DependentStartup d : dependentStartup) {
                    if (d.getDependentUserId() != null) {
                        dependentList.add(d.getDependentUserId());
                    }
                }
            }
            NetworkClient.labreportAPI.getHealthRecords(accessToken, "all", TextUtils.join(",", dependentList), new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {

                    progressBar.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    HealthRecordsResponse healthRecordsResponse = gson.fromJson(jsonObject, HealthRecordsResponse.class);
                    // When the body or its record list is missing, only the progress bar is hidden
                    // and the layout stays as it was; the flag is still reset below.
                    if (healthRecordsResponse != null && healthRecordsResponse.getHealthRecords() != null) {
                        rlytReports.setVisibility(View.VISIBLE);
                        // A non-empty result shows the list with the top add button. An empty list
                        // shows the empty text and the inline add link instead.
                        if (healthRecordsResponse.getHealthRecords().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            tvAddDocument.setVisibility(View.GONE);
                            btnAddDocument.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvAddDocument.setVisibility(View.VISIBLE);
                            btnAddDocument.setVisibility(View.GONE);
                        }


                        // Each row is rebuilt with only its count, dependent flag and patient id,
                        // plus a name resolved on the device: the user's name for self rows, the
                        // matched dependent's name otherwise.
                        List<HealthRecord> list = new ArrayList<>();
                        for (HealthRecord healthRecord : healthRecordsResponse.getHealthRecords()) {
                            HealthRecord healthRecord1 = new HealthRecord();
                            healthRecord1.setCount(healthRecord.getCount());
                            healthRecord1.setIsDependent(healthRecord.getIsDependent());
                            healthRecord1.setPatientId(healthRecord.getPatientId());
                            if (!healthRecord.getIsDependent()) {
                                healthRecord1.setDependentName(DAHelper.getUserName(getActivity()));
                            } else {
                                healthRecord1.setDependentName(getDependentNameFromId(dependentStartup, healthRecord.getPatientId()));
                            }
                            list.add(healthRecord1);
                        }
                        HealthRecordsAdapter healthRecordsAdapter = new HealthRecordsAdapter(list, getActivity(), HealthRecordsFragment.this);
                        recyclerView.setAdapter(healthRecordsAdapter);
                    }
                    // Clearing the flag in both success and failure is what lets later resumes and
                    // pulls fetch again.
                    executed.compareAndSet(true, false);
                    swiperefresh.setRefreshing(false);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A 401 triggers a token refresh but no retry here; the next resume or pull
                    // sends a new request.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                    // A failure shows the same layout as an empty result, with the inline add link
                    // available.
                    progressBar.setVisibility(View.GONE);
                    rlytReports.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvAddDocument.setVisibility(View.VISIBLE);
                    btnAddDocument.setVisibility(View.GONE);
                    executed.compareAndSet(true, false);
                    swiperefresh.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Matches patientId against dependent user ids ignoring case, so "AB12" matches "ab12".
     * Returns an empty string for a null list, a null patientId or no match.
     */
    private String getDependentNameFromId(ArrayList<DependentStartup> dependentStartup, String patientId) {
        if (dependentStartup == null) {
            return "";
        }
        for (DependentStartup dependentStartup1 : dependentStartup) {
            if (patientId != null && patientId.equalsIgnoreCase(dependentStartup1.getDependentUserId())) {
                return dependentStartup1.getDependentName();
            }
        }
        return "";
    }

    @Override
    public void onHealthRecordSelected(String patientId, boolean isDependent, String patientName) {
        // Stores the selection app-wide before launching. A self record sets the dependent id to
        // null so an earlier dependent choice does not carry over.
        DAWApp.getInstance().setDependent(isDependent);
        if (isDependent) {
            DAWApp.getInstance().setDependentID(patientId);
        } else {
            DAWApp.getInstance().setDependentID(null);
        }
        Intent intent = new Intent(getActivity(), CategoriesMainActivity.class);
        intent.putExtra("PATIENT_ID", patientId);
        intent.putExtra("IS_DEPENDENT", isDependent);
        intent.putExtra("PATIENT_NAME", patientName);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        // Both the top button and the inline link open the same dependent picker, which reports
        // back through onDependentSelected.
        switch (view.getId()) {
            case R.id.btnAddDocument:
            case R.id.tv_add_document:
                DependentListDialog dependentListDialog = DependentListDialog.newInstance(HealthRecordsFragment.this,
                        DAWApp.getInstance().getDependentList());
                dependentListDialog.show(getChildFragmentManager(), "");
                break;
        }

    }

    @Override
    public void onDependentSelected(String dependentId) {
        DAHelper.trackMixpanel("screenView", "DependentSelection");
        DAWApp.getInstance().setDependentID(dependentId);
        // An empty or null id is treated as the user themself: the dependent flag is false and
        // IS_DEPENDENT below is false.
        if (TextUtils.isEmpty(dependentId)) {
            DAWApp.getInstance().setDependent(false);
        } else {
            DAWApp.getInstance().setDependent(true);
        }
        Intent intent = new Intent(getActivity(), CategoriesMainActivity.class);
        intent.putExtra("PATIENT_ID", dependentId);
        intent.putExtra("IS_DEPENDENT", !TextUtils.isEmpty(dependentId));
        // TO_ADD is set only on this path; onHealthRecordSelected opens the same activity without
        // it.
        intent.putExtra("TO_ADD", true);
        startActivity(intent);

    }
}
