/*
 * Shows the user's subscription purchases as a scrolling list with pull-to-refresh and a loading
 * row at the end while more is fetched. Each fetch goes through callAPIPurchase, which the
 * executedPurchase flag limits to one request in flight at a time. A successful reply is parsed
 * into a SubscriptionListResponse and handed to isSuccessPurchase. That method either rebuilds the
 * adapter on the first page or appends to the shared oldDataPurchase list. PurchaseAdapter holds
 * that same list, so its loading placeholder and the fetched plans live in one collection, and the
 * order of adding and removing the placeholder matters.
 */
package com.elnobex.fragment.document;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.elnobex.data.network.model.subscription.SubscribedPlan;
import com.elnobex.data.network.model.subscription.SubscriptionListResponse;
import com.elnobex.document.Documents;
import com.elnobex.fragment.ge_subscription.SubscriptionHistoryDetailActivity;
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
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DocumentSubscriptionFragment extends Fragment {

    private String mParam1;
    private String mParam2;
    private TabLayout tabs;
    private ViewPager pager;
    private DocumentPagerAdapter adapter;
    private RelativeLayout filterLyt;
    private CardView cardView;
    private RelativeLayout rlytConsultation, rlytPurchases;
    private TextView tvSelectedOption;
    private TextView tvDefaultOption;
    private RecyclerView mRecyclerViewPurchase;
    private RecyclerView.Adapter mAdapterPurchase;
    private RecyclerView.LayoutManager mLayoutManagerPurchase;
    private ProgressBar progressBar;
    private Dialog progressDialog;
    private RecyclerView mRecyclerOptions;
    private ProgressBarUtil mProgressDialog;
    private UnderlinedTextView tvConsultation;
    private UnderlinedTextView tvPurchases;
    final AtomicBoolean executed = new AtomicBoolean(false);
    /**
     * Set while a purchase request is in flight and cleared in both callbacks; refresh and scroll
     * loading check it so a second request is never started on top of one already running.
     */
    final AtomicBoolean executedPurchase = new AtomicBoolean(false);
    private final int START_PAGE = 1;
    private final int START_PAGE_PURCHASE = 1;
    /**
     * Page counter for purchases; isSuccessPurchase reads this field rather than the argument
     * passed to getPurchases, so it must be set before a request starts.
     */
    private int pagePurchase = START_PAGE_PURCHASE;
    private SwipeRefreshLayout swipeRefreshLayoutPurchase;
    private TextView tvEmpty, tvEmptyPurchase;
    private ArrayList<Documents> oldData = new ArrayList<>();
    /**
     * Shared with PurchaseAdapter as its dataset once inflatePurchaseView runs, so a loading
     * placeholder appended by the adapter also sits in this list until removeLoadMoreView drops
     * it.
     */
    private ArrayList<SubscribedPlan> oldDataPurchase = new ArrayList<>();
    private RelativeLayout parentLayout;
    /**
     * totalPurchase holds the size of the latest reply's plan list, not a running total across
     * pages.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems, totalPurchase;
    /**
     * loadingPurchase blocks scroll-triggered loads: it is set while a next page is requested and
     * left set when a reply is a partial page.
     */
    private boolean loading = false, loadingPurchase = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private int totalConsult;
    private int page = START_PAGE;
    private String docType = "NA";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public DocumentSubscriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the fragment's arguments so they survive recreation; onCreate
     * reads them back under the same keys.
     */
    public static DocumentSubscriptionFragment newInstance(String param1, String param2) {
        DocumentSubscriptionFragment fragment = new DocumentSubscriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public no-argument constructor,
        // so both params stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_document_subscription, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "SubscriptionDetials");
        // Resetting the page and clearing the list here means a recreated view starts again from
        // the first page rather than appending to stale data.
        pagePurchase = START_PAGE_PURCHASE;
        oldDataPurchase.clear();
        progressDialog = DialogUtils.getProgressBar(getContext());
        (swipeRefreshLayoutPurchase = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_purchase)).setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // While a request is running, the refresh spinner is switched straight off
                        // instead of queuing another fetch.
                        if (!executedPurchase.get()) {
                            swipeRefreshLayoutPurchase.setRefreshing(true);
                            // The page is reset before the call so isSuccessPurchase treats the
                            // reply as a first page and rebuilds the list.
                            pagePurchase = START_PAGE_PURCHASE;
                            oldDataPurchase.clear();
                            getPurchases(pagePurchase);
                        } else {
                            swipeRefreshLayoutPurchase.setRefreshing(false);
                        }

                    }
                }
        );
        mRecyclerViewPurchase = (RecyclerView) view.findViewById(R.id.recycler_view_purchase);
        rlytPurchases = (RelativeLayout) view.findViewById(R.id.rlyt_purchase);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tvEmptyPurchase = (TextView) view.findViewById(R.id.tv_empty_purchase);

        mRecyclerViewPurchase.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();

                // Scrolling can only start a load when no request is in flight and the last reply
                // was a full page.
                if (!executedPurchase.get() && !loadingPurchase) {
                    // When the stored list has more entries than the last reply returned, nothing
                    // further is requested.
                    if (oldDataPurchase.size() > totalPurchase) {
                    } else if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && pastVisiblesItems >= 0 && totalItemCount >= 10) {
                        loadingPurchase = true;
                        // The placeholder is added before the request so the loading row shows
                        // while waiting; isSuccessPurchase or failure removes it again.
                        PurchaseAdapter purchaseAdapter = (PurchaseAdapter) recyclerView.getAdapter();
                        purchaseAdapter.addLoadMoreView();
                        getPurchases(++pagePurchase);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh layout manager and adapter around the given list each time, so the adapter
     * shares the caller's list rather than a copy.
     */
    private void inflatePurchaseView(ArrayList<SubscribedPlan> subscribedPlans) {
        mRecyclerViewPurchase.setHasFixedSize(false);
        mLayoutManagerPurchase = new LinearLayoutManager(getActivity());
        mRecyclerViewPurchase.setLayoutManager(mLayoutManagerPurchase);
        mAdapterPurchase = new PurchaseAdapter(subscribedPlans);
        mRecyclerViewPurchase.setAdapter(mAdapterPurchase);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cancelled flag is cleared as soon as it is seen, so the message shows once per
        // cancellation.
        if (DAWApp.getInstance().hasSubscriptionCancelled()) {
            DAWApp.getInstance().setSubscriptionCancelled(false);
            showToast(getString(R.string.cancelled_plan));
        }
        // Calls the API directly on every resume, skipping the connectivity check in getPurchases;
        // the in-flight flag still prevents overlapping requests.
        callAPIPurchase(1);
    }

    private void showToast(String message) {
        DialogUtils.showErrorMessage(getActivity(),message);
    }

    /**
     * Offline, only an error message is shown and the refresh spinner stopped; the in-flight flag
     * is not touched because no request was made.
     */
    private void getPurchases(int page) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            callAPIPurchase(page);
        } else {
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
            swipeRefreshLayoutPurchase.setRefreshing(false);
        }
    }

    private void callAPIPurchase(int page) {
        // compareAndSet lets only the first caller through; later calls return without doing
        // anything until a callback resets the flag.
        if (executedPurchase.compareAndSet(false, true)) {
            String token = AppUtils.getFirebaseAppToken(getActivity());
            retrofit.Callback<com.google.gson.JsonObject> apiCall = new Callback<com.google.gson.JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    progressBar.setVisibility(View.GONE);
                    rlytPurchases.setVisibility(View.VISIBLE);
                    swipeRefreshLayoutPurchase.setRefreshing(false);
                    if (jsonObject != null) {

                        Gson gson = new Gson();
                        // The JsonObject is turned back into text so Gson can map it onto
                        // SubscriptionListResponse.
                        String temp = "" + jsonObject;
                        SubscriptionListResponse subscriptionListResponse = gson.fromJson(temp, SubscriptionListResponse.class);
                        if (subscriptionListResponse != null) {
                            isSuccessPurchase(subscriptionListResponse);
                        } else {
                            DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
                        }
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));

                    }
                    // The flag is released only after the reply is applied, so a refresh or scroll
                    // triggered by the UI changes above cannot start a second request early.
                    executedPurchase.compareAndSet(true, false);
                }

                @Override
                public void failure(RetrofitError error) {
                    progressBar.setVisibility(View.GONE);
                    rlytPurchases.setVisibility(View.VISIBLE);
                    executedPurchase.compareAndSet(true, false);
                    swipeRefreshLayoutPurchase.setRefreshing(false);
                    // The adapter is null if no page has loaded yet, hence the check before
                    // removing the loading row.
                    PurchaseAdapter purchaseAdapter = (PurchaseAdapter) mRecyclerViewPurchase.getAdapter();
                    if (purchaseAdapter != null) {
                        purchaseAdapter.removeLoadMoreView();
                    }
                    // A 401 asks the app to refresh its token without showing a message; errors
                    // with no HTTP response, such as network failures, show nothing.
                    if (error != null && error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        } else {
                            // The fragment may already be detached when the callback arrives, so
                            // the message is skipped then.
                            if (getActivity() != null) {
                                DialogUtils.showErrorMessage(getActivity(), getContext().getString(R.string.reports_error));
                            }
                        }
                    }
                }
            };
            NetworkClient.geSubscriptionApi.getSubscriptions(token, DAWApp.getInstance().getCountry(), apiCall);
        }
    }

    private void isSuccessPurchase(SubscriptionListResponse subscriptionListResponse) {
        if (subscriptionListResponse != null && subscriptionListResponse.getSubscribedPlans() != null) {
            totalPurchase = subscriptionListResponse.getSubscribedPlans().size();
        }
        // For later pages the placeholder is removed before new plans are appended; otherwise the
        // blank entry would stay in the middle of the list.
        if (pagePurchase > START_PAGE_PURCHASE) {
            tvEmptyPurchase.setVisibility(View.GONE);
            PurchaseAdapter purchaseAdapter = (PurchaseAdapter) mRecyclerViewPurchase.getAdapter();
            if (purchaseAdapter != null) {
                purchaseAdapter.removeLoadMoreView();
            }
        }
        if (subscriptionListResponse != null && subscriptionListResponse.getSubscribedPlans() != null
                && subscriptionListResponse.getSubscribedPlans().size() > 0) {
            tvEmptyPurchase.setVisibility(View.GONE);
            // Taken after the placeholder removal, so it counts only real plans from earlier
            // pages.
            int oldSize = oldDataPurchase.size();
            loadingPurchase = false;

            // a partial page means there is nothing more to load
            if (subscriptionListResponse.getSubscribedPlans().size() % 10 != 0) {
                this.loadingPurchase = true;
            }

            // A first-page reply replaces whatever was shown, including data kept from a previous
            // visit or refresh.
            if (pagePurchase == START_PAGE_PURCHASE) {
                oldDataPurchase.clear();
            }
            oldDataPurchase.addAll(subscriptionListResponse.getSubscribedPlans());
            if (pagePurchase == START_PAGE_PURCHASE) {
                inflatePurchaseView(oldDataPurchase);
            } else {
                if (mRecyclerViewPurchase.getAdapter() != null) {
                    // The removed and inserted ranges together report the whole list as replaced;
                    // e.g. 10 old plans and 10 new ones report 10 removed then 20 inserted from
                    // position 0.
                    mRecyclerViewPurchase.getAdapter().notifyItemRangeRemoved(0, oldSize);
                }
                if (mRecyclerViewPurchase.getAdapter() != null) {
                    mRecyclerViewPurchase.getAdapter().notifyItemRangeInserted(0, oldDataPurchase.size());
                }
            }

        } else {
            // An empty reply on a later page leaves the current list and loading state as they
            // are; only on the first page is the empty message shown and the list cleared.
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
     * Binds SubscribedPlan rows and one optional loading row, which is a blank SubscribedPlan
     * placed at the end of the same list.
     */
    public class PurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<SubscribedPlan> mDataset;
        /**
         * True while the last list entry is the loading placeholder; getItemViewType and
         * removeLoadMoreView rely on it.
         */
        private boolean isLoadMoreVisible;

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class PurchaseViewHolder extends RecyclerView.ViewHolder {
            private CardView card_view;
            private TextView tvTitle, tvTime;
            private TextView tvStatus;
            private ImageView ivCancelledPlan;

            public PurchaseViewHolder(View v) {
                super(v);
                tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                tvTime = (TextView) v.findViewById(R.id.tvTime);
                card_view = (CardView) v.findViewById(R.id.card_view);
                tvStatus = (TextView) v.findViewById(R.id.tvReportStatus);
                ivCancelledPlan = (ImageView) v.findViewById(R.id.ivCancelledPlan);
            }
        }

        /**
         * Row type codes returned by getItemViewType and checked in onCreateViewHolder and
         * onBindViewHolder.
         */
        public class VIEW_TYPES {
            public static final int NORMAL_VIEW = 1;
            public static final int LOAD_MORE_VIEW = 2;
        }


        // Provide a suitable constructor (depends on the kind of dataset)
        public PurchaseAdapter(ArrayList<SubscribedPlan> myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            RecyclerView.ViewHolder holder = null;
            View v = null;
            if (viewType == VIEW_TYPES.NORMAL_VIEW) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_purchase, parent, false);
                holder = new PurchaseViewHolder(v);
            } else if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.load_more, parent, false);
                // The loading row uses a separate holder type, which is why onBindViewHolder only
                // handles NORMAL_VIEW rows.
                holder = new LoadMoreHolder(v);
            }

            return holder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == VIEW_TYPES.NORMAL_VIEW) {
                final PurchaseViewHolder purchaseViewHolder = (PurchaseViewHolder) holder;

                final int pos = purchaseViewHolder.getAdapterPosition();
                String title;
                String time;

                // The status text is hidden on every bind, so recycled rows never show it.
                purchaseViewHolder.tvStatus.setVisibility(View.GONE);

                purchaseViewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent subscription = new Intent(getActivity(), SubscriptionHistoryDetailActivity.class);
                        // The position is read at click time rather than bind time so the right
                        // plan opens even after the list shifts.
                        subscription.putExtra("subscribedPlan", (Parcelable) mDataset.get(purchaseViewHolder.getBindingAdapterPosition()));
                        startActivity(subscription);
                    }
                });
                // Status is compared ignoring case, so any casing of CANCELLED shows the cancelled
                // icon.
                if (mDataset.get(pos).getStatus().equalsIgnoreCase("CANCELLED")) {
                    purchaseViewHolder.ivCancelledPlan.setVisibility(View.VISIBLE);
                } else {
                    purchaseViewHolder.ivCancelledPlan.setVisibility(View.GONE);
                }

                // Title and date are set only when present, so a recycled row keeps the previous
                // text when either is empty.
                if (!TextUtils.isEmpty(mDataset.get(pos).getTitle())) {
                    // The title is shown with an "x1 " prefix, e.g. a plan titled Gold displays as
                    // "x1 Gold".
                    title = "x1 " + mDataset.get(pos).getTitle();
                    purchaseViewHolder.tvTitle.setText(title);
                }
                if (!TextUtils.isEmpty(mDataset.get(pos).getPurchaseDate())) {
                    time = mDataset.get(pos).getPurchaseDate();
                    purchaseViewHolder.tvTime.setText(time);
                }
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Includes the loading placeholder while it is in the list.
            return mDataset.size();
        }


        /**
         * This method is used to remove the ProgressBar from the last of the list.
         */
        public void removeLoadMoreView() {
            // The flag is cleared first so getItemViewType reports a normal row as soon as the
            // placeholder is gone.
            boolean wasLoadMoreVisible = this.isLoadMoreVisible;
            this.isLoadMoreVisible = false;
            // The last entry is removed only if the placeholder was added, so calling this twice
            // or with no placeholder leaves real plans alone.
            if (wasLoadMoreVisible && mDataset.size() > 0) {
                mDataset.remove(mDataset.size() - 1);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position can be the loading row; e.g. with 11 entries position 10
            // returns LOAD_MORE_VIEW while the flag is set.
            if (position >= mDataset.size() - 1) {
                if (isLoadMoreVisible == true) {
                    return VIEW_TYPES.LOAD_MORE_VIEW;
                } else {
                    return VIEW_TYPES.NORMAL_VIEW;
                }
            } else {
                return VIEW_TYPES.NORMAL_VIEW;
            }
        }

        /**
         * This method is used to add the "Loading View" to the list.
         */
        public void addLoadMoreView() {
            this.isLoadMoreVisible = true;
            // A blank plan fills the final slot so getItemCount covers the loading row; it must be
            // removed before real data is appended.
            mDataset.add(new SubscribedPlan());
            notifyDataSetChanged();
        }
    }
}
