/*
 * Shows a paged, searchable list of membership category items loaded from the membership API, in
 * either an "ALL" or a "NEARBY" mode. The mode buttons, pull-to-refresh, the search action and the
 * clear-search icon all reset the paging state, clear the shared item list and call getItemList.
 * The scroll listener calls it again for each further page. The executed flag lets only one
 * request run at a time, and both network callbacks clear it. Favourite flags stay in step in two
 * ways: a local broadcast received from elsewhere, and onFavChecked, which posts the change and
 * then forwards it through the hosting activity.
 */
package com.elnobex.membership;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.elnobex.utils.NetworkUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also serves as the adapter's callback, so row taps and favourite toggles from the list arrive at
 * onClick and onFavChecked below.
 */
public class MemberClinicList extends Fragment implements MemberClinicAndPanelListAdapter.MemberClinicPanelListCallback {

    /**
     * Argument keys in the order newInstance writes them: 1 is categoryId, 2 is categoryType, 3 is
     * the title name, 4 is panelClinicType.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    /**
     * Starts at 10, becomes 0 after All is tapped and 1 after Nearby. Pull-to-refresh treats 10
     * and 0 alike as ALL and 1 as NEARBY; for any other value a refresh loads nothing.
     */
    private int currentPosition = 10;
    Unbinder unbinder;
    @BindView(R.id.btnShowAll)
    Button btnShowAll;
    @BindView(R.id.btnShowNearby)
    Button btnShowNearby;
    @BindView(R.id.btnShowMap)
    Button btnShowMap;
    @BindView(R.id.edt_mp_search)
    EditText edtMpSearch;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.iv_search_cancel)
    ImageView ivSearchCancel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.lyt_search)
    LinearLayout lytSearch;
    @BindView(R.id.tv_empty_search)
    TextView tvEmptySearch;
    @BindView(R.id.img_search_fail)
    ImageView imgSearchFail;

    private Dialog progressDialog;
    private String categoryId;
    private String categoryType;
    private String name = "";
    private MemberClinicAndPanelListAdapter adapter;
    private boolean passed = false;
    private String panelClinicType;
    /**
     * The same list instance is handed to every adapter created here and is cleared in place, so
     * each adapter keeps seeing the current rows.
     */
    private List<CategoryItem> categoryListItems = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Sent unchanged to the server as "requestType"; only "ALL" and "NEARBY" are assigned here.
     */
    private String requestType = "ALL";
    /**
     * page is 1-based and goes into the request. maxItems is the item count the list must reach
     * before the scroll listener asks for another page, and it grows by pagesize each time.
     * Example: page 1 returns 10 items, 10 >= 10, so page 2 is requested and maxItems becomes 20.
     * If page 1 returned only 7, 7 < 10 and no more pages are asked for.
     */
    int page = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    int maxItems = 10;
    int pagesize = 10;
    /**
     * True while a getItemList request is in flight. compareAndSet in getItemList drops any call
     * made in the meantime, and both callbacks set it back to false.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);


    /**
     * categoryId must hold an integer string, because getItemList parses it with Integer.parseInt
     * for every request.
     */
    public static MemberClinicList newInstance(String categoryId, String categoryType, String name, String panelClinicType){
        MemberClinicList f = new MemberClinicList();
        Bundle b = new Bundle();
        b.putString(ARG_PARAM1,categoryId);
        b.putString(ARG_PARAM2,categoryType);
        b.putString(ARG_PARAM3,name);
        b.putString(ARG_PARAM4,panelClinicType);
        f.setArguments(b);
        return f;
    }

    /**
     * The framework recreates fragments through this constructor; the values come back through
     * getArguments in onCreate.
     */
    public MemberClinicList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_PARAM1);
            categoryType = getArguments().getString(ARG_PARAM2);
            name = getArguments().getString(ARG_PARAM3);
            panelClinicType = getArguments().getString(ARG_PARAM4);
        }
        // Registered for the fragment's whole lifetime rather than the view's, so broadcasts can
        // update categoryListItems while no view exists; the adapter null check in the receiver
        // covers that case.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("fav_clinic_list"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Expects an "id" extra holding a numeric string and a boolean "flag" that defaults to true.
     * Every row whose item id matches gets the flag, since the loop does not stop at the first
     * match.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (categoryListItems != null && !categoryListItems.isEmpty()) {
                String itemId = intent.getStringExtra("id");
                Boolean isFav = intent.getBooleanExtra("flag", true);
                for (int i = 0; i < categoryListItems.size(); i++) {
                    if (Integer.parseInt(itemId) == categoryListItems.get(i).getItemId()) {
                        categoryListItems.get(i).setIsFavourite(isFav);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_member_clinic_list, container, false);
        // Binds the @BindView fields to this view; onDestroyView unbinds them, which is why the
        // async callbacks null-check the views.
        unbinder = ButterKnife.bind(this, view);
        // Created once per view; getItemList shows it only for page 1 loads.
        progressDialog = DialogUtils.getProgressBar(getContext());
        tvTitle.setText(name);
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole fragment stack, whereas the back arrow pops only this fragment.
                FragmentUtils.clearStack(getActivity());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        passed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter gone, network or broadcast callbacks that arrive after the view is
        // destroyed skip their adapter updates.
        adapter = null;
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fragment returning from the back stack keeps its old items, so the list is emptied
        // here before page 1 is loaded again, which avoids duplicated rows.
        adapter = null;
        categoryListItems.clear();
        list.setAdapter(null);

        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);

        adapter = new MemberClinicAndPanelListAdapter(getContext(), categoryListItems,this);
        list.setAdapter(adapter);
        // The first load uses an empty query and whatever requestType the field holds at this
        // point.
        getItemList("");

        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // This method performs the actual data-refresh operation.
                        // The method calls setRefreshing(false) when it's finished.
                        if (!executed.get()) {
                            // A refresh is ignored while a page is loading; the swipe indicator is
                            // turned off only by the request callbacks.
                            if (isLoading) { return; }
                            // Both branches repeat the same reset (page 1, not last page, maxItems
                            // back to one page, rows cleared) and differ only in requestType. They
                            // reload with the current search text.
                            if (currentPosition == 10 || currentPosition == 0) {
                                requestType = "ALL";
                                page = 1;
                                isLastPage = false;
                                maxItems = pagesize;
                                categoryListItems.clear();
                                adapter.notifyDataSetChanged();
                                String searchText = edtMpSearch.getText().toString().trim();
                                getItemList(searchText);
                            } else if (currentPosition == 1) {
                                requestType = "NEARBY";
                                page = 1;
                                isLastPage = false;
                                maxItems = pagesize;
                                categoryListItems.clear();
                                adapter.notifyDataSetChanged();
                                String searchText = edtMpSearch.getText().toString().trim();
                                getItemList(searchText);
                            }
                        }
                    }
                }
        );
        // All starts out selected, matching the default requestType of "ALL".
        btnShowAll.setSelected(true);
        btnShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMixpanel("allSelected","ClinicsListViewScreen");
                btnShowAll.setSelected(true);
                btnShowNearby.setSelected(false);
                btnShowMap.setSelected(false);

                // Builds a new adapter over the same item list. Removing the scroll listener
                // before adding it keeps exactly one copy attached, since adding it alone would
                // register a duplicate.
                adapter = null;
                categoryListItems.clear();
                list.setLayoutManager(layoutManager);
                adapter = new MemberClinicAndPanelListAdapter(getContext(), categoryListItems,MemberClinicList.this);
                list.setAdapter(adapter);
                list.removeOnScrollListener(recyclerViewOnScrollListener);
                list.addOnScrollListener(recyclerViewOnScrollListener);
                // Recorded so that a later pull-to-refresh reloads in ALL mode.
                currentPosition = 0;
                requestType = "ALL";
                page = 1;
                maxItems = pagesize;
                isLastPage = false;
                String searchText = edtMpSearch.getText().toString().trim();
                getItemList(searchText);
            }
        });

        btnShowNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMixpanel("nearbyTapped","ClinicsListViewScreen");
                btnShowAll.setSelected(false);
                btnShowNearby.setSelected(true);
                btnShowMap.setSelected(false);
                adapter = null;
                categoryListItems.clear();
                list.setLayoutManager(layoutManager);
                adapter = new MemberClinicAndPanelListAdapter(getContext(), categoryListItems,MemberClinicList.this);
                list.setAdapter(adapter);
                list.removeOnScrollListener(recyclerViewOnScrollListener);
                list.addOnScrollListener(recyclerViewOnScrollListener);
                // Recorded so that a later pull-to-refresh reloads in NEARBY mode.
                currentPosition = 1;
                page = 1;
                maxItems = pagesize;
                isLastPage = false;
                requestType = "NEARBY";
                String searchText = edtMpSearch.getText().toString().trim();
                getItemList(searchText);
            }
        });
        btnShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnShowAll.setSelected(false);
                btnShowNearby.setSelected(false);
                btnShowMap.setSelected(true);
                KeyboardUtils.hideSoftInput(getActivity());
                // Hides the keyboard first, then pops this fragment off the back stack, the same
                // as the back arrow.
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });
        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a request is in flight. Setting empty text also fires
                // afterTextChanged below, which hides this icon and the keyboard before page 1 is
                // reloaded without a query.
                if (executed.get()) { return; }
                edtMpSearch.setText("");
                page = 1;
                maxItems = pagesize;
                isLastPage = false;
                categoryListItems.clear();
                adapter.notifyDataSetChanged();
                getItemList("");
            }
        });
        edtMpSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only toggles the clear icon; no search runs until the keyboard's search
                // action.
                if (s.toString().trim().length() > 0) {
                    ivSearchCancel.setVisibility(View.VISIBLE);
                } else {
                    ivSearchCancel.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }
        });
        edtMpSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The network check comes before the in-flight check. Returning true consumes the
                // search action even when the request is skipped.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str_honorifics = edtMpSearch.getText().toString().trim();
                    KeyboardUtils.hideSoftInput(getActivity());
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        if (executed.get()) { return true; }
                        page = 1;
                        isLastPage = false;
                        maxItems = pagesize;
                        categoryListItems.clear();
                        adapter.notifyDataSetChanged();
                        getItemList(str_honorifics);
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                    }
                    return true;
                }
                return false;
            }
        });
        list.addOnScrollListener(recyclerViewOnScrollListener);
    }

    /**
     * Requests the next page when the last row is visible, no load is running, the last page has
     * not been reached and the list holds at least maxItems rows. Example: with 10 rows, first
     * visible 4 and 6 visible, 4 + 6 >= 10, so page 2 is fetched. The firstVisibleItem >= 0 test
     * excludes the -1 that the layout manager returns when nothing is shown.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading && !isLastPage) { // It may have data
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount &&
                        firstVisibleItem >= 0 &&
                        totalItemCount >= maxItems) {
                    page++;
                    maxItems = maxItems + pagesize;
                    // The load-more row is appended before the request; both callbacks remove it
                    // before any new rows are added.
                    adapter.addLoadMoreView();// Add the last position record load more animation
                    getItemList(edtMpSearch.getText().toString().trim());
                }
            }
        }
    };

    /**
     * Loads one page with the current requestType, page and pagesize and the given search text.
     * New rows are appended to categoryListItems, so callers that want a fresh list must clear it
     * first. The request body carries the user's group, the parsed categoryId, the category and
     * panel types and the app's current latitude and longitude.
     */
    private void getItemList(String query) {
        if (executed.compareAndSet(false, true)) {
            isLoading = true;
            JsonObject json = new JsonObject();
            json.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
            json.addProperty("categoryId", Integer.parseInt(categoryId));
            json.addProperty("categoryType", categoryType);
            json.addProperty("panelClinicType", panelClinicType);
            json.addProperty("requestType", requestType);
            json.addProperty("latitude", DAWApp.getInstance().getLocation().getLatitude());
            json.addProperty("longitude", DAWApp.getInstance().getLocation().getLongitude());
            // Only the first page shows the blocking spinner; later pages rely on the load-more
            // row.
            if (page == 1) {
                DialogUtils.startCircularProgress(progressDialog);
            }
            String token = AppUtils.getFirebaseAppToken(getActivity());
            Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategoryItems");
            myTrace.start();
            // page and pagesize travel as strings next to the query; the callbacks below run when
            // the response or an error arrives.
            NetworkClient.MembershipApi.getMemberShipItems(token, json, String.valueOf(page), pagesize + "", query, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    myTrace.stop();
                    // May be null if the view was unbound before the response arrived.
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        // The JsonObject is turned back into text and parsed into the response
                        // model.
                        MemberCategoryItemResponse memberCategoryItemResponse = gson.fromJson(jsonObject + "", MemberCategoryItemResponse.class);
                        if (adapter != null) {
                            adapter.removeLoadMoreView();
                        }
                        // A non-empty page is appended and the list is shown. An empty page after
                        // earlier rows marks the last page, which stops the scroll listener. An
                        // empty first result shows the search-failed image and message instead.
                        if (memberCategoryItemResponse.getCategoryItems() != null && memberCategoryItemResponse.getCategoryItems().size() > 0) {
                            if(!TextUtils.isEmpty(query)){
                                // The count logged is this page's size, not the total; with a
                                // query, each later page is logged again with its own count.
                                trackMixpanelSearch(query,memberCategoryItemResponse.getCategoryItems().size()+"");
                            }
                            categoryListItems.addAll(memberCategoryItemResponse.getCategoryItems());
                            if (adapter != null) {
                                adapter.setItems(categoryListItems);
                                adapter.notifyDataSetChanged();
                            }
                            if (list != null) {
                                list.setVisibility(View.VISIBLE);
                                imgSearchFail.setVisibility(View.GONE);
                                tvEmptySearch.setVisibility(View.GONE);
                            }
                        } else {
                            if (!categoryListItems.isEmpty()) {
                                isLastPage = true;
                            } else {
                                if(!TextUtils.isEmpty(query)){
                                    trackMixpanelSearch(query,"0");
                                }
                                if (list != null) {
                                    list.setVisibility(View.GONE);
                                    imgSearchFail.setVisibility(View.VISIBLE);
                                    tvEmptySearch.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    // Reached even when jsonObject is null, so the loading flags are cleared in
                    // that case too.
                    isLoading = false;
                    executed.compareAndSet(true, false);
                }

                @Override
                public void failure(RetrofitError error) {
                    myTrace.stop();
                    // Clears the in-flight flag first so that new requests are accepted again. A
                    // 401 starts the app-level token refresh; this request is not retried here.
                    executed.compareAndSet(true, false);
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    if (adapter != null) {
                        adapter.removeLoadMoreView();
                    }
                    isLoading = false;
                    DialogUtils.stopCircularProgress(progressDialog);
                    if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 401){
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(CategoryItem item) {
        trackMixpanel("clinicSelected","ClinicsListViewScreen");
        KeyboardUtils.hideSoftInput(getActivity());
        FragmentUtils.callFragmentAndAddToStack(getActivity(), ItemDetailFragment.newInstance(categoryType, String.valueOf(item.getItemId())), ItemDetailFragment.class.getName());
    }
    /**
     * Sends the event with a single screenName property; nothing is sent when the app has no
     * Mixpanel instance. An exception from put is swallowed and the event is still tracked.
     */
    private void trackMixpanel(String eventName, String screenName){
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("screenName", screenName);
            } catch (Exception e) {
            }
            mixpanelAPI.track(eventName, props);
        }
    }
    /**
     * Called from getItemList only when the query is non-empty. Null arguments are left out of the
     * properties, and screenName is always added.
     */
    private void trackMixpanelSearch(String searchedText, String searchResultCount){
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                if(searchedText != null){
                    props.put("searchedText", searchedText);
                }
                if(searchResultCount != null){
                    props.put("searchResultCount", searchResultCount);
                }
                props.put("screenName","ClinicsListViewScreen");
            } catch (Exception e) {
            }
            mixpanelAPI.track("clinicSearched", props);
        }
    }

    /**
     * The favourite is sent to the server first. The tapped item changes only when the response
     * arrives, so a reload in between does not change which item is set.
     */
    @Override
    public void onFavChecked(CategoryItem item, int pos, boolean isChecked) {
        // categoryType is sent as an empty JSON array, while favouriteType comes from the item
        // itself.
        JsonObject json = new JsonObject();
        JsonArray jsonCategoryType = new JsonArray();
        json.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        json.add("categoryType", jsonCategoryType);
        json.addProperty("itemId", item.getItemId());
        json.addProperty("favourite", isChecked);
        json.addProperty("favouriteType", item.getCategoryType());

        String token = AppUtils.getFirebaseAppToken(getActivity());
        Trace myTrace = FirebasePerformance.getInstance().newTrace("setFavorites");
        myTrace.start();
        NetworkClient.MembershipApi.setMemberShipFavorites(token, json, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                // Updates the captured item object itself, so the change lands on that object
                // whether or not it is still in the list.
                item.setIsFavourite(isChecked);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The host must be a MembershipMainActivity, because of the cast; the null check
                // skips the forward when the fragment is already detached.
                if (getActivity() != null) {
                    ((MembershipMainActivity) getActivity()).sendMessage("fav_map_view", item.getItemId() + "", isChecked);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                // On failure the flag is set to the opposite of the requested state, isChecked
                // negated, and the rows are redrawn.
                item.setIsFavourite(!isChecked);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                DialogUtils.stopCircularProgress(progressDialog);
                if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 401){
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }
}
