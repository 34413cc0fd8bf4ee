/*
 * Shows a two-column grid of marketplace categories that a network API returns page by page,
 * filtered by the parent category id and category types passed in the arguments. onResume resets
 * to page 1 and fetches. Scrolling to the end appends later pages behind a load-more row, and
 * swipe-to-refresh clears the grid and starts again. The executed flag lets only one request run
 * at a time, while loading stops scroll and refresh from firing again. Pending deep-link values
 * are read once from the app singleton when the views are built, and tapping a cell opens either a
 * nested instance of this fragment or an items screen.
 */
package com.elnobex.marketplace;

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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.Category;
import com.elnobex.data.network.model.marketplace.Category2;
import com.elnobex.data.network.model.marketplace.CurrentLocation;
import com.elnobex.data.network.model.marketplace.MarketplaceModel;
import com.elnobex.utils.ActivityUtils;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.NetworkUtils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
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
 * Registers itself as the adapter's click listener, so taps on cells arrive in
 * recyclerViewOnItemClicked.
 */
public class MarketPlaceDocFragment extends Fragment implements View.OnClickListener, CategoryAdapter.RecyclerViewClickListener {
    private static final String TAG = "MarketPlaceDocFragment";

    private RecyclerView rvCategory;
    private CategoryAdapter categoryAdapter;
    /**
     * Passed to the adapter when it is created. Every change here is made in place and followed by
     * notifyDataSetChanged.
     */
    private List<Category> categoryList = new ArrayList<>();
    private ViewGroup parentView;
    private String[] categoryArray = {"PRODUCT", "SERVICE"};
    private String[] shopArray = {"SHOP"};
    /**
     * Default types sent with the request when no arguments are given; newInstance arguments
     * replace it.
     */
    private String[] categoryType = {"PRODUCT", "SERVICE"};
    /**
     * Set true by the scroll listener before a later page is requested, and cleared in both
     * success and failure, so a request that drops out early does not hold it.
     */
    private boolean loading = false;
    /**
     * Last page requested. It is pre-incremented on scroll, reset to 1 on refresh and resume, and
     * rolled back when a later page fails.
     */
    private int page = 1;
    private int pageSize = 10;
    private int pageShop = 1;
    /**
     * Parent category id sent as primaryCategoryId. It stays "0" when the fragment is built
     * without arguments, as the base activity does.
     */
    private String categoryId = "0";
    private boolean isChildCategory = false;
    private Dialog progressDialog;
    private String title = "MARKETPLACE";
    private String actionBarTitle = "";

    private SwipeRefreshLayout swiperefresh;

    private View rootView;
    private int visibleItemCount, totalItemCount, pastVisiblesItems;

    /**
     * Total reported by the server. It starts at 1, so the first load-more check (0 items < 1) can
     * pass before any response has arrived.
     */
    private int totalItems = 1;
    /**
     * Request guard: compareAndSet(false, true) claims it when a request starts, and both
     * callbacks release it.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);
    private boolean fromDeeplink;

    /**
     * The bundle keys written here must match the ones onCreate reads. dealCategoryName becomes
     * the action bar title.
     */
    public static MarketPlaceDocFragment newInstance(String primaryCategoryId, String name, String[] categoryType, boolean isChildCategory, boolean isFromDL, String dealCategoryName) {
        MarketPlaceDocFragment mpDocFragment = new MarketPlaceDocFragment();
        Bundle args = new Bundle();
        args.putString("PARENTCATEGORYID", primaryCategoryId);
        args.putStringArray("CATEGORYTYPE", categoryType);
        args.putBoolean("ISCHILDCATEGORY", isChildCategory);
        args.putString("NAME", name);
        args.putString("ACTIONBAR_TITLE", dealCategoryName);
        args.putBoolean("FROM_DEEPLINK", isFromDL);
        mpDocFragment.setArguments(args);

        return mpDocFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the field defaults stay in place. A missing key in a present bundle
        // yields null or false.
        if (getArguments() != null) {
            categoryId = getArguments().getString("PARENTCATEGORYID");
            categoryType = getArguments().getStringArray("CATEGORYTYPE");
            isChildCategory = getArguments().getBoolean("ISCHILDCATEGORY");
            title = getArguments().getString("NAME");
            actionBarTitle=getArguments().getString("ACTIONBAR_TITLE");
            fromDeeplink=getArguments().getBoolean("FROM_DEEPLINK");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_doc_marketplace, container, false);
        // Obtained here because onResume and onPause register and unregister the receiver through
        // it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs before the analytics loggers are created, so its deep-link handling
        // relies only on Mixpanel. Category clicks need the Firebase and Facebook loggers set up
        // afterwards.
        initViews();
        initGoogleAnalytics();
        initFaceBookEvents();
    }

