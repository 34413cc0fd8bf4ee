/*
 * Shows one marketplace category as a two-column grid of items that loads page by page from the
 * marketplace API, sending the device location with each request. onResume resets the page to 1
 * and asks for the first page, and the scroll listener asks for the next page while the list holds
 * fewer items than the server's reported total. Each successful response is appended to
 * categoryItemList, which the PromotionAdapter renders, and it may also change the action bar
 * title and show the advice view. onPause unregisters the broadcast receiver and empties the list,
 * so every resume reloads from page 1. Tapping an item opens its detail fragment, and add-to-cart
 * first checks a per-item quantity limit and then posts to the cart API.
 */
package com.elnobex.marketplace;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.ChildCategoryRequestBody;
import com.elnobex.data.network.model.marketplace.CurrentLocation;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.data.network.model.marketplacev2.CategoryItems;
import com.elnobex.fragment.MOHDialogFragment;
import com.elnobex.marketplace.adapter.PromotionAdapter;
import com.elnobex.utils.ActivityUtils;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for its own views and as both callback interfaces the item adapter
 * uses, so grid taps and add-to-cart taps come back to this fragment.
 */
public class MPCategoryItemsFragment extends Fragment implements View.OnClickListener, CategoryItemAdapter.RecyclerViewClickListener,
        PromotionAdapter.PromotionClickListener {

    private View rootView;
    private View needAdviceView;
    private ViewGroup parentView;
    /**
     * Filled from the layout manager on each downward scroll and used only by the end-of-list
     * check in the scroll listener.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    private RecyclerView rvCategory;
    private PromotionAdapter categoryItemAdapter;
    /**
     * The adapter is built with this same list instance, so items added here or cleared in onPause
     * are what the grid shows once notifyDataSetChanged runs.
     */
    private List<CategoryItem> categoryItemList = new ArrayList<>();
    private Dialog progressDialog;
    private int categoryId = 0;
    private String titleName;
    /**
     * Set to true once any loaded item requires a consult. Nothing in this class sets it back to
     * false, so the advice view stays visible for the life of this fragment instance.
     */
    private boolean showAdvice = false;
    /**
     * Blocks new page requests while one is in flight. The scroll listener sets it, and both
     * network callbacks clear it.
     */
    private boolean loading = false;
    /**
     * The last page requested. It starts at 1, and the network failure callback rolls it back when
     * a later page fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Starts at 1 so that the check "list size < totalItems" holds before the first response.
     * After that it holds the server's total count.
     */
    private int totalItems = 1;
    private String actionBarTitle;
    private boolean fromDeeplink;

    LocalBroadcastManager localBroadcastManager;

    public MPCategoryItemsFragment() {
        // Required empty public constructor
    }

    /**
     * The argument keys written here must match the keys read back in onActivityCreated.
     */
    public static MPCategoryItemsFragment newInstance(int childCategoryId, String name, boolean fromDeeplink, String actionTitle) {

        MPCategoryItemsFragment fragment = new MPCategoryItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORYID", childCategoryId);
        bundle.putString("NAME", name);
        bundle.putString("ACTIONBAR_TITLE", actionTitle);
        bundle.putBoolean("FROM_DEEPLINK",fromDeeplink);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mp_items, container, false);
        // Kept in a field so onResume and onPause register and unregister against the same
        // manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        return rootView;
    }


    /**
     * Reads the arguments and then builds the views. The cast assumes the host activity is a
     * MarketplaceHomeMainActivity, and any other host throws ClassCastException here.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("CATEGORYID");
            titleName = bundle.getString("NAME");
            actionBarTitle = bundle.getString("ACTIONBAR_TITLE");
            fromDeeplink = bundle.getBoolean("FROM_DEEPLINK");
            ((MarketplaceHomeMainActivity)getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.VIEW_ALL,actionBarTitle);
        }
        initViews();
    }


    private void initViews() {

        // No item is passed, so the event carries only the screen name and, when it is not null,
        // the title.
        trackMixpanel("screenView", null, actionBarTitle);
        parentView = rootView.findViewById(R.id.constraintL);
        needAdviceView = rootView.findViewById(R.id.view);
        rvCategory = rootView.findViewById(R.id.rv_mp_grid);
        rvCategory.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvCategory.setLayoutManager(gridLayoutManager);
        rvCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls can never reach the end of the list, so they skip the load check.
                if (dy < 0) {
                    return;
                }
                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // The cast works because GridLayoutManager is a subclass of LinearLayoutManager.
                pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (!loading && categoryItemList.size() < totalItems) {
                    // load the next page once the end of the list is visible
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Set before the request so that the many scroll events fired during one
                        // fling cannot start duplicate requests.
                        loading = true;

                        CurrentLocation currentLocation = new CurrentLocation();
                        currentLocation.setLatitude(DAWApp.getInstance().getLocation().getLatitude());
                        currentLocation.setLongitude(DAWApp.getInstance().getLocation().getLongitude());

                        final ChildCategoryRequestBody childCategoryRequestBody = new ChildCategoryRequestBody();
                        childCategoryRequestBody.setParentCategoryId(categoryId);
                        childCategoryRequestBody.setCurrentLocation(currentLocation);

                        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getActivity());
                        if (isNetworkConnected) {
                            // The page is incremented before the call, and the failure callback
                            // decrements it again if this request fails.
                            page++;
                            getCategoryItems(page, pageSize, childCategoryRequestBody);
                        } else {
                            // Cleared here because no callback will run to clear it, and a later
                            // scroll can then try again.
                            loading = false;
                            DialogUtils.showErrorMessage(getActivity(),
                                    getActivity().getResources().getString(R.string.connection_error));
                        }
                    }
                }
            }
        });


        categoryItemAdapter = new PromotionAdapter(getActivity(), categoryItemList, this, true,"PROMOTIONS");
        rvCategory.setAdapter(categoryItemAdapter);
        // Created once and reused. getCategoryItems shows it only for page 1, and both callbacks
        // stop it.
        progressDialog = DialogUtils.getProgressBar(getActivity());

        needAdviceView.setClickable(true);
        needAdviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNormalConsult();
            }
        });
    }

    /**
     * For any of the three actions registered in onResume, switches the action bar back to the
     * CATEGORY style with the current title, and only when the host is the marketplace activity
     * and a title exists.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() instanceof MarketplaceHomeMainActivity) {
                if (actionBarTitle != null) {
                    ((MarketplaceHomeMainActivity) getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.CATEGORY, actionBarTitle);
                }
            }
        }
    };

    /**
     * Pushes the search fragment for the query through FragmentUtils.
     */
    private void showSearchScreen(String query) {
        FragmentUtils.callNextFragment(getActivity(), MPSearchFragment.newInstance(query));
    }

    private void hideSearchToolbar() {
    }

    private void showSearchToolbar() {
    }

    /**
     * Registers one receiver for three actions and loads the first page. Because onPause empties
     * the list, this reload does not duplicate items.
     */
    @Override
    public void onResume() {
        super.onResume();
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_CATEGORY"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_BACK"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_SEARCH"));

        CurrentLocation currentLocation = new CurrentLocation();
        currentLocation.setLatitude(DAWApp.getInstance().getLocation().getLatitude());
        currentLocation.setLongitude(DAWApp.getInstance().getLocation().getLongitude());

        final ChildCategoryRequestBody childCategoryRequestBody = new ChildCategoryRequestBody();
        childCategoryRequestBody.setParentCategoryId(categoryId);
        childCategoryRequestBody.setCurrentLocation(currentLocation);

        // Resetting here keeps the page counter in step with the list that onPause emptied.
        page = 1;
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getActivity());
        if (isNetworkConnected) {
            getCategoryItems(page, pageSize, childCategoryRequestBody);
        } else {
            DialogUtils.showErrorMessage(getActivity(),
                    getActivity().getResources().getString(R.string.connection_error));
        }
        ((MarketplaceHomeMainActivity)getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.VIEW_ALL,actionBarTitle);


    }

    /**
     * One unregisterReceiver call drops every filter registered for this receiver in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(broadcastListener);
        page = 1;
        categoryItemList.clear();
        categoryItemAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the back arrow, which pops this fragment, the title, which opens the work-info
     * activity, and the search icon, which opens the help activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_arrow:
                FragmentUtils.popBackStackFragment(getActivity());
                break;
            case R.id.tv_title:
                ActivityUtils.goToNextActivity(getContext(), MarketPlaceWorkInfoActivity.class);
                break;
            case R.id.iv_search_icon:
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sets the global service route before launching FSPActivity with request code 201 and no
     * transition animation.
     */
    public void startNormalConsult() {
        DAWApp.getInstance().setServiceRoute("videoConsult");
            startActivityForResult(new Intent(getActivity(),
                    FSPActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), 201);
    }

    /**
     * When the profile is marked updated and the MOH popup flag is set, shows that dialog instead.
     * Otherwise it resets the market and NRIC flags, sets the consult routes and launches
     * FSPActivity with request code 201.
     */
    private void startConsultFlow() {
        if (("YES".equalsIgnoreCase(DAWApp.
                getInstance().isProfileUpdated()))
                && (DAWApp.getInstance().isShowMOHpopup())) {
            MOHDialogFragment.newInstance(false, true, false, null, null, null, 0, false, AppUtils.ALL_PROGRAMMES).show(getActivity().getSupportFragmentManager(), "MOH");
        } else {
                DAWApp.getInstance().setSkipNRIC(false);
                DAWApp.getInstance().setFromMarket(false);
                DAWApp.getInstance().setServiceRoute("videoConsult");
                DAWApp.getInstance().setPromoRoute("CONSULT");
                Intent needAdviceIntent = new Intent(getActivity(), FSPActivity.class);
                // The NEEDADVICE extra is added only when the profile is updated.
                if (("YES".equalsIgnoreCase(DAWApp.
                        getInstance().isProfileUpdated()))) {
                    needAdviceIntent.putExtra("NEEDADVICE", true);
                }
                startActivityForResult(needAdviceIntent
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), 201);
        }
    }
    /**
     * The page parameter shadows the field. The callbacks compare it with the field to tell which
     * request failed.
     */
    private void getCategoryItems(int page, int pageSize, ChildCategoryRequestBody childCategoryRequestBody) {
        // Only the first page shows the blocking progress dialog, so loading more pages does not
        // interrupt scrolling.
        if (page == 1)
            DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.MarketPlaceAPI.getCategoryItems(token, String.valueOf(page),
                String.valueOf(pageSize), childCategoryRequestBody, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject responseBody, Response response) {
                        loading = false;
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (responseBody != null) {
                            // A null response body is skipped, and only a non-null parsed result
                            // reaches the adapter update.
                            CategoryItems categoryItems = new Gson().fromJson(responseBody, CategoryItems.class);
                            if (categoryItems != null) {
                                notifyCategoryAdapter(categoryItems);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loading = false;
                        DialogUtils.stopCircularProgress(progressDialog);
                        // A failed later page moves the page counter back so the next scroll
                        // retries it. A 401 triggers a token refresh and a 400 pops this screen.
                        // Any other status, or a failure without a response, does nothing more.
                        if (page > 1 && MPCategoryItemsFragment.this.page == page) {
                            // Example: page 3 fails while the field still reads 3, so the field
                            // becomes 2 and the next scroll asks for page 3 again. If onResume has
                            // already reset the field to 1, the check fails and nothing changes.
                            MPCategoryItemsFragment.this.page = page - 1;
                        }
                        // A network failure with no HTTP response leaves the screen as it is.
                        if(error != null && error.getResponse() != null) {
                            int statusCode = error.getResponse().getStatus();
                            if (statusCode == 401) {
                                DAWApp.getInstance().refreshToken();
                            } else if (statusCode == 400) {
                                FragmentUtils.popBackStackFragment(getActivity());
                            }
                        }
                    }
                });
    }

    /**
     * Merges one page into the grid. An empty or missing item list leaves the list and the total
     * unchanged and only refreshes the advice view's visibility.
     */
    private void notifyCategoryAdapter(CategoryItems categoryItems) {
        if (categoryItems.categoryItems != null && !categoryItems.categoryItems.isEmpty()) {
            // Example: a total of 25 with pageSize 10 lets pages 1, 2 and 3 load. After page 3 the
            // list holds 25 items, the scroll guard fails, and no more requests go out.
            totalItems = categoryItems.total;

            if (categoryItems.categoryItems.size() > 0) {
                CategoryItem categoryItem1 = categoryItems.categoryItems.get(0);
                if (categoryItem1 != null) {
                    // The first item's category name becomes the title unless it is "N/A",
                    // compared without regard to case.
                    if (!("N/A").equalsIgnoreCase(categoryItem1.categoryName)) {
                        actionBarTitle = categoryItem1.categoryName;
                        if (getActivity() instanceof MarketplaceHomeMainActivity) {
                            if (actionBarTitle != null) {
                                ((MarketplaceHomeMainActivity) getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.VIEW_ALL, actionBarTitle);
                            }
                        }
                    }
                }
            }


            // One item that requires a consult is enough to turn the advice view on, so the loop
            // stops at the first match.
            for (CategoryItem itemsResponse : categoryItems.categoryItems) {
                if (itemsResponse.requireConsult) {
                    showAdvice = true;
                    break;
                }
            }
            // Appends rather than replaces, so the pages build up in order until onPause clears
            // the list.
            categoryItemList.addAll(categoryItems.categoryItems);
            categoryItemAdapter.notifyDataSetChanged();
        }

        // Runs for every response that reaches this method, including empty pages.
        if (showAdvice)
            needAdviceView.setVisibility(View.VISIBLE);
        else
            needAdviceView.setVisibility(View.GONE);
    }


    /**
     * If a JSON put fails, the exception is ignored and the event is still sent with whatever
     * properties were set.
     */
    private void trackMixpanelProduct(String event, String itemId) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject properties = new JSONObject();
            try {
                if (itemId != null) {
                    properties.put("itemId", itemId);
                }
                properties.put("screenName", "ProductsScreen");
            } catch (Exception ignored) {
            }
            mixpanel.track(event, properties);
        }
    }

    @Override
    public void recyclerViewOnItemClicked(View view, int position) {
        // Ignores positions outside the current list. An item can be tapped just after onPause has
        // emptied the list.
        if (position < 0 || position >= categoryItemList.size()) {
            return;
        }
        CategoryItem category = categoryItemList.get(position);
        if (category != null) {

            trackMixpanelProduct("productSelected", category.itemId + "");
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment innerFragment = MPItemDetailsFragment.newInstance(category.itemId,
                    category.name, category.categoryItemType,false);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces the container and adds the change to the back stack, so pressing back
            // returns here. That return triggers onResume, which reloads from page 1.
            fragmentTransaction.replace(R.id.fragment_container, innerFragment
            ).addToBackStack(null).commit();
        }
    }


    /**
     * Refuses the add when the activity's cart already holds at least 10 of this item. The cart is
     * checked only when the host is the marketplace activity.
     */
    private void addToCart(int itemId, String categoryItemType) {
        boolean cartLimit = false;
        if (getActivity() instanceof MarketplaceHomeMainActivity) {
            List<CategoryItem> cartList = ((MarketplaceHomeMainActivity) getActivity()).getCartItemList();
            if (cartList != null) {
                for (CategoryItem item : cartList) {
                    if (item.itemId == itemId) {
                        if (item.quantity >= 10) {
                            cartLimit = true;
                            break;
                        }
                    }
                }
            }
        }


        // cartLimit can be true only after the instanceof check passed, so this cast holds.
        if (cartLimit) {
            ((MarketplaceHomeMainActivity) getActivity()).showNegativeText(getString(R.string.cart_exceeded));
            return;
        }

        String token = AppUtils.getFirebaseAppToken(getActivity());

        // Each call adds a quantity of one. The server gets the item ID and type as strings.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("quantity", "1");
        hashMap.put("itemId", "" + itemId);
        hashMap.put("categoryItemType", categoryItemType);

        NetworkClient.MarketPlaceAPI.addToCart(token, hashMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject addToCartResponse, Response response) {
                // Skips the UI update when the fragment has been detached or the activity is
                // finishing before the response arrives. On success it refreshes the activity's
                // cart list, which the next limit check reads.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MarketplaceHomeMainActivity) getActivity()).showPositiveText();
                    ((MarketplaceHomeMainActivity) getActivity()).getCartItems();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MarketplaceHomeMainActivity) getActivity()).showNegativeText(getString(R.string.cart_error));
                }

            }
        });
    }

    /**
     * Builds the event properties. When an item is given, the discount is priceBeforeDiscount
     * minus price, so 50 and 40 give 10. JSON errors are ignored and the event is still tracked.
     */
    private void trackMixpanel(String event, CategoryItem categoryItem, String title) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject properties = new JSONObject();
            try {
                if (categoryItem != null) {
                    properties.put("itemId", categoryItem.itemId + "");
                    properties.put("name", categoryItem.name + "");
                    properties.put("itemCategory", categoryItem.categoryName + "");
                    properties.put("price", categoryItem.priceBeforeDiscount + "");
                    properties.put("currency", DAWApp.getInstance().getCurrency());
                    properties.put("discount", (categoryItem.priceBeforeDiscount - categoryItem.price) + "");
                    properties.put("itemType", categoryItem.categoryItemType);
                }

                properties.put("screenName", "CategoryScreen");
                if (title != null)
                    properties.put("screenTitle", title);
            } catch (Exception ignored) {
            }
            mixpanel.track(event, properties);
        }
    }

    @Override
    public void promotionOnItemClicked(View view, int position, String fromHeader) {
        recyclerViewOnItemClicked(view, position);
    }

    @Override
    public void promotionAddCartClicked(View view, int position, String fromHeader) {
        // Tracks the add-to-cart event with the full item but no screen title. The event is
        // recorded whether or not the cart request later succeeds or is refused.
        CategoryItem category = categoryItemList.get(position);
        addToCart(category.itemId, category.categoryItemType);
        trackMixpanel("addToCart", category, null);
    }
}
