/*
 * Shows the user's rewards in a paged list: onViewCreated wires the toolbar buttons, the back key,
 * the scroll listener and pull-to-refresh, then requests page 1. getCategories asks
 * NetworkClient.mobileApi for one page of pagesize items, and its success callback appends the
 * parsed items to rewardItems and hands the whole accumulated list to the adapter. The fields
 * page, maxItems, isLoading and isLastPage are shared by the request callbacks, the scroll
 * listener and the refresh listener, and together they decide when the next page may be fetched.
 * Views are bound by ButterKnife in onCreateView and released in onDestroyView.
 */
package com.elnobex.wallet.rewards;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.elnobex.wallet.model.MyRewardResponse;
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

public class RewardsListFragment extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Unbinder unbinder;
    private Dialog progressDialog;
    RewardListAdapter adapter;
    /**
     * Holds the items from every page loaded since the last refresh; getRefinedList appends to it
     * and returns this same list.
     */
    private ArrayList<Object> rewardItems = new ArrayList<>();
    private String mParam1;
    private String mParam2;

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.no_fav_button)
    TextView browsing;
    @BindView(R.id.empty_data_holder)
    LinearLayout emptyDataHolder;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    /**
     * The refresh listener checks this first and ignores a pull-to-refresh while it holds true.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);
    private LinearLayoutManager layoutManager;
    /**
     * True from the moment getCategories sends a request until either callback runs. The scroll
     * and refresh listeners both skip their work while it is set, so they never start a second
     * page request while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back with no items. It stops the scroll listener from asking for more
     * pages until a refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * pagesize is the number of items asked for per request. maxItems is the item count the list
     * must reach before the next page is requested, and it grows by pagesize each time page
     * advances; after page 2 is requested, page is 2 and maxItems is 20.
     */
    int pagesize = 10;
    int maxItems = 10;
    int page=1;

    public static RewardsListFragment newInstance(String param1, String param2) {
        RewardsListFragment fragment = new RewardsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public RewardsListFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_list, container, false);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        // Binding here fills the @BindView fields; the Unbinder kept in unbinder nulls them again
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, so network callbacks that arrive later see
        // swiperefresh as null and skip their view updates.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DAHelper.trackMixpanel("screenView", "CatelogueMyRewards");
        adapter = new RewardListAdapter(new ArrayList<>(),getContext());
        ivCloseIcon.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getContext());
        // The root view must be focusable and focused to receive key events through the listener
        // set below.
        view.setFocusableInTouchMode(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {

            // Reacts only when the action is not ACTION_DOWN, so one back press pops the back
            // stack once, on release, rather than on both events. Returning true consumes the key.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
                FragmentUtils.popBackStackFragmentId(getActivity());
                return true;
            }
            return false;
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBackStackFragmentId(getActivity());
            }
        });
        browsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    FragmentUtils.popBackStackFragmentId(getActivity());
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBackStackFragmentId(getActivity());
            }
        });
        progressDialog = DialogUtils.getProgressBar(getActivity());
        list.setLayoutManager(layoutManager);
        list.addOnScrollListener(recyclerViewOnScrollListener);
        list.setAdapter(adapter);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (executed.get())
                    return;
                if (isLoading) {
                    return;
                }
                // Puts paging back in its first-load state: it empties the accumulated items, lets
                // loading resume after an earlier empty page and resets the threshold to one page
                // before requesting page 1.
                rewardItems.clear();
                adapter.notifyDataSetChanged();
                isLastPage = false;
                maxItems = pagesize;
                page = 1;

                getCategories(1);

            }
        });
        getCategories(1);
    }

    private void getCategories(int page_no) {
        // The blocking progress dialog appears only for a first page that the swipe spinner is not
        // already showing. Later pages use the adapter's load-more row instead.
        if (page_no == 1) {
            if (!swiperefresh.isRefreshing()) {
                DialogUtils.startCircularProgress(progressDialog);
            }
        }
        isLoading = true;
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> queryMap = new HashMap<>();
        // Times the request with Firebase Performance; both callbacks stop the trace.
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        NetworkClient.mobileApi.getMyRewards(token, queryMap,String.valueOf(page_no),String.valueOf(pagesize), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                isLoading = false;
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);
                adapter.removeLoadMoreView();
                DialogUtils.stopCircularProgress(progressDialog);
                // swiperefresh is null once the view has been unbound, so a response that arrives
                // after onDestroyView is dropped without touching any views.
                if (jsonObject != null && swiperefresh != null) {
                    // Converts the JsonObject to its string form and parses that into
                    // MyRewardResponse with Gson.
                    MyRewardResponse myRewardResponse = new Gson().fromJson(jsonObject + "", MyRewardResponse.class);
                    if(myRewardResponse.getMyRewardItems().size() > 0) {
                        setViews(myRewardResponse);
                    } else {
                        // An empty first page shows the empty-state holder. An empty later page
                        // only marks the end, and the items already shown stay in place.
                        if (page_no == 1) {
                            emptyDataHolder.setVisibility(View.VISIBLE);
                        }
                        isLastPage=true;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                isLoading = false;
                // Rolls back the advance the scroll listener made before calling, so the next
                // scroll to the end asks for the same page again. With pagesize 10, a failed page
                // 3 leaves page at 2 and maxItems at 20. A failed page 1 has nothing to undo.
                if (page_no > 1) {
                    page--;
                    maxItems = maxItems - pagesize;
                }
                DialogUtils.stopCircularProgress(progressDialog);
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);
                adapter.removeLoadMoreView();
                // A 401 status asks the app object to refresh its token; the request is not
                // retried here.
                if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }

        });
    }

    private void setViews(MyRewardResponse myRewardResponse) {
        emptyDataHolder.setVisibility(View.GONE);
        swiperefresh.setVisibility(View.VISIBLE);
        adapter.setData(getRefinedList(myRewardResponse));
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the new page's items to rewardItems and returns that accumulated list, so setData
     * always receives every item loaded since the last refresh.
     */
    private ArrayList<Object> getRefinedList(MyRewardResponse objectArrayList) {
        rewardItems.addAll(objectArrayList.getMyRewardItems());
        return rewardItems;
    }
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener
            = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // Loads the next page when the end of the list is visible and the list holds at
                // least maxItems entries. With pagesize 10, page 1 yields 10 items and 10 >= 10,
                // so scrolling to the end requests page 2 and raises maxItems to 20. If page 2
                // returns only 7 items, the total of 17 stays below 20 and no further request is
                // made.
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= maxItems) {

                    page++;
                    maxItems = maxItems + pagesize;
                    // Adds the adapter's loading row before the request; both callbacks remove it
                    // again.
                    adapter.addLoadMoreView();
                    getCategories(page);
                }
            }
        }
    };

}
