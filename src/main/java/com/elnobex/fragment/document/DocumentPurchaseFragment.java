/*
 * Shows the signed-in user's purchase history as a paged list, ten items per request, and opens a
 * detail screen when an entry is tapped. onViewCreated loads page one, and the swipe-to-refresh
 * and scroll listeners both reach callAPIPurchase through getPurchases, by resetting or advancing
 * pagePurchase. The executedPurchase flag lets only one history request run at a time. Each
 * response is parsed with Gson and merged by isSuccessPurchase into oldDataPurchase, the same list
 * object the PurchaseAdapter holds, so changing that list changes what is drawn. While a page
 * loads, the adapter shows an empty placeholder item at the end of that list, and it must be
 * removed before new rows are appended.
 */
package com.elnobex.fragment.document;

import android.app.Dialog;
import android.content.Intent;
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
import com.elnobex.data.network.model.marketplace.PurchaseDetails;
import com.elnobex.data.network.model.marketplace.PurchaseHistory;
import com.elnobex.data.network.model.marketplace.Purchases;
import com.elnobex.document.PurchaseDetailsActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ProgressBarUtil;
import com.elnobex.views.UnderlinedTextView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DocumentPurchaseFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    final AtomicBoolean executed = new AtomicBoolean(false);
    /**
     * Set to true by callAPIPurchase just before a history request and set back to false in both
     * callbacks; while it is true, refresh only stops the spinner and scrolling starts no request.
     */
    final AtomicBoolean executedPurchase = new AtomicBoolean(false);
    private final int START_PAGE = 1;
    private final int START_PAGE_PURCHASE = 1;
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayoutPurchase;
    private ViewPager pager;
    private int totalConsult;
    private int totalPurchase;
    private ProgressBarUtil mProgressDialog;
    private String mParam2;
    static final String TAG = "DocumentPurchaseFragment";
    private RecyclerView mRecyclerOptions;
    private RecyclerView.LayoutManager mLayoutManager, mLayoutManagerPurchase;
    private DocumentPagerAdapter adapter;
    private TextView tvDefaultOption, tvEmpty, tvEmptyPurchase, tvSelectedOption;
    private RecyclerView mRecyclerView, mRecyclerViewPurchase;
    private RecyclerView.Adapter mAdapter, mAdapterPurchase;
    private RelativeLayout parentLayout, filterLyt, rlytConsultation, rlytPurchases;
    private TabLayout tabs;
    /**
     * The 1-based page of the latest history request; isSuccessPurchase compares it with
     * START_PAGE_PURCHASE to choose between replacing the list and appending to it.
     */
    private int pagePurchase = START_PAGE_PURCHASE;
    private ProgressBar progressBar;
    private CardView cardView;
    private Dialog progressDialog;
    /**
     * Handed by reference to PurchaseAdapter, so it also holds the load-more placeholder while a
     * page is pending.
     */
    private ArrayList<Purchases> oldDataPurchase = new ArrayList<Purchases>();
    private boolean loading = false;
    /**
     * Blocks scroll-triggered loads; after a non-empty response it stays true when the page size
     * is not a multiple of 10. For example, 7 rows give 7 % 10 = 7, so no further scroll loads,
     * while 10 rows clear it.
     */
    private boolean loadingPurchase = false;
    private UnderlinedTextView tvConsultation, tvPurchases;
    private String docType = "NA";

    public DocumentPurchaseFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings travel in the arguments bundle so onCreate can read them back when the
     * system recreates the fragment.
     */
    public static DocumentPurchaseFragment newInstance(String param1, String param2) {
        DocumentPurchaseFragment fragment = new DocumentPurchaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_document_purchase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "PurchaseDetails");
        // Reset here because the fragment's fields outlive its view, and a stale page number or
        // list would make the first response be treated as a later page.
        pagePurchase = START_PAGE_PURCHASE;
        oldDataPurchase.clear();
        progressDialog = DialogUtils.getProgressBar(getContext());
        swipeRefreshLayoutPurchase = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_purchase);
        swipeRefreshLayoutPurchase.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // When a request is already pending, the refresh gesture is cancelled rather than
                // queued; otherwise the list restarts from page one.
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

        mRecyclerViewPurchase = (RecyclerView) view.findViewById(R.id.recycler_view_purchase);
        rlytPurchases = (RelativeLayout) view.findViewById(R.id.rlyt_purchase);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tvEmptyPurchase = (TextView) view.findViewById(R.id.tv_empty_purchase);
        // Loads the next page of purchases when scrolled to the end

        mRecyclerViewPurchase.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Loading continues only while the cached count has not passed the server total
                // stored in totalPurchase.
                if (!executedPurchase.get() && !loadingPurchase && oldDataPurchase.size() <= totalPurchase) {
                    // Fires when the last row is visible, for example 6 visible rows from position
                    // 4 out of 10 gives 6 + 4 >= 10. The totalItemCount >= 10 test means a first
                    // page with fewer than ten rows never triggers paging.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                        // Set before the placeholder is added, so scroll events during the request
                        // skip this block; the placeholder also goes into oldDataPurchase, raising
                        // its size by one.
                        loadingPurchase = true;
                        ((PurchaseAdapter) recyclerView.getAdapter()).addLoadMoreView();
                        pagePurchase++;
                        getPurchases(pagePurchase);
                    }
                }
            }
        });
        // The first load calls the API directly without the connectivity check in getPurchases;
        // either callback hides progressBar and shows the list container.
        callAPIPurchase(pagePurchase);
    }

    /**
     * Runs only for page one and builds a new layout manager and adapter each time, so the adapter
     * always wraps the current oldDataPurchase list.
     */
    private void inflatePurchaseView(ArrayList<Purchases> arrayList) {
        mRecyclerViewPurchase.setHasFixedSize(false);

        // use a linear layout manager
        mLayoutManagerPurchase = new LinearLayoutManager(getActivity());
        mRecyclerViewPurchase.setLayoutManager(mLayoutManagerPurchase);

        // specify an adapter
        mAdapterPurchase = new PurchaseAdapter(arrayList);
        mRecyclerViewPurchase.setAdapter(mAdapterPurchase);
    }

    private void getPurchases(int currentPage) {
        // When offline, an error dialog is shown and the refresh spinner is stopped, and no
        // request is made.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            callAPIPurchase(currentPage);
        } else {
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
            swipeRefreshLayoutPurchase.setRefreshing(false);
        }
    }

    private void callAPIPurchase(int currentPage) {

        // compareAndSet drops a call made while another request is pending instead of waiting for
        // it.
        if (executedPurchase.compareAndSet(false, true)) {
            final String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
            HashMap<String, String> requestMap = new HashMap<String, String>();
            // Sends the page number and a page size of "10", the same size that the % 10 and >= 10
            // checks elsewhere rely on; the request map is empty.
            NetworkClient.PurchaseAPI.getPurchaseHistory(firebaseToken, currentPage + "", "10", requestMap, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject model, Response response) {
                    progressBar.setVisibility(View.GONE);
                    rlytPurchases.setVisibility(View.VISIBLE);
                    swipeRefreshLayoutPurchase.setRefreshing(false);
                    if (model != null) {
                        Gson gson = new Gson();
                        // The JsonObject is turned back into its JSON text and parsed again into
                        // PurchaseHistory.
                        PurchaseHistory purchaseModel = gson.fromJson("" + model, PurchaseHistory.class);
                        isSuccessPurchase(purchaseModel);
                    }
                    // The flag is cleared only after isSuccessPurchase has merged the page, so no
                    // second request can begin against half-updated data.
                    executedPurchase.compareAndSet(true, false);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    progressBar.setVisibility(View.GONE);
                    rlytPurchases.setVisibility(View.VISIBLE);
                    executedPurchase.compareAndSet(true, false);
                    swipeRefreshLayoutPurchase.setRefreshing(false);
                    // The placeholder is taken out here because isSuccessPurchase, which normally
                    // removes it, is not reached on failure.
                    PurchaseAdapter purchaseAdapter = ((PurchaseAdapter) mRecyclerViewPurchase.getAdapter());
                    if (purchaseAdapter != null) {
                        purchaseAdapter.removeLoadMoreView();
                    }
                    // A 401 asks the app to refresh its token and shows no dialog; other HTTP
                    // statuses show purchase_error, and errors with no response show nothing.
                    if (retrofitError != null && retrofitError.getResponse() != null) {
                        if (retrofitError.getResponse().getStatus() == 401)
                            DAWApp.getInstance().refreshToken();
                        else {
                            // getActivity is null once the fragment is detached, so the dialog is
                            // skipped if the response arrives late.
                            if (getActivity() != null)
                                DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.purchase_error));
                        }
                    }
                }
            });
        }
    }

    private void isSuccessPurchase(PurchaseHistory purchaseModel) {
        if (purchaseModel != null) {
            // The server's total item count, used by the scroll listener to decide whether more
            // pages remain.
            totalPurchase = purchaseModel.getTotal();
        }

        // For later pages the placeholder sits at the end of oldDataPurchase and must be removed
        // before addAll; otherwise it would be left between the old and new rows.
        if (pagePurchase > START_PAGE_PURCHASE) {
            tvEmptyPurchase.setVisibility(View.GONE);
            PurchaseAdapter purchaseAdapter = ((PurchaseAdapter) mRecyclerViewPurchase.getAdapter());
            if (purchaseAdapter != null) {
                purchaseAdapter.removeLoadMoreView();
            }
        }

        if (purchaseModel != null && purchaseModel.getPurchases() != null && purchaseModel.getPurchases().size() > 0) {
            tvEmptyPurchase.setVisibility(View.GONE);
            // Taken after the placeholder has been removed, so it counts only real rows.
            int curSize = oldDataPurchase.size();
            loadingPurchase = !(purchaseModel.getPurchases().size() % 10 == 0);
            // For page one the list is cleared and refilled, and a new adapter is attached to it.
            if (pagePurchase == START_PAGE_PURCHASE) {
                oldDataPurchase.clear();
            }
            oldDataPurchase.addAll(purchaseModel.getPurchases());
            if (pagePurchase == START_PAGE_PURCHASE) {
                inflatePurchaseView(oldDataPurchase);
            } else {
                if (mRecyclerViewPurchase.getAdapter() != null) {
                    // The whole list is reported as removed and then reinserted. For example, with
                    // 10 old rows and 10 new ones, range 0–9 is removed and 0–19 inserted.
                    mRecyclerViewPurchase.getAdapter().notifyItemRangeRemoved(0, curSize);
                }
                if (mRecyclerViewPurchase.getAdapter() != null) {
                    mRecyclerViewPurchase.getAdapter().notifyItemRangeInserted(0, oldDataPurchase.size());
                }
            }
        } else {
            // An empty later page changes nothing beyond the placeholder removal above; only an
            // empty first page clears the list and shows the empty text.
            if (pagePurchase == START_PAGE_PURCHASE) {
                tvEmptyPurchase.setVisibility(View.VISIBLE);
                oldDataPurchase.clear();
                if (mRecyclerViewPurchase.getAdapter() != null) {
                    mRecyclerViewPurchase.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows purchase rows from a list shared with the fragment, plus an optional trailing
     * placeholder row drawn with the load_more layout.
     */
    public class PurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Purchases> mDataset;
        /**
         * Marks the last item of mDataset as a placeholder rather than a purchase.
         */
        private boolean isLoadMoreVisible;

        public class PurchaseViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle, tvTime;
            private CardView card_view;

            public PurchaseViewHolder(View v) {
                super(v);
                tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                tvTime = (TextView) v.findViewById(R.id.tvTime);
                card_view = (CardView) v.findViewById(R.id.card_view);
            }
        }

        public PurchaseAdapter(ArrayList<Purchases> myDataset) {
            mDataset = myDataset;
        }

        @Override
        public int getItemViewType(int position) {
            // With the flag set, the last position gets the load-more type. For example, 11 items
            // including the placeholder put position 10 at 10 >= 10.
            return (position >= mDataset.size() - 1 && isLoadMoreVisible) ? VIEW_TYPES.LOAD_MORE_VIEW : VIEW_TYPES.NORMAL_VIEW;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPES.NORMAL_VIEW) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_purchase, parent, false);
                return new PurchaseViewHolder(v);
            } else if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
                return new LoadMoreHolder(v);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Load-more holders need no binding, so only normal rows are filled in.
            if (holder.getItemViewType() == VIEW_TYPES.NORMAL_VIEW) {
                final PurchaseViewHolder viewHolder = (PurchaseViewHolder) holder;
                // The position read at bind time is kept for both the text and the click handler.
                final int safePosition = viewHolder.getAdapterPosition();

                if (!TextUtils.isEmpty(mDataset.get(safePosition).getName())) {
                    // Builds the title as the quantity with an "x" prefix, then the name, for
                    // example "x2 Name"; the title is set only when the name is non-empty.
                    viewHolder.tvTitle.setText(("x" + mDataset.get(safePosition).getQuantity() + " " + mDataset.get(safePosition).getName()));
                }
                if (!TextUtils.isEmpty(mDataset.get(safePosition).getDate())) {
                    viewHolder.tvTime.setText(mDataset.get(safePosition).getDate());
                }

                viewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time to choose which purchase id to
                        // fetch.
                        getPurchaseDetail(mDataset.get(safePosition).getPurchaseId());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Removes the last item of the list, whatever it holds, so it relies on that item being
         * the placeholder appended by addLoadMoreView.
         */
        public void removeLoadMoreView() {
            isLoadMoreVisible = false;
            if (mDataset.size() > 0) {
                mDataset.remove(mDataset.size() - 1);
            }
            notifyDataSetChanged();
        }

        public void addLoadMoreView() {
            isLoadMoreVisible = true;
            // The placeholder is a blank Purchases object added to the shared list itself, not
            // kept apart from the real rows.
            mDataset.add(new Purchases());
            notifyDataSetChanged();
        }

        /**
         * Values returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        public class VIEW_TYPES {
            public static final int NORMAL_VIEW = 1;
            public static final int LOAD_MORE_VIEW = 2;
        }
    }

    /**
     * Checks connectivity first; when offline, only an error dialog is shown.
     */
    private void getPurchaseDetail(final String purchaseID) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            getPurchaseData(purchaseID);
        } else {
            DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.connection_error));
        }
    }

    /**
     * Requests the details of one purchase by id and, on success, opens PurchaseDetailsActivity
     * with the parsed PurchaseDetails under "PURCHASE_DETAIL" and the id under "PURCHASEID".
     */
    private void getPurchaseData(final String purchaseID) {
        final String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("purchaseId", purchaseID);
        NetworkClient.PurchaseAPI.getPurchaseDetails(firebaseToken, requestMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject model, Response response) {
                // The progress dialog is stopped in both callbacks before any dialog or navigation
                // happens.
                DialogUtils.stopCircularProgress(progressDialog);
                if (model != null) {
                    Gson gson = new Gson();
                    // The same re-parse of the JSON text as in the history call; a null model or a
                    // null parse result both lead to the same error message.
                    PurchaseDetails purchaseModel = gson.fromJson("" + model, PurchaseDetails.class);
                    if (purchaseModel != null) {
                        Intent intent = new Intent(getActivity(), PurchaseDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PURCHASE_DETAIL", purchaseModel);
                        intent.putExtras(bundle);
                        intent.putExtra("PURCHASEID", purchaseID);
                        startActivity(intent);
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), "Unable to fetch history details.");
                    }
                } else {
                    DialogUtils.showErrorMessage(getActivity(), "Unable to fetch history details.");
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DialogUtils.stopCircularProgress(progressDialog);
                // On a 401 the token refresh is started and the error message below is still
                // shown.
                if (retrofitError != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401)
                    DAWApp.getInstance().refreshToken();
                DialogUtils.showErrorMessage(getActivity(), "Unable to fetch history details.");
            }
        });
    }

}
