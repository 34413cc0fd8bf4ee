/*
 * Lists the document categories for one patient, self or dependent, and opens the matching upload
 * or device screen when one is tapped. The patient id, dependent flag and display name arrive as
 * fragment arguments. getPatientCategories sends them with the access token; it runs on each
 * resume and on swipe-to-refresh and is guarded by the executed flag so requests don't overlap.
 * Both callbacks return early once the view is gone, because onDestroyView has then set the bound
 * fields to null.
 */
package com.elnobex.document.upload;

import android.content.Intent;
import android.os.Bundle;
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
import com.elnobex.adapters.PatientCategoryAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.upload.CategoryResponse;
import com.elnobex.document.device.ConnectedDeviceStartActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PatientCategoriesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PatientCategoriesFragment extends Fragment implements PatientCategoryAdapter.PatientCategoryListener {
    /**
     * Kept from ButterKnife.bind so that onDestroyView can release the view references.
     */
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
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.tvSubHeader)
    TextView tvSubHeader;
    @BindView(R.id.tvInfo)
    TextView tvInfo;

    /**
     * True while a category request is pending. Both callbacks clear it, including their early
     * returns.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys for the dependent flag, display name and add flag; the patient id uses ARG_PARAM1.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    /**
     * Sent as the patient parameter of the category request.
     */
    private String mPatientId;
    /**
     * Forwarded as PATIENT_NAME when the upload screen is opened.
     */
    private String mDependentName;
    private boolean isDependent;
    private boolean toAdd;

    public PatientCategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @param param4 Parameter 4.
     * @return A new instance of fragment PatientCategoriesFragment.
     */
    public static PatientCategoriesFragment newInstance(String param1, boolean param2, String param3, boolean param4) {
        // Argument order matters: patient id, dependent flag, display name, add flag. For example,
        // newInstance("ab12", true, "Name", false) stores "ab12" under ARG_PARAM1 and "Name" under
        // ARG_PARAM3.
        PatientCategoriesFragment fragment = new PatientCategoriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putBoolean(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPatientId = getArguments().getString(ARG_PARAM1);
            isDependent = getArguments().getBoolean(ARG_PARAM2);
            mDependentName = getArguments().getString(ARG_PARAM3);
            toAdd = getArguments().getBoolean(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_document_report, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        DAHelper.trackMixpanel("screenView", "HealthCategories");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check plus the reset means a repeated onDestroyView won't call unbind a second
        // time, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again each time the fragment returns to the foreground.
        getPatientCategories();
    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same guard as in the fetch: a pull during a pending request only stops the
                // spinner.
                if (!executed.get()) {
                    swiperefresh.setRefreshing(true);
                    getPatientCategories();
                } else {
                    swiperefresh.setRefreshing(false);
                }
            }
        });
    }


    private void getPatientCategories() {
        // compareAndSet lets just one caller through. Later callers return at once until a
        // callback resets the flag.
        if (executed.compareAndSet(false, true)) {
            String accessToken = AppUtils.getFirebaseAppToken(getActivity());

            // The mode string follows isDependent: "dependent" for a dependent and "self"
            // otherwise, sent together with mPatientId.
            NetworkClient.labreportAPI.getPatientCategories(accessToken, isDependent ? "dependent" : "self", mPatientId, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // The response can arrive after the view is destroyed. Touching the bound
                    // views, now null, would throw, so only the flag is reset.
                    if (getView() == null) {
                        executed.compareAndSet(true, false);
                        return;
                    }

                    progressBar.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    CategoryResponse reports = gson.fromJson(jsonObject, CategoryResponse.class);
                    // A null body or category list leaves the layout untouched apart from the
                    // hidden progress bar.
                    if (reports != null && reports.categories != null) {
                        rlytReports.setVisibility(View.VISIBLE);
                        // The header, subheader and info text appear only when the app-wide
                        // isShowDependent check returns true.
                        if (DAWApp.getInstance().isShowDependent()) {
                            tvHeader.setVisibility(View.VISIBLE);
                            tvSubHeader.setVisibility(View.VISIBLE);
                            tvInfo.setVisibility(View.VISIBLE);
                        }

                        // A non-empty result shows the list. An empty one hides the list and the
                        // add button and shows the empty text.
                        if (reports.categories.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            tvAddDocument.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            btnAddDocument.setVisibility(View.GONE);
                        }
                        // The adapter gets this fragment as its listener, so taps arrive in
                        // onItemSelected.
                        PatientCategoryAdapter healthRecordCategoriesAdapter = new PatientCategoryAdapter(reports.categories, getActivity(), PatientCategoriesFragment.this);
                        recyclerView.setAdapter(healthRecordCategoriesAdapter);
                    }
                    executed.compareAndSet(true, false);
                    swiperefresh.setRefreshing(false);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Same destroyed-view guard as in success; the flag must still be reset so
                    // later fetches can run.
                    if (getView() == null) {
                        executed.compareAndSet(true, false);
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    rlytReports.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    btnAddDocument.setVisibility(View.GONE);
                    executed.compareAndSet(true, false);
                    swiperefresh.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onItemSelected(String categoryId, String categoryName, int recordCount) {

        // Matching is a case-sensitive substring test. Any name containing "Healthcare" opens the
        // connected-device screen with only_selected set. Every other category opens the upload
        // screen with its id, name, count and the patient's display name.
        if (categoryName.contains("Healthcare")) {
            Intent intent = new Intent(getActivity(), ConnectedDeviceStartActivity.class);
            intent.putExtra("only_selected", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), UploadMainActivity.class);
            intent.putExtra("CATEGORY_ID", categoryId);
            intent.putExtra("CATEGORY_NAME", categoryName);
            intent.putExtra("RECORD_COUNT", recordCount);
            intent.putExtra("PATIENT_NAME", mDependentName);
            startActivity(intent);
        }

    }
}
