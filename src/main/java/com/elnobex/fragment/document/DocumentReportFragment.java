/*
 * Shows a paged list of the patient's lab reports, fetched ten at a time through a Retrofit
 * callback API, and opens a report's detail screen when a finished report is tapped. The initial
 * load, the swipe-to-refresh handler and the scroll listener all route through callAPIPurchase. An
 * AtomicBoolean lets only one list request run at a time. isSuccessPurchase merges each response
 * into oldDataPurchase, which is the same list object the PurchaseAdapter renders. That adapter
 * marks an in-progress load by appending a blank placeholder row to that shared list. Tapping a
 * created report calls getPurchaseDetail, which fetches the detail and passes it to
 * ReportDetailActivity as an extra.
 */
package com.elnobex.fragment.document;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.appointment.LoadMoreHolder;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.reports.ReportDetailResponse;
import com.elnobex.data.network.model.reports.ReportInformation;
import com.elnobex.data.network.model.reports.ReportListResponse;
import com.elnobex.document.Documents;
import com.elnobex.graph.ReportDetailActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ProgressBarUtil;
import com.elnobex.views.UnderlinedTextView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DocumentReportFragment extends Fragment {

    private TextView tvEmpty, tvDefaultOption, tvSelectedOption;
    private TextView tvEmptyPurchase;
    private RecyclerView mRecyclerView, mRecyclerViewPurchase, mRecyclerOptions;
    private RecyclerView.Adapter mAdapter, mAdapterPurchase;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView.LayoutManager mLayoutManager, mLayoutManagerPurchase;
    private RelativeLayout parentLayout, rlytConsultation, rlytPurchases;
    final AtomicBoolean executed = new AtomicBoolean(false);
    /**
     * True while a report-list request is in flight. callAPIPurchase sets it with compareAndSet,
     * and both callbacks clear it. While it is true, refresh, scroll paging and further calls do
     * nothing.
     */
    final AtomicBoolean executedPurchase = new AtomicBoolean(false);
    private ProgressBarUtil mProgressDialog;
    private UnderlinedTextView tvConsultation, tvPurchases;
    private DocumentPagerAdapter adapter;
    private TabLayout tabs;
    private ViewPager pager;
    private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayoutPurchase;
    private int pastVisiblesItems;
    private RelativeLayout filterLyt;
    private TextView tvAddDocument;
    private Dialog progressDialog;
    private CardView cardView;
    private ProgressBar progressBar;
    private final int START_PAGE = 1;
    private final int START_PAGE_PURCHASE = 1;
    private int page = START_PAGE;
    /**
     * totalPurchase holds the server-reported total count from the last list response. The scroll
     * listener stops paging once the loaded rows exceed it.
     */
    private int totalConsult, totalPurchase;
    /**
     * The page currently requested, 1-based. isSuccessPurchase reads this field rather than the
     * callback's argument to decide between replacing and appending.
     */
    private int pagePurchase = START_PAGE_PURCHASE;
    private ArrayList<Documents> oldData = new ArrayList<>();
    /**
     * After inflatePurchaseView this is the adapter's own dataset, so adding or removing the
     * load-more placeholder also changes this list.
     */
    private ArrayList<ReportInformation> oldDataPurchase = new ArrayList<>();

    private int visibleItemCount;
    private int totalItemCount;


    private String mParam1;
    private String mParam2;
    private boolean loading = false;
    /**
     * Blocks scroll-triggered paging. It is set when a page is requested and cleared only when a
     * page returns a multiple of ten rows.
     */
    private boolean loadingPurchase = false;
    private String docType = "NA";
    static final String TAG = "DocumentReportFragment";


    public DocumentReportFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the arguments bundle so they survive fragment recreation; onCreate
     * copies them into mParam1 and mParam2.
     */
    public static DocumentReportFragment newInstance(String param1, String param2) {
        DocumentReportFragment fragment = new DocumentReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment instance can outlive its view, so paging state is reset here before the
        // first page is fetched again.
        pagePurchase = START_PAGE_PURCHASE;
        oldDataPurchase.clear();

        progressDialog = DialogUtils.getProgressBar(getContext());

        swipeRefreshLayoutPurchase = view.findViewById(R.id.swiperefresh_purchase);
        swipeRefreshLayoutPurchase.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing while a request is pending just cancels the spinner, so two page-1
                // loads never overlap.
                if (!executedPurchase.get()) {
                    swipeRefreshLayoutPurchase.setRefreshing(true);
                    pagePurchase = START_PAGE_PURCHASE;
                    oldDataPurchase.clear();
                    getPurchases(pagePurchase);
                } else {
                    swipeRefreshLayoutPurchase.setRefreshing(false);
                }
            }
        });

        mRecyclerViewPurchase = view.findViewById(R.id.recycler_view_purchase);
        rlytPurchases = view.findViewById(R.id.rlyt_purchase);
        progressBar = view.findViewById(R.id.progress_bar);
        tvEmptyPurchase = view.findViewById(R.id.tv_empty_purchase);
        tvAddDocument = view.findViewById(R.id.tv_add_document);

        mRecyclerViewPurchase.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // The cast assumes the LinearLayoutManager installed by inflatePurchaseView.
                int pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (!executedPurchase.get()) {
                    // Loads the next page only if no request or paging is pending and the loaded
                    // rows have not passed the server total.
                    if (!loadingPurchase && oldDataPurchase.size() <= totalPurchase) {
                        // The last item is on screen when first visible plus visible count reaches
                        // the item count. For example, 3 + 7 >= 10 with ten rows.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && pastVisiblesItems >= 0) {
                            // Fewer than ten rows means the first page was already short, so there
                            // is nothing more to fetch.
                            if (totalItemCount >= 10) {
                                loadingPurchase = true;
                                ((PurchaseAdapter)recyclerView.getAdapter()).addLoadMoreView();
                                pagePurchase++;
                                getPurchases(pagePurchase);
                            }
                        }
                    }
                }
            }
        });

         // The first load calls the API directly, so it skips the connectivity check that
         // getPurchases does.
         callAPIPurchase(START_PAGE_PURCHASE);

    }

    /**
     * Replaces the layout manager and adapter, so it is used only for page 1. The adapter keeps a
     * reference to the passed list rather than a copy.
     */
    private void inflatePurchaseView(ArrayList<ReportInformation> oldData) {
        mRecyclerViewPurchase.setHasFixedSize(false);
        mLayoutManagerPurchase = new LinearLayoutManager(getActivity());
        mRecyclerViewPurchase.setLayoutManager(mLayoutManagerPurchase);
        mAdapterPurchase = new PurchaseAdapter(oldData);
        mRecyclerViewPurchase.setAdapter(mAdapterPurchase);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When offline, it shows the error and stops the refresh spinner without sending a request. A
     * placeholder added by the scroll listener stays in place.
     */
    private void getPurchases(int page) {
        if (NetworkUtils.isNetworkConnected(getActivity()))
            callAPIPurchase(page);
        else {
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
            swipeRefreshLayoutPurchase.setRefreshing(false);
        }
    }

    private void callAPIPurchase(final int pagePurchase) {

        // The compareAndSet lets only one caller win. Later calls return silently until a callback
        // resets the flag.
        if (executedPurchase.compareAndSet(false, true)) {
            String token = AppUtils.getFirebaseAppToken(getActivity());

            // Page and page size are sent as strings, and the size "10" matches the modulo check
            // in isSuccessPurchase.
            NetworkClient.labreportAPI.getPatientLabReports(token, ""+pagePurchase, "10", new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    progressBar.setVisibility(View.GONE);
                    rlytPurchases.setVisibility(View.VISIBLE);
                    swipeRefreshLayoutPurchase.setRefreshing(false);

                    if (jsonObject != null) {
                        // The JsonObject is turned back into text and parsed again into the typed
                        // response.
                        ReportListResponse list = new Gson().fromJson(jsonObject + "", ReportListResponse.class);
                        if (list != null)
                            isSuccessPurchase(list);
                        else
                            DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
                    }
                    // The flag is cleared only after isSuccessPurchase has updated the list, so a
                    // scroll during the update cannot start another request.
                    executedPurchase.compareAndSet(true, false);
                }

                @Override
                public void failure(RetrofitError error) {
                    progressBar.setVisibility(View.GONE);
                    rlytPurchases.setVisibility(View.VISIBLE);
                    executedPurchase.compareAndSet(true, false);
                    swipeRefreshLayoutPurchase.setRefreshing(false);
                    final PurchaseAdapter adapter = (PurchaseAdapter) mRecyclerViewPurchase.getAdapter();
                    // Drops the last row of the shared list to undo the placeholder added before
                    // this request.
                    if (adapter != null)
                        adapter.removeLoadMoreView();

                    // Network errors with no HTTP response end here with no message shown.
                    if (error == null || error.getResponse() == null)
                        return;

                    // A 401 triggers a token refresh instead of an error dialog; the list is not
                    // reloaded here.
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else {
                        if (getActivity() != null)
                            DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
                    }
                }
            });
        }
    }

    /**
     * Updates the total, strips the placeholder on later pages, then either rebuilds the list for
     * page 1 or appends and renotifies for later pages.
     */
    private void isSuccessPurchase(ReportListResponse list) {
        if (list != null) {
            totalPurchase = list.getTotalCount();
        }
        // This removal must happen before previousSize and addAll below, or the blank placeholder
        // row would stay among the real reports.
        if (pagePurchase > START_PAGE_PURCHASE) {
            tvEmptyPurchase.setVisibility(View.GONE);
            tvAddDocument.setVisibility(View.GONE);
            PurchaseAdapter adapter = (PurchaseAdapter) mRecyclerViewPurchase.getAdapter();
            if (adapter != null)
                adapter.removeLoadMoreView();
        }

        if (list != null && list.getReportInformation() != null && list.getReportInformation().size() > 0) {
            tvEmptyPurchase.setVisibility(View.GONE);
            tvAddDocument.setVisibility(View.GONE);
            int previousSize = oldDataPurchase.size();
            // A full page keeps paging open, while a short one ends it. For example, 10 rows gives
            // 10 % 10 = 0 and loadingPurchase false, but 7 rows gives true and no further loads.
            loadingPurchase = list.getReportInformation().size() % 10 != 0;
            if (pagePurchase == START_PAGE_PURCHASE) {
                oldDataPurchase.clear();
            }
            oldDataPurchase.addAll(list.getReportInformation());

            if (pagePurchase == START_PAGE_PURCHASE) {
                inflatePurchaseView(oldDataPurchase);
            } else {

                if (mRecyclerViewPurchase.getAdapter() != null) {
                    // Reports all previous rows as removed and the whole merged list as inserted
                    // at 0, which redraws everything rather than animating only the new rows.
                    mRecyclerViewPurchase.getAdapter().notifyItemRangeRemoved(0, previousSize);
                }
                if (mRecyclerViewPurchase.getAdapter() != null) {
                    mRecyclerViewPurchase.getAdapter().notifyItemRangeInserted(0, oldDataPurchase.size());
                }

            }
        } else {
            // An empty later page changes nothing on screen, and loadingPurchase stays true from
            // the scroll listener, which stops paging.
            if (pagePurchase == START_PAGE_PURCHASE) {
                tvEmptyPurchase.setVisibility(View.VISIBLE);
                tvAddDocument.setVisibility(View.VISIBLE);
                oldDataPurchase.clear();
                if (mRecyclerViewPurchase.getAdapter() != null)
                    mRecyclerViewPurchase.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Renders report rows plus an optional trailing spinner row. The spinner row is a blank
     * ReportInformation appended to the same list the fragment owns.
     */
    public class PurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ReportInformation> mDataset;
        private boolean isLoadMoreVisible;


        public  class VIEW_TYPES {
            public static final int NORMAL_VIEW = 1;
            public static final int LOAD_MORE_VIEW = 2;
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public PurchaseAdapter(ArrayList<ReportInformation> myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            if (viewType == VIEW_TYPES.NORMAL_VIEW) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_purchase, parent, false);
                return new PurchaseViewHolder(v);
            } else if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
                return new LoadMoreHolder(v);
            }
            return null;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderGen, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            if (holderGen.getItemViewType() == VIEW_TYPES.NORMAL_VIEW) {
                final PurchaseViewHolder holder = (PurchaseViewHolder) holderGen;
                // The holder's current adapter position is captured for the click listener instead
                // of the bind-time position argument.
                final int safePosition = holder.getAdapterPosition();
                // Reports not yet created are greyed with a status label and get no click
                // listener. Created ones open the detail fetch when their card is tapped.
                if (!mDataset.get(safePosition).getReportCreated()) {
                    holder.tvTitle.setTextColor(Color.parseColor("#9c9c9c"));
                    holder.tvTime.setTextColor(Color.parseColor("#9c9c9c"));
                    holder.tvStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.tvStatus.setVisibility(View.GONE);
                    holder.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getPurchaseDetail(mDataset.get(safePosition).getLabRequestId(), mDataset.get(safePosition).getReportId());
                        }
                    });

                }

                // Empty fields leave whatever text the row view already had.
                if (!TextUtils.isEmpty(mDataset.get(safePosition).getReportName())) {
                    holder.tvTitle.setText(mDataset.get(safePosition).getReportName());
                }
                if (!TextUtils.isEmpty(mDataset.get(safePosition).getTestAdministratedDate())) {
                    holder.tvTime.setText(mDataset.get(safePosition).getTestAdministratedDate());

                }
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Removes whatever element is last when the list is non-empty, whether or not it is the
         * placeholder, then redraws the whole list.
         */
        public void removeLoadMoreView() {
            isLoadMoreVisible = false;
            if(mDataset.size() > 0) {
                mDataset.remove(mDataset.size() - 1);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // With the placeholder on and five rows, only position 4 (>= 5 - 1) becomes the
            // load-more view; once the flag is off, every row is normal.
            return (position >= mDataset.size() - 1 && isLoadMoreVisible) ? VIEW_TYPES.LOAD_MORE_VIEW : VIEW_TYPES.NORMAL_VIEW;
        }

        /**
         * The blank element makes getItemCount include the spinner row.
         */
        public void addLoadMoreView() {
            isLoadMoreVisible = true;
            mDataset.add(new ReportInformation());
            notifyDataSetChanged();
        }

        public class PurchaseViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle, tvTime, tvStatus;
            private CardView card_view;

            public PurchaseViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                tvTime = (TextView) itemView.findViewById(R.id.tvTime);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                tvStatus = (TextView) itemView.findViewById(R.id.tvReportStatus);
            }
        }
    }

    private void getPurchaseDetail(String labRequestId, String reportId) {
        if (NetworkUtils.isNetworkConnected(getActivity()))
            getPurchaseData(labRequestId, reportId);
        else
            DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.connection_error));
    }

    /**
     * Shows a blocking progress dialog for the call and stops it in both callbacks. On success the
     * parsed detail is passed to ReportDetailActivity as the "REPORT_DETAIL" extra.
     */
    private void getPurchaseData(String labRequestId, String reportId) {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        DialogUtils.startCircularProgress(progressDialog);

        NetworkClient.labreportAPI.getPatientLabReportDetails(token, labRequestId, reportId, null, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);

                if (jsonObject != null) {
                    ReportDetailResponse reportDetailResponse = new Gson().fromJson(jsonObject + "", ReportDetailResponse.class);
                    if (reportDetailResponse != null) {
                        Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                        intent.putExtra("REPORT_DETAIL", reportDetailResponse);
                        startActivity(intent);
                    }
                    else
                        DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
                } else {
                    DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 refreshes the token, and the generic error message is shown in every
                // failure case, including that one.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
            }
        });
    }

}
