/*
 * Shows the user's favourite PANEL and PARTNER items as a paged list. Pages come from the
 * membership favourites API as the user scrolls to the end, and pull-to-refresh restarts from page
 * 1. Unticking an item's favourite sends an unfavourite request and, once the server confirms,
 * drops the item locally and counts it in deletedItemListCount. After such drops, the next scroll
 * to the end refetches the current page with the two-argument getCategories and appends only the
 * missing tail instead of advancing page. A local fav_clinic_list broadcast removes items by id,
 * and all Retrofit callbacks clear shared loading flags and null-check view fields that
 * onDestroyView releases.
 */
package com.elnobex.membership;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.MemberClinicAndPanelListAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.membership.CategoryItem;
import com.elnobex.data.network.model.membership.MemberCategoryItemResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.WrapContentLinearLayoutManager;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the adapter's callback: row taps arrive in onClick and favourite toggles in
 * onFavChecked.
 */
public class FavoriteFragment extends Fragment implements MemberClinicAndPanelListAdapter.MemberClinicPanelListCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fav_container)
    LinearLayout favContainer;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.category_list)
    RecyclerView categoryList;
    @BindView(R.id.empty_data_holder)
    LinearLayout emptyDataHolder;
    @BindView(R.id.no_fav_button)
    TextView noFavButton;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;

    Unbinder unbinder;

    /**
     * 1-based page number sent with each request; only the scroll listener advances it, a failed
     * page load rolls it back and a refresh resets it.
     */
    int page = 1;

    MemberClinicAndPanelListAdapter adapter;

    /**
     * Set by the two-argument loader while a refill request is outstanding and cleared in the
     * callbacks of both loaders; pull-to-refresh does nothing while it is set.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);

    /**
     * Set by the one-argument loader until its callback runs; the scroll listener and
     * pull-to-refresh start no load while it is true.
     */
    private boolean isLoading = false;
    /**
     * Set when a load returns no items while the list already holds some; scroll-triggered loads
     * stop until a refresh clears it.
     */
    private boolean isLastPage = false;

    /**
     * Row count expected once the current page is loaded; every change keeps maxItems = page *
     * pagesize, and the scroll listener compares the adapter count with it to tell a full list
     * from one shortened by deletions.
     */
    int maxItems = 10;
    int pagesize = 10;
    /**
     * The list handed to the adapter; loads append to it, while unfavouriting and broadcasts
     * remove from it.
     */
    private List<CategoryItem> categoryListItems = new ArrayList<>();
    private WrapContentLinearLayoutManager layoutManager;
    private Dialog progressDialog;
    /**
     * Number of rows removed by unfavouriting since the last successful load; any successful load
     * resets it to 0.
     */
    private int deletedItemListCount = 0;
    /**
     * True while a refill scheduled by the scroll listener is outstanding, so a second refill is
     * not scheduled; both callbacks of that refill clear it.
     */
    private AtomicBoolean twoRunSet = new AtomicBoolean(false);


    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        return fragment;
    }


    public FavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        IntentFilter filter = new IntentFilter("fav_favourite_list");
        // The receiver is registered here and unregistered in onDestroy, so it outlives each view;
        // its handler touches views only through showList, which tolerates unbound views.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("fav_clinic_list"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field, which is why later network callbacks check views for null.
        unbinder.unbind();
    }

    /**
     * Switches between the list and the empty-state holder; returns without change when views are
     * unbound, so late callbacks can call it.
     */
    private void showList(boolean hasItems) {
        if (categoryList == null || emptyDataHolder == null) {
            return;
        }
        categoryList.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        emptyDataHolder.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Must run before any bound view field is used below.
        unbinder = ButterKnife.bind(this, v);
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        // The adapter starts empty and receives categoryListItems after the first successful load.
        adapter = new MemberClinicAndPanelListAdapter(getContext(), new ArrayList<CategoryItem>(), this, "FAV");
        progressDialog = DialogUtils.getProgressBar(getContext());
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(adapter);
        categoryList.addOnScrollListener(recyclerViewOnScrollListener);

        // First load of page 1; it shows the progress dialog because the refresh spinner is not
        // active.
        getCategories("");

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });
        tvTitle.setText(getString(R.string.favorite).toUpperCase());
        // The empty-state button leaves the screen just like the back arrow.
        noFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a refill is outstanding the pull is ignored; that refill's callback stops
                // the spinner.
                if (executed.get()) {
                } else {
                    if (isLoading) {
                        return;
                    }
                    // Clearing first means the reloaded page 1 is appended to an empty list, and
                    // maxItems = pagesize restores maxItems = page * pagesize.
                    categoryListItems.clear();
                    isLastPage = false;
                    maxItems = pagesize;
                    page = 1;
                    getCategories("");
                }

            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.clearStack(getActivity());
            }
        });
        return v;
    }

    /**
     * Refetches the current page without advancing it and appends at most count items from the end
     * of that page, never more than total minus the rows already held. The compareAndSet on
     * executed makes the call a no-op while another refill is outstanding. Example: page 2 returns
     * 10 items, total is 25, the list holds 18 after 2 deletions and count is 2: diff is 7, capped
     * to 2, so page entries 8 and 9 are appended, giving 20 rows.
     */
    private void getCategories(String filter, int count) {
        if (executed.compareAndSet(false, true)) {
            JsonObject jsonObjectReq = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            jsonArray.add("PANEL");
            jsonArray.add("PARTNER");
            jsonObjectReq.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
            jsonObjectReq.add("categoryType", jsonArray);
            // Page 1 shows the blocking dialog unless the pull-to-refresh spinner already shows
            // progress; later pages show a footer row instead.
            if (page == 1) {
                if (!swiperefresh.isRefreshing()) {
                    DialogUtils.startCircularProgress(progressDialog);
                }
            } else {
                adapter.addLoadMoreView();
            }
            String token = AppUtils.getFirebaseAppToken(getActivity());
            Trace myTrace = FirebasePerformance.getInstance().newTrace("getFavorites");
            myTrace.start();
            NetworkClient.MembershipApi.getMemberShipFavorites(token, jsonObjectReq, String.valueOf(page), "" + pagesize, filter, new Callback<JsonObject>() {

                @Override
                public void success(JsonObject aVoid, Response response) {
                    myTrace.stop();
                    if (swiperefresh != null)
                        swiperefresh.setRefreshing(false);
                    isLoading = false;
                    deletedItemListCount = 0;

                    // Removes the footer row added before the request.
                    if (page > 1) {
                        adapter.removeLoadMoreView();
                    }
                    // Ends the refill window so the scroll listener may schedule another refill.
                    twoRunSet.compareAndSet(true, false);

                    DialogUtils.stopCircularProgress(progressDialog);

                    if (aVoid != null) {
                        // The JSON body is turned back into text with + "" and parsed into
                        // MemberCategoryItemResponse.
                        MemberCategoryItemResponse memberCategoryItemResponse = new Gson().fromJson(aVoid + "", MemberCategoryItemResponse.class);
                        if (memberCategoryItemResponse.getCategoryItems() != null && memberCategoryItemResponse.getCategoryItems().size() > 0) {
                            if (memberCategoryItemResponse.getTotal() > categoryListItems.size()) {
                                int diff = memberCategoryItemResponse.getTotal() - categoryListItems.size();
                                if (diff > count) {
                                    diff = count;
                                }
                                // Counts diff down to 1, so the last diff entries of the page are
                                // appended in their server order.
                                for (; diff > 0; diff--)
                                    categoryListItems.add((memberCategoryItemResponse.getCategoryItems().get(memberCategoryItemResponse.getCategoryItems().size() - diff)));
                            }
                            adapter.setItems(categoryListItems);

                            // Jumps to the last row so the appended items are in view.
                            if (categoryList != null)
                                categoryList.scrollToPosition(categoryListItems.size() - 1);
                            adapter.notifyDataSetChanged();
                            showList(true);
                        }
                        else {
                            // An empty page while rows are held marks the end of the data; with
                            // nothing held the empty state is shown.
                            if (categoryListItems.size() > 0) {
                                isLastPage = true;
                            } else {
                                showList(false);
                            }
                        }
                    }
                    // A null body also reaches this line, so pull-to-refresh and later refills are
                    // allowed again.
                    executed.compareAndSet(true, false);
                }

                @Override
                public void failure(RetrofitError e) {
                    myTrace.stop();
                    // No page rollback is done here because this request never advanced page.
                    executed.compareAndSet(true, false);
                    if (swiperefresh != null)
                        swiperefresh.setRefreshing(false);
                    twoRunSet.compareAndSet(true, false);
                    isLoading = false;
                    if (page > 1) {
                        adapter.removeLoadMoreView();
                    }
                    showList(!categoryListItems.isEmpty());
                    DialogUtils.stopCircularProgress(progressDialog);
                    // A 401 asks the application to refresh its token; nothing is reloaded here.
                    if (e != null && (e.getResponse() != null) && (e.getResponse().getStatus() == 401)) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * Loads the page currently held in page and appends all of its items. Callers set page
     * beforehand; on failure the callback undoes the scroll listener's advance so the next scroll
     * to the end asks for the same page again.
     */
    private void getCategories(String filter) {
        // Set before the request so scroll and refresh handlers start nothing while it is in
        // flight.
        isLoading = true;
        JsonObject jsonObjectReq = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        jsonArray.add("PANEL");
        jsonArray.add("PARTNER");
        if (page == 1) {
            if (!swiperefresh.isRefreshing()) {
                DialogUtils.startCircularProgress(progressDialog);
            }
        } else {
            adapter.addLoadMoreView();
        }
        jsonObjectReq.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        jsonObjectReq.add("categoryType", jsonArray);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getFavorites");
        myTrace.start();
        NetworkClient.MembershipApi.getMemberShipFavorites(token, jsonObjectReq, String.valueOf(page), "" + pagesize, filter, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject aVoid, Response response) {
                myTrace.stop();
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);
                isLoading = false;
                deletedItemListCount = 0;

                if (page > 1) {
                    adapter.removeLoadMoreView();
                }

                DialogUtils.stopCircularProgress(progressDialog);

                if (aVoid != null) {
                    MemberCategoryItemResponse memberCategoryItemResponse = new Gson().fromJson(aVoid + "", MemberCategoryItemResponse.class);
                    if (memberCategoryItemResponse.getCategoryItems() != null && memberCategoryItemResponse.getCategoryItems().size() > 0) {
                        // Appends the whole page; with page advancing between calls, the list
                        // grows one page at a time.
                        categoryListItems.addAll(memberCategoryItemResponse.getCategoryItems());
                        adapter.setItems(categoryListItems);

                        adapter.notifyDataSetChanged();
                        showList(true);
                    }
                    else {
                        if (categoryListItems.size() > 0) {
                            isLastPage = true;
                        } else {
                            showList(false);
                        }
                    }
                }
                executed.compareAndSet(true, false);
            }

            @Override
            public void failure(RetrofitError e) {
                executed.compareAndSet(true, false);
                if (swiperefresh != null)
                    swiperefresh.setRefreshing(false);
                myTrace.stop();
                isLoading = false;
                if (page > 1) {
                    adapter.removeLoadMoreView();
                    // Undoes the advance and keeps maxItems = page * pagesize; for example a
                    // failed page 3 leaves page 2 and maxItems 20.
                    page--;
                    maxItems = maxItems - pagesize;
                }
                showList(!categoryListItems.isEmpty());
                DialogUtils.stopCircularProgress(progressDialog);
                if (e != null && (e.getResponse() != null) && (e.getResponse().getStatus() == 401)) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    @Override
    public void onClick(CategoryItem categoryItem) {
        KeyboardUtils.hideSoftInput(getActivity());
        FragmentUtils.callFragmentAndAddToStack(getActivity(), ItemDetailFragment.newInstance(categoryItem.getCategoryType(),String.valueOf(categoryItem.getItemId())), ItemDetailFragment.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFavChecked(CategoryItem categoryItem, int pos, boolean isChecked) {
        if (!isChecked) {
            JsonObject jsonObjectReq = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            jsonObjectReq.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
            jsonObjectReq.add("categoryType", jsonArray);
            jsonObjectReq.addProperty("itemId", categoryItem.getItemId());
            jsonObjectReq.addProperty("favourite", false);
            jsonObjectReq.addProperty("favouriteType", categoryItem.getCategoryType());
            DialogUtils.startCircularProgress(progressDialog);
            String token = AppUtils.getFirebaseAppToken(getActivity());
            Trace myTrace = FirebasePerformance.getInstance().newTrace("setFavorites");
            myTrace.start();
            NetworkClient.MembershipApi.setMemberShipFavorites(token, jsonObjectReq, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject setMemberFavoriteResponse, Response response) {
                    myTrace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    // The tapped item is removed locally only after the server confirms, and only
                    // if a reload has not replaced the list in the meantime.
                    if (categoryListItems.size() > 0) {
                        if (categoryListItems.remove(categoryItem)) {
                            Log.d("counters",""+categoryItem.getItemId());
                            adapter.notifyDataSetChanged();
                            // Counted so the scroll listener refills the gap this removal leaves
                            // in the server's paging.
                            deletedItemListCount = deletedItemListCount + 1;
                            if (categoryList != null) {
                                // Removing before adding leaves exactly one registration of the
                                // listener.
                                categoryList.removeOnScrollListener(recyclerViewOnScrollListener);
                                categoryList.addOnScrollListener(recyclerViewOnScrollListener);
                            }
                            if (categoryListItems.size() <= 0) {

                                if (categoryList != null) {
                                    categoryList.setVisibility(View.GONE);
                                }
                                if (emptyDataHolder != null)
                                    emptyDataHolder.setVisibility(View.VISIBLE);
                                // When the last row goes, the host is told through sendMessage,
                                // but only if it is a MembershipMainActivity that is not
                                // finishing.
                                if (getActivity() instanceof MembershipMainActivity && !getActivity().isFinishing())
                                    ((MembershipMainActivity) getActivity()).sendMessage("fav_category_list");
                            }
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    myTrace.stop();
                    // Rows are redrawn from the unchanged list after a failed unfavourite.
                    adapter.notifyDataSetChanged();
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (error != null && (error.getResponse() != null) && (error.getResponse().getStatus() == 401)) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * For each local fav_clinic_list broadcast, parses the id extra as an int and removes every
     * held item with that id, redrawing after each removal. Unlike onFavChecked, these removals
     * leave deletedItemListCount unchanged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((categoryListItems != null) && !categoryListItems.isEmpty()) {
                String itemid = intent.getStringExtra("id");
                Boolean flag = intent.getBooleanExtra("flag", true);
                for (int i = 0; i < categoryListItems.size(); i++) {
                    if (Integer.parseInt(itemid) == categoryListItems.get(i).getItemId()) {
                        categoryListItems.remove(i);
                        // Steps back so the entry that slid into index i is checked as well.
                        i--;
                        if (categoryListItems.size() <= 0) {
                            showList(false);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    /**
     * Starts a load once the last row is visible, unless a load is running or the end of the data
     * was reached.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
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
                // True once the last adapter position is on screen; a negative first position
                // means nothing is laid out.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    // A list with at least page * pagesize rows means the current page is
                    // complete. After deletions, with no refill pending, the current page is
                    // refetched to fill the gap; otherwise the next page is requested. Example: 10
                    // rows, maxItems 10, no deletions: page becomes 2 and maxItems 20.
                    if (totalItemCount >= maxItems) {
                        if (deletedItemListCount > 0 && !twoRunSet.get()) {
                            twoRunSet.compareAndSet(false, true);
                            getCategories("", deletedItemListCount);
                        } else {
                            page++;
                            maxItems = maxItems + pagesize;
                            getCategories("");
                        }
                    } else if (deletedItemListCount > 0 && !twoRunSet.get()) {
                        twoRunSet.compareAndSet(false, true);
                        getCategories("", deletedItemListCount);
                        Log.d("", "");
                    }
                }
            }
        }
    };
}
