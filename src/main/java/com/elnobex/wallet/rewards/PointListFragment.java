/*
 * Shows a reward point history as a paged list with pull-to-refresh. onViewCreated wires the views
 * and adapter and requests page 1. The scroll listener requests the next page when the last row
 * comes into view, and the swipe listener resets paging and reloads from page 1. getCategories
 * sends each request, and its callbacks either remove the loading placeholder and append the
 * returned entries to obj, which setViews hands to the adapter, or roll the paging counters back
 * on failure. isLoading, isLastPage, page and maxItems are shared by all three paths and stop
 * requests from overlapping or running past the end.
 */
package com.elnobex.wallet.rewards;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.model.PointListItem;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PointListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PointListFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Accumulates every loaded entry across pages; after the first successful load the adapter
     * holds this same list, so clearing it also empties the adapter.
     */
    private ArrayList<Object> obj = new ArrayList<>();
    @BindView(R.id.transaction_list)
    RecyclerView list;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.no_fav_button)
    TextView browsing;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.textView8)
    TextView textView8;
    Unbinder unbinder;
    @BindView(R.id.empty_data_holder)
    LinearLayout emptyDataHolder;
    final AtomicBoolean executed = new AtomicBoolean(false);
    private LinearLayoutManager layoutManager;
    private Dialog progressDialog;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * maxItems is the item count the list must reach before another page is requested; it grows by
     * pagesize with each requested page, so a short page stops further loading.
     */
    int pagesize = 10, maxItems = 10;
    int page = 1;

    PointListAdapter adapter;


    public static PointListFragment newInstance(String param1, String param2) {
        PointListFragment fragment = new PointListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example with pagesize 10: page 1 returns 10 rows and the user scrolls until row 9 is
            // visible, so the first visible position plus the visible count reaches 10.
            // totalItemCount 10 meets maxItems 10, and page becomes 2 with maxItems 20. Had page 1
            // returned 7 rows, 7 is below 10 and no further page is requested.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= maxItems) {
                    // The counters advance before the request, and getCategories sets isLoading at
                    // once, so further scroll events during the request are blocked; failure rolls
                    // the counters back.
                    page++;
                    maxItems += pagesize;
                    adapter.addLoadMoreView();
                    getCategories(page);
                }
            }
        }
    };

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
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_point_list, container, false);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "PointHistory");
        // The adapter starts with its own empty list and switches to obj on the first successful
        // setViews.
        adapter = new PointListAdapter(getContext(), new ArrayList<Object>());
        layoutManager = new LinearLayoutManager(getContext());
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });
        ivCloseIcon.setVisibility(View.GONE);
        browsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null){
                    getActivity().onBackPressed();
                }
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        progressDialog = DialogUtils.getProgressBar(getActivity());

        list.setLayoutManager(layoutManager);
        list.addOnScrollListener(recyclerViewOnScrollListener);
        list.setAdapter(adapter);

        //apply pull to refresh
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!executed.get()) {
                    // A pull during a running request is ignored, and that request's callbacks
                    // stop the refresh spinner.
                    if (isLoading)
                        return;
                    // Resets to the same state as a fresh screen: an empty list, and paging
                    // counters back to page 1 with maxItems equal to pagesize.
                    obj.clear();
                    adapter.notifyDataSetChanged();
                    isLastPage = false;
                    maxItems = pagesize;
                    page = 1;
                    getCategories(1);
                }
            }
        });

        getCategories(1);

    }

    private void getCategories(final int page) {
        // Set before anything else so the scroll and refresh listeners see a request in flight and
        // do not start another.
        isLoading = true;


        // The dialog is shown only for a first page that a pull did not start, since the swipe
        // layout shows its own indicator and later pages show the placeholder row.
        if (page == 1 && swiperefresh.isRefreshing() == false) {
            DialogUtils.startCircularProgress(progressDialog);
        }


        // The app token from AppUtils is sent as the first argument of the history call, together
        // with the page number and pagesize as strings.
        final String TAG = AppUtils.getFirebaseAppToken(getActivity());
        Trace myCallTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myCallTrace.start();

        NetworkClient.mobileApi.getRewardPointHistory(TAG, new HashMap<String, String>(),
                String.valueOf(page), "" + pagesize, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject result, Response response) {


                        myCallTrace.stop();
                        // Removing the placeholder has to happen before setViews appends new
                        // entries, because removeLoadMoreView drops whatever element is last.
                        adapter.removeLoadMoreView();
                        isLoading = false;

                        // The view may already be unbound when the response arrives, which leaves
                        // these fields null.
                        if(swiperefresh != null) {
                            swiperefresh.setRefreshing(false);
                        }


                        DialogUtils.stopCircularProgress(progressDialog);

                        if (result != null) {
                            // The JSON tree is turned back into text and then parsed with Gson
                            // into a PointListItem.
                            String jsonResponse = "" + result;

                            Gson gson = new Gson();
                            PointListItem pointListItem = gson.fromJson(jsonResponse, PointListItem.class);

                            if (pointListItem.getRewardPointList().size() > 0) {
                                if (emptyDataHolder != null) {
                                    emptyDataHolder.setVisibility(View.GONE);
                                }
                                setViews(pointListItem);
                            } else {
                                // An empty page ends paging; the empty-state view appears only
                                // when page 1 is empty, so an empty later page keeps the rows
                                // already shown.
                                if(page == 1 && emptyDataHolder != null) {
                                    emptyDataHolder.setVisibility(View.VISIBLE);
                                }
                                isLastPage = true;
                            }
                        }
                    }


                    @Override
                    public void failure(RetrofitError error) {
                        myCallTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        adapter.removeLoadMoreView();
                        isLoading = false;
                        // Undoes the scroll listener's increment so that the next scroll retries
                        // the same page. It uses the field rather than the parameter of the same
                        // name; page 1 never had an increment to undo.
                        if (page > 1) {
                            PointListFragment.this.page--;
                            maxItems -= pagesize;
                        }
                        if(swiperefresh != null) {
                            swiperefresh.setRefreshing(false);
                        }
                        // On HTTP 401, only DAWApp's refreshToken is called; the page is not
                        // requested again here.
                        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }

                    }
                });


    }

    private void setViews(PointListItem pointListItem) {
        ArrayList<Object> consultationDataList = getRefinedList(pointListItem);
        adapter.setData(consultationDataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends to obj in place and returns it, so each page adds to earlier ones instead of
     * replacing them.
     */
    private ArrayList<Object> getRefinedList(PointListItem pointListItem) {
        obj.addAll(pointListItem.getRewardPointList());
        return obj;
    }
}
