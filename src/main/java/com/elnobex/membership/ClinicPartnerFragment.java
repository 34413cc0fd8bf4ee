/*
 * Shows a two-column grid of partner categories loaded page by page from the membership API. It
 * also has a search box that opens a separate search screen, and a favourites bar shown when the
 * server reports favourites. Initial view setup, pull-to-refresh, scroll-to-end paging and local
 * broadcasts all load through getCategories, and the executed flag lets only one request run at a
 * time. The request callbacks update the shared list, page counters and view state, then release
 * that flag. Tapping a category opens a map view when fine location permission is granted;
 * otherwise a snackbar leads to the app's settings page.
 */
package com.elnobex.membership;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.MemberCategoryListAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.membership.Category;
import com.elnobex.data.network.model.membership.MemberCategoryResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.ItemOffsetDecoration;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.android.material.snackbar.Snackbar;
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
 * Receives category taps from the adapter through the listener interface it implements.
 */
public class ClinicPartnerFragment extends Fragment implements MemberCategoryListAdapter.MembreCategoryListAdapterListener {
    private static final int PERMISSIONS_REQUEST_LOCATION = 2002;

    /**
     * Accumulates every page of categories received so far. Refresh and search clear it before
     * starting again from page 1, and the adapter is handed this same list.
     */
    List<Category> lists = new ArrayList<>();
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_mp_search)
    EditText edtMpSearch;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.category_list)
    RecyclerView categoryList;
    @BindView(R.id.fav_container)
    LinearLayout favContainer;
    @BindView(R.id.fav_button)
    TextView favButton;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    Unbinder unbinder;
    @BindView(R.id.iv_search_cancel)
    ImageView ivSearchCancel;
    /**
     * Page number last requested. Scroll paging increments it before a request, and the failure
     * handler rolls it back by one if that page is still the latest.
     */
    int page = 1;
   /**
    * Guards getCategories so only one request is in flight. compareAndSet sets it when a request
    * starts and both callbacks clear it, so a call made while it is set does nothing.
    */
   final  AtomicBoolean executed = new AtomicBoolean(false);
    MemberCategoryListAdapter adapter;

    private boolean isLoading = false;
    /**
     * Set once a page returns no categories, which stops scroll paging until a refresh or search
     * resets it.
     */
    private boolean isLastPage = false;
    private GridLayoutManager layoutManager;
    int pagesize = 10;
    /**
     * Item count the list must reach before scrolling to the end asks for another page. It grows
     * by pagesize per page request: with pagesize 10, page 2 is requested once 10 items are loaded
     * and page 3 once 20 are.
     */
    int maxItems = 10;
    /**
     * When set, the next successful response only updates the favourites bar and skips adding
     * categories, then clears the flag.
     */
    private boolean fromBroadCase = false;

    public static ClinicPartnerFragment newInstance() {
        ClinicPartnerFragment fragment = new ClinicPartnerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = DialogUtils.getProgressBar(getActivity());

        // Any of these four local broadcast actions reloads page 1. The receiver lives from
        // onCreate to onDestroy, so it stays registered while the view is destroyed and recreated.
        IntentFilter filter = new IntentFilter("fav_category_list");
        filter.addAction("fav_clinic_list");
        filter.addAction("fav_map_view");
        filter.addAction("fav_favourite_list");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped while a request is running. Otherwise it reloads page 1 and marks the
            // response as broadcast-triggered, so that response refreshes only the favourites bar.
            if (!executed.get()) {
                getCategories(1);
                fromBroadCase = true;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clinic_partner, container, false);
        // Binding must come before initViews because it fills the view fields initViews uses; the
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty and is given lists in the success callback.
        adapter = new MemberCategoryListAdapter(getContext(),new ArrayList<>(), this, null);
        categoryList.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // Items of view type 1 take one of the two columns, and items of type 2 span the
                // full row.
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        categoryList.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);
        categoryList.addItemDecoration(itemDecoration);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Ignored while a request is running. Otherwise the list and paging state are
                // reset so loading starts over from page 1.
                if (executed.get())
                    return;
                if (isLoading)
                    return;
                lists.clear();
                adapter.notifyDataSetChanged();
                isLastPage = false;
                maxItems = pagesize;
                page = 1;
                getCategories(1);
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.addNextFragment(getActivity(), FavoriteFragment.newInstance());


            }
        });
        categoryList.addOnScrollListener(recyclerViewOnScrollListener);
        // Initial load of page 1, which also shows the progress dialog.
        getCategories(1);
    }

    private void initViews(){
        tvTitle.setText(getString(R.string.clinics_and_partners));
        ivCloseIcon.setVisibility(View.INVISIBLE);
        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMpSearch.setText("");
            }
        });
        edtMpSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only for non-blank text; blank text also hides the
                // keyboard.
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
                switch (actionId) {
                    // With a network connection, this screen's list and paging state are reset and
                    // the search screen opens with the trimmed query. Without one, an error is
                    // shown instead. The action is consumed in both cases.
                    case EditorInfo.IME_ACTION_SEARCH:
                        String query = edtMpSearch.getText().toString().trim();

                        KeyboardUtils.hideSoftInput(getActivity());
                        if (NetworkUtils.isNetworkConnected(getActivity())) {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                            isLastPage = false;
                            maxItems = pagesize;
                            page = 1;
                            showSearchScreen(query);
                            trackMixpanel();
                        } else {
                            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends a perksSearched event tagged with the screen name, and only when the app has a
     * Mixpanel instance. If building the properties fails, the event is still sent with whatever
     * was set.
     */
    private void trackMixpanel(){
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("screenName", "PerksScreen");
            } catch (Exception e) {

            }

            mixpanel.track("perksSearched", properties);
        }
    }

    private void showSearchScreen(String query) {
        FragmentUtils.callNextFragment(getActivity(), MSSearchFragment.newInstance(query));
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);


            // Asks for the next page only when the last loaded item is visible, no request is
            // running, the last page hasn't been reached and at least maxItems items exist.
            // Example with pagesize 10: after page 1, totalItemCount 10 meets maxItems 10, so page
            // becomes 2 and maxItems 20.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount
                        && firstVisibleItem >= 0 && totalItemCount >= maxItems) {
                    // Counters advance before the request; the failure handler rolls them back.
                    page = page + 1;
                    maxItems = maxItems + pagesize;
                    // The load-more row is removed again in both callbacks.
                    adapter.addLoadMoreView();
                    getCategories(page);
                }
            }
        }
    };



    /**
     * Starts a request for the given page unless one is already running, in which case the call
     * does nothing. The body asks for PARTNER categories of the current user's group, and pagesize
     * sets the page length. Only page 1 shows the progress dialog; later pages rely on the
     * adapter's load-more row. A Firebase Performance trace times the call and is stopped in both
     * callbacks.
     */
    private void getCategories(int page) {
        if (executed.compareAndSet(false, true)) {
            isLoading = true;
            JsonObject jsonObject = new JsonObject();
            JsonArray array = new JsonArray();
            array.add("PARTNER");
            jsonObject.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);

            jsonObject.add("categoryType", array);
            if (page == 1)
                DialogUtils.startCircularProgress(progressDialog);
            String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());

            final Trace trace = FirebasePerformance
                    .getInstance().newTrace("getMemberCategories");
            trace.start();
            NetworkClient.MembershipApi.getMembershipCategories(firebaseToken, jsonObject, String.valueOf(page), "" + pagesize, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    trace.stop();

                    DialogUtils.stopCircularProgress(progressDialog);
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    adapter.removeLoadMoreView();
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        // The response is turned back into a JSON string and parsed into
                        // MemberCategoryResponse.
                        MemberCategoryResponse memberCategoryResponse = gson.fromJson(jsonObject + "", MemberCategoryResponse.class);
                        // With the view gone, the next view's own load sets the favourites bar.
                        if (favContainer != null) {
                            favContainer.setVisibility(memberCategoryResponse.getIsFavouriteAvailable() ? View.VISIBLE : View.GONE);
                        }
                        if (!fromBroadCase) {
                            // An empty or missing category list marks the last page, which stops
                            // scroll paging.
                            if (memberCategoryResponse.getCategories() != null && memberCategoryResponse.getCategories().size() > 0) {
                                // Pages accumulate in lists, and the adapter receives the same
                                // list each time.
                                lists.addAll(memberCategoryResponse.getCategories());
                                adapter.setItems(lists);
                                try {
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {

                                }
                            } else {
                                isLastPage = true;
                            }
                        } else {
                            fromBroadCase = false;
                        }
                    }
                    isLoading = false;
                    // Released only after the list and flags are updated, so the next load starts
                    // from the new state.
                    executed.compareAndSet(true, false);
                }

                @Override
                public void failure(RetrofitError error) {
                    trace.stop();
                    isLoading = false;
                    executed.compareAndSet(true, false);
                    // Rolls back only if no later page was requested since. For example, page 3
                    // failing while page is 3 sets page to 2 and lowers maxItems by pagesize, so
                    // scrolling to the end retries page 3. A failure on page 1 leaves the counters
                    // alone.
                    if (page > 1 && ClinicPartnerFragment.this.page == page) {
                        ClinicPartnerFragment.this.page = page - 1;
                        maxItems = maxItems - pagesize;
                    }
                    adapter.removeLoadMoreView();

                    DialogUtils.stopCircularProgress(progressDialog);
                    if (swiperefresh != null) {
                        swiperefresh.setRefreshing(false);
                    }
                    int statusCode = 401;
                    // Only an HTTP response with status 401 triggers an app-wide token refresh;
                    // the request itself is not retried here.
                    if (error != null && error.getResponse() != null) {
                        statusCode = error.getResponse().getStatus();
                        if (statusCode == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            });
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a five-second snackbar about location permission with a Settings action; it does not
     * request the permission itself. The context is cast to Activity to reach its content root.
     */
    public void askforLocationPermission(){
        Snackbar permssionSnackbar = Snackbar.make(((Activity) getContext()).findViewById(android.R.id.content),
                getString(R.string.location_permission_prompt), 5000);
        permssionSnackbar.setAction("Settings", new SettingsListener());
        permssionSnackbar.show();
    }

    /**
     * Opens this app's details page in system settings, where the user can grant the permission.
     */
    private class SettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getActivity().getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. Callbacks that arrive later find swiperefresh and
        // favContainer null, which the success and failure handlers check for.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(String type, String tag, String name, String placeholderText) {

        if (hasLocationPermission()) {
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentUtils.callFragmentAndAddToStack(
                    getActivity(),
                    CategoryMapViewFragment.newInstance(type, tag, name, placeholderText),
                    type);
        }
        else {
            askforLocationPermission();
        }
    }
}