    /**
     * Sends a screenView event only when the app holds a Mixpanel instance. A JSON put error is
     * swallowed, and the event still goes out with whatever properties were set.
     */
    private void trackMixpanel(String event, String actionbarTitle) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("screenName", event);
                props.put("screenTitle", actionbarTitle);
            } catch (Exception ex) {
            }
            mixpanelAPI.track("screenView", props);
        }
    }

    private void initViews() {
        trackMixpanel("ProductsScreen",actionBarTitle);
        parentView = (ViewGroup) rootView.findViewById(R.id.constraintL);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Skips the refresh while a request is in flight or a load-more is pending.
                // Otherwise it restarts from page 1 with an emptied grid.
                if (!executed.get()) {
                    if (loading)
                        return;
                    page = 1;
                    categoryList.clear();
                    categoryAdapter.notifyDataSetChanged();
                    getCategories(page, pageSize);
                }
            }
        });
        rvCategory = rootView.findViewById(R.id.rv_mp_grid);
        rvCategory.setHasFixedSize(true);
        rvCategory.setItemViewCacheSize(20);
        rvCategory.setDrawingCacheEnabled(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        // Adapter view type 1 takes one of the two columns and type 2 spans both.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (categoryAdapter.getItemViewType(position)) {
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        rvCategory.setLayoutManager(gridLayoutManager);

        rvCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls never trigger paging.
                if (dy < 0) {
                    return;
                }
                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                totalItemCount =
                        recyclerView.getLayoutManager().getItemCount();
                pastVisiblesItems = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Loads more only when idle, short of the server total, and the last child is
                // visible. For example, 6 children from position 14 of 20 gives 6+14=20 >= 20,
                // which triggers.
                if (!loading && (categoryList.size() < totalItems) && (visibleItemCount + pastVisiblesItems >= totalItemCount)) {
                    loading = true;
                    if (NetworkUtils.isNetworkConnected(FacebookSdk.getApplicationContext())) {
                        categoryAdapter.addLoadMoreView();
                        // Pre-increment stores the new page before the request, so the failure
                        // callback can compare against it and roll it back.
                        getCategories(++page, pageSize);
                    } else {
                        // Reset here because no request will be made to clear it.
                        loading = false;
                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.connection_error));
                    }
                }
            }
        });

        categoryAdapter = new CategoryAdapter(getActivity(), categoryList, this);
        rvCategory.setAdapter(categoryAdapter);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        // Runs last so the adapter, layout manager and progress dialog already exist before any
        // fragment transaction.
        checkDeeplink();
    }

    /**
     * Consumes the five deep-link values held by the app singleton. An item link takes priority
     * over a category link.
     */
    private void checkDeeplink() {
        String deepLinkMPItemID = DAWApp.getInstance().getDeepLinkMPItemID();
        String deepLinkMPItemType = DAWApp.getInstance().getDeepLinkMPItemType();
        String deepLinkMPCategoryId = DAWApp.getInstance().getDeepLinkMPCategoryID();
        String deepLinkMPCHildCategory = DAWApp.getInstance().getDeepLinkMPChildCategory();
        String deepLinkMPCategoryType = DAWApp.getInstance().getDeepLinkMPCategoryType();

        // All values are cleared before acting, so a link is handled once even when parsing below
        // throws.
        DAWApp.getInstance().setDeepLinkMPItemID(null);
        DAWApp.getInstance().setDeepLinkMPItemType(null);
        DAWApp.getInstance().setDeepLinkMPCategoryID(null);
        DAWApp.getInstance().setDeepLinkMPChildCategory(null);
        DAWApp.getInstance().setDeepLinkMPCategoryType(null);

        // An item link adds the details screen on top of this one, keeping this grid underneath on
        // the back stack.
        if ((deepLinkMPItemID != null) && (deepLinkMPItemType != null)) {
            try {
                int mpItemID = Integer.parseInt(deepLinkMPItemID);
                trackMixpanelProduct("productSelected",deepLinkMPItemID);
                MPItemDetailsFragment fragment = MPItemDetailsFragment.newInstance(mpItemID, "", deepLinkMPItemType, true);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commit();

            } catch (Exception e) {
                Log.e("ERR", e.getMessage() + "");
            }

            // Returns even when parsing failed, so an item link never falls through to the
            // category branch.
            return;
        }

        // A category link needs all three values. Child "true" (any case) opens a nested grid, and
        // anything else opens the item list.
        if ((deepLinkMPCategoryId != null) && (deepLinkMPCHildCategory != null) && (deepLinkMPCategoryType != null)) {
            try {
                // Parsing also validates the id: a non-numeric id throws and is logged, and
                // nothing opens. The child branch passes the original string.
                int mpCategoryID = Integer.parseInt(deepLinkMPCategoryId);

                if ("true".equalsIgnoreCase(deepLinkMPCHildCategory)) {
                    MarketPlaceDocFragment docFragment = MarketPlaceDocFragment.newInstance(deepLinkMPCategoryId, "", new String[]{deepLinkMPCategoryType}, true, true,actionBarTitle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, docFragment).addToBackStack("" + deepLinkMPCategoryId).commit();
                } else {
                    FragmentUtils.callNextFragment(getActivity(), MPCategoryItemsFragment.newInstance(mpCategoryID, deepLinkMPCategoryType, true,actionBarTitle));
                }
            } catch (Exception e) {
                Log.e("ERR", e.getMessage() + "");
            }
        }

    }


    /**
     * analytics - firebase, facebook
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;

    private void initGoogleAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    private void initFaceBookEvents() {
        mFbLogger = AppEventsLogger.newLogger(getActivity());
    }

    /**
     * Adds itemId only when prodID is non-null. screenName is fixed to ProductsScreen whatever the
     * caller.
     */
    private void trackMixpanelProduct(String event, String prodID) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                if (prodID != null){
                    props.put("itemId", prodID);
                }
                props.put("screenName", "ProductsScreen");
            } catch (Exception ex) {
            }
            mixpanelAPI.track(event, props);
        }
    }

    /**
     * The prodID argument is sent as subCategoryName. The caller passes the category name.
     */
    private void trackMixpaneSubCategory(String prodID, String screenName) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                if (prodID != null){
                    props.put("subCategoryName", prodID);
                }
                props.put("screenName", screenName);
            } catch (Exception ex) {
            }
            mixpanelAPI.track("subCategorySelected", props);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Works with the clear in onPause: each resume reloads from page 1 into an empty list, so
        // items are not duplicated.
        page = 1;
        // The same receiver is registered under three actions. The single unregisterReceiver in
        // onPause removes all of them.
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_CATEGORY"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_BACK"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_SEARCH"));
        ((MarketplaceHomeMainActivity) getActivity())
                .updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.CATEGORY, actionBarTitle);
        getCategories(page, pageSize);
    }

    /**
     * Only MENU_BACK acts, restoring this screen's title when it is hosted by
     * MarketplaceHomeMainActivity. Other actions are only logged.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.e(TAG, "broadcast received:" + intent.getAction());
            if ("MENU_BACK".equalsIgnoreCase(intent.getAction())) {
                if (!(getActivity() instanceof MarketplaceHomeMainActivity)) {
                    return;
                }
                if (actionBarTitle == null) {
                    return;
                }
                ((MarketplaceHomeMainActivity) getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.CATEGORY,
                        actionBarTitle);
            }
        }
    };

    /**
     * Builds the request location from the app's stored coordinates and sends nothing when
     * offline, only showing the connection error.
     */
    private void getCategories(int page, int limit) {
        CurrentLocation location = new CurrentLocation();
        location.setLatitude(DAWApp.getInstance().getLocation().getLatitude());
        location.setLongitude(DAWApp.getInstance().getLocation().getLongitude());
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            getCategories(page, limit, location);
        } else {
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                ActivityUtils.goToNextActivity(getContext(), MarketPlaceWorkInfoActivity.class);
                break;
            case R.id.iv_back_arrow:
                getActivity().finish();
                break;
            case R.id.iv_search_icon:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onResume: unregister broadcast");
        localBroadcastManager.unregisterReceiver(broadcastListener);
        // Emptied while paused so the reload in onResume starts clean.
        categoryList.clear();
        categoryAdapter.notifyDataSetChanged();

    }

    private void showSearchScreen(String strItems) {
        FragmentUtils.callNextFragment(getActivity(), MPSearchFragment.newInstance(strItems));
    }

    LocalBroadcastManager localBroadcastManager;

    private void getCategories(int page, int pageSize, CurrentLocation location) {
        // A call made while another request is in flight is dropped silently, with no queueing.
        if (executed.compareAndSet(false, true)) {
            // The blocking spinner is shown only for the first page and not during a swipe
            // refresh, which already shows its own indicator.
            if (page == 1) {
                if (!swiperefresh.isRefreshing())
                    DialogUtils.startCircularProgress(progressDialog);
            }
            String accessToken = AppUtils.getFirebaseAppToken(getActivity());
            String currentpage = String.valueOf(page);
            String limit = String.valueOf(pageSize);
            Category2 category = new Category2();
            category.setCategroyType(categoryType);
            category.setPrimaryCategoryId(categoryId);
            category.setLocation(location);
            // Page and limit travel as strings, and the body carries types, parent id and
            // location.
            NetworkClient.MarketPlaceAPI.getPrimaryCategories(accessToken, currentpage, limit, category, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        // The JsonObject is turned back into text and parsed into
                        // MarketplaceModel. A null body or null result adds nothing but still
                        // resets state.
                        MarketplaceModel obj = gson.fromJson("" + jsonObject, MarketplaceModel.class);
                        if (obj != null) {
                            notifyCategoryAdapter(obj);
                        }
                    }
                    // State is reset after the adapter update so that scroll events during notify
                    // cannot start another page.
                    loading = false;
                    swiperefresh.setRefreshing(false);
                    executed.compareAndSet(true, false);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    loading = false;
                    // A failed later page takes its load-more row and page back, so the next
                    // scroll asks for it again.
                    if (page > 1 && MarketPlaceDocFragment.this.page == page) {
                        categoryAdapter.removeLoadMoreView();
                        MarketPlaceDocFragment.this.page--;
                    }
                    swiperefresh.setRefreshing(false);
                    DialogUtils.stopCircularProgress(progressDialog);

                    // 401 asks the app to refresh its token and 400 pops this screen. Other
                    // statuses, or errors with no response, only reset state.
                    if(retrofitError!=null && retrofitError.getResponse()!= null) {
                        int statusCode = retrofitError.getResponse().getStatus();
                        if (statusCode == 401) {
                            DAWApp.getInstance().refreshToken();
                        } else if (statusCode == 400) {
                            FragmentUtils.popBackStackFragment(getActivity());
                        }
                    }
                    // Released last so no new request can begin while the failure is still being
                    // handled.
                    executed.compareAndSet(true, false);
                }
            });
        }
    }

    @Override
    public void recyclerViewOnItemClicked(View view, int position) {
        // Ignores positions at or past the list size, such as the load-more row appended after the
        // data.
        if (categoryList == null)
            return;

        if (position >= categoryList.size())
            return;

        Category category = categoryList.get(position);

        Bundle itemBundle = new Bundle();
        itemBundle.putInt("item_category_id", category.getCategoryId());
        itemBundle.putString("item_category_name", category.getName());
        // Both loggers are set up in onActivityCreated, so clicks depend on that having run.
        mFirebaseAnalytics.logEvent("view_item_list", itemBundle);
        mFbLogger.logEvent("view_item_list", itemBundle);

        // A child category opens a nested grid with its id, its single type and its name as title.
        // Otherwise the category's item list opens. Both replace this screen on the back stack.
        if (category.getChildCategory()) {
            trackMixpaneSubCategory(category.getName(),"MPCategoriesScreen");
            MarketPlaceDocFragment docFragment =
                    MarketPlaceDocFragment.newInstance("" + category.getCategoryId().intValue(), category.getName(), new String[]{category.getCategoryType()}, true,fromDeeplink,category.getName());
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, docFragment).addToBackStack(null).commit();
        } else {
            MPCategoryItemsFragment fragment = MPCategoryItemsFragment.newInstance(category.getCategoryId(), category.getName(),fromDeeplink,category.getName());
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
        }
    }


    /**
     * Applies one page of results. The load-more row is removed for any page above 1 before the
     * contents are checked, so an empty later page still clears it.
     */
    private void notifyCategoryAdapter(MarketplaceModel marketplaceModel) {
        if (page > 1) {
            categoryAdapter.removeLoadMoreView();
        }
        if (marketplaceModel.getCategories() != null && !marketplaceModel.getCategories().isEmpty()) {
            // The total is updated only from non-empty pages. An empty page leaves the previous
            // total and the list untouched.
            totalItems = marketplaceModel.getTotal();
            if(marketplaceModel.getCategories().size()>0) {
                Category category = marketplaceModel.getCategories().get(0);
                // The first category's parent name becomes the title unless it is "N/A" (any
                // case).
                if(category!=null && !"N/A".equalsIgnoreCase(category.getParentCategoryName())) {
                    actionBarTitle = category.getParentCategoryName();
                    if ((getActivity() instanceof MarketplaceHomeMainActivity)&& actionBarTitle!=null) {
                        ((MarketplaceHomeMainActivity) getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.CATEGORY,
                                actionBarTitle);
                    }
                }
            }
            // Appends in order. For example, with a total of 25 and size 10, page 2 takes the list
            // from 10 to 20, which is still below 25, so a further scroll asks for page 3.
            categoryList.addAll(marketplaceModel.getCategories());
            categoryAdapter.notifyDataSetChanged();
        }

    }

}
