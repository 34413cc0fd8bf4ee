/*
 * Builds the marketplace home screen, with a banner carousel and horizontal rows of promotions,
 * new items, bestsellers and shop brands, and routes taps to detail, category, search and view-all
 * fragments. Loading is one chain of Retrofit callbacks: banners, then promotions, new items,
 * bestsellers and brands, and each step starts the next whether it succeeds or fails. When the
 * brand step ends, pending deep-link values stored on DAWApp, or the item requested through the
 * fragment arguments, open their screens. The row lists are fields shared by the adapters and the
 * click handlers, which read the same positions the adapters show.
 */
package com.elnobex.marketplace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.Category;
import com.elnobex.data.network.model.marketplace.Category2;
import com.elnobex.data.network.model.marketplace.MarketplaceModel;
import com.elnobex.data.network.model.marketplacev2.BannerImage;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.data.network.model.marketplacev2.CategoryItems;
import com.elnobex.marketplace.adapter.BestsellerAdapter;
import com.elnobex.marketplace.adapter.NewItemsAdapter;
import com.elnobex.marketplace.adapter.PromotionAdapter;
import com.elnobex.marketplace.adapter.ShopBrandsAdapter;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The four adapter callbacks land here, so each row's adapter gets this fragment as its listener
 * in initViews.
 */
public class MarketplaceHomeFragment extends Fragment implements
        PromotionAdapter.PromotionClickListener, NewItemsAdapter.NewItemsClickListener,
        BestsellerAdapter.BestsellerClickListener, ShopBrandsAdapter.ShopBrandsClickListener {

    private static final String TAG = "MarketplaceHomeFragment";

    /**
     * Inflated in onCreateView; initViews looks up every child view through it, so it must be set
     * before onActivityCreated runs.
     */
    private View rootView;
    private EditText etSearch;
    private TextView tvCategories;
    private TextView tvBrands;

    private LinearLayout nonSearchView;

    private LinearLayout searchLayout;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView ivCloseSearch;

    private RecyclerView rvPromotionGrid, rvNewProducts, rvBestSellers, rvShopByBrand;
    private PromotionAdapter promotionAdapter, bestsellerAdapter, promotionAdapterForNew;
    private NewItemsAdapter newItemsAdapter;
    private ShopBrandsAdapter shopBrandsAdapter;
    /**
     * Filled by getShopBrandItems and passed by reference to shopBrandsAdapter, so
     * brandItemClicked positions match what the row shows.
     */
    private List<Category> shopBrandItems = new ArrayList<>();
    private ViewPager viewPagerTopCarousel;
    private ItemsViewPagerAdapter itemsViewPagerAdapter;
    private LinearLayout dotIndicator;
    /**
     * Holds one indicator image per carousel page; updateViewPager rebuilds it and the page
     * listener indexes it by the selected page number.
     */
    private ImageView[] dots;
    FrameLayout flBg;
    private int dotCount;
    /**
     * When true, initViews hides the non-search fields and the search bar and shows new items
     * through the promotion-style adapter instead of newItemsAdapter.
     */
    private boolean fromSearch=false;

    /**
     * Each list is created once and only cleared and refilled, so the adapters built on them in
     * initViews keep seeing current data.
     */
    private List<CategoryItem> promotionList = new ArrayList<>(),
            newItems = new ArrayList<>(),
            bestsellerItems = new ArrayList<>();
    private String itemName;
    private TextView tvViewAllPromotions;
    private TextView tvViewAllNew;
    private TextView tvViewAllBestSellers;
    private TextView tvViewAllShopByBrands;
    /**
     * Category type sent with the brand request, so the "Shop by brand" row asks only for SHOP
     * categories.
     */
    private String[] shopArray = {"SHOP"};
    private int itemId;
    private String itemType;
    /**
     * Set by handleDeepLink once it opens a deep-linked screen; the MENU_BACK receiver then
     * reloads the whole home page.
     */
    boolean fromDeeplink;
    /**
     * When true, the end of the load chain opens item details for itemId, itemName and itemType;
     * showItemDetails resets it so later reloads don't open the screen again.
     */
    private boolean forItemDetails;
    LocalBroadcastManager localBroadcastManager;

    /**
     * The keys written here are the ones onCreate reads back, so renaming one on either side
     * breaks the hand-off.
     */
    public static MarketplaceHomeFragment newInstance(Boolean fromSearch, int itemId, String itemType, boolean forItemDetails) {
        MarketplaceHomeFragment fragment = new MarketplaceHomeFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromSearch", fromSearch);
        args.putInt("itemId", itemId);
        args.putString("itemType", itemType);
        args.putBoolean("forItemDetails", forItemDetails);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered in onResume for MENU_CATEGORY, MENU_BACK and MENU_SEARCH, but only MENU_BACK does
     * anything; the other two actions arrive and fall through.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("MENU_BACK".equalsIgnoreCase(intent.getAction())) {

                // Restores the marketplace title when coming back, and checks the activity type
                // first because getActivity() may be another host or null.
                if (getActivity() instanceof MarketplaceHomeMainActivity) {
                    ((MarketplaceHomeMainActivity) getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.MARKETPLACE,
                            getString(R.string.marketplace_title));
                }
                if (fromDeeplink)
                    fetchData();
            }
        }
    };

    public MarketplaceHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, every flag keeps its field default (false, 0 or null), so the screen
        // loads normally with no search mode and no automatic detail screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSearch = bundle.getBoolean("fromSearch");
            itemId = bundle.getInt("itemId");
            itemName = bundle.getString("itemName");
            itemType = bundle.getString("itemType");
            forItemDetails = bundle.getBoolean("forItemDetails");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so menu broadcasts only reach the fragment while
        // it is resumed; the manager comes from onCreateView, which runs first.
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_CATEGORY"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_BACK"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_SEARCH"));
        ((MarketplaceHomeMainActivity) getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.MARKETPLACE,
                getString(R.string.marketplace_title));
    }

    @Override
    public void onPause() {
        super.onPause();

        // One call removes all three filter registrations, because each was made with the same
        // receiver object.
        localBroadcastManager.unregisterReceiver(broadcastListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_marketplace_home, container, false);
        // Created here rather than in onResume because onResume uses it on every resume and
        // onCreateView always runs before it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        trackMixpanel("screenView", null, itemName);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must exist before fetchData starts, because the callbacks write straight into the
        // recycler views, pager and refresh layout.
        initViews();
        fetchData();

    }

    /**
     * Starts the load chain; each getter calls the next from both callbacks, so all five requests
     * run one after another and never in parallel.
     */
    public void fetchData() {
        getBannerImage();
    }


    @Override
    public void promotionOnItemClicked(View itemView, int itemPosition, String itemName) {
        CategoryItem clickedItem = null;
        switch (itemName) {
            case "PROMOTIONS":
                clickedItem = promotionList.get(itemPosition);
                break;
            case "NEWITEMS":
                clickedItem = newItems.get(itemPosition);
                break;
            case "BESTSELLERS":
                clickedItem = bestsellerItems.get(itemPosition);
                break;

        }

        if (clickedItem != null) {
            trackMixpanelProduct("productSelected", clickedItem.itemId + "");
            MPItemDetailsFragment fragment = MPItemDetailsFragment.newInstance(clickedItem.itemId,
                    clickedItem.name, clickedItem.categoryItemType, false);
            if (getActivity() != null) {
                // add rather than replace keeps this fragment and its loaded rows under the detail
                // screen, and the back-stack entry lets Back remove the detail screen.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        fragment).addToBackStack(null).commit();
            }
        }

    }

    @Override
    public void promotionAddCartClicked(View itemView, int itemPosition, String itemName) {

        CategoryItem clickedItem = null;
        switch (itemName) {
            case "PROMOTIONS":
                if (itemPosition < 0 || itemPosition >= promotionList.size()) {
                    return;
                }
                clickedItem = promotionList.get(itemPosition);
                trackMixpanel("addToCart", clickedItem, null);
                addToCart(clickedItem.itemId, clickedItem.categoryItemType);
                break;
            case "NEWITEMS":
                if (itemPosition < 0 || itemPosition >= newItems.size()) {
                    return;
                }
                clickedItem = newItems.get(itemPosition);
                trackMixpanel("addToCart", clickedItem, null);

                addToCart(clickedItem.itemId, clickedItem.categoryItemType);
                break;
            case "BESTSELLERS":
                if (itemPosition < 0 || itemPosition >= bestsellerItems.size()) {
                    return;
                }
                clickedItem = bestsellerItems.get(itemPosition);
                trackMixpanel("addToCart", clickedItem, null);
                addToCart(clickedItem.itemId, clickedItem.categoryItemType);
                break;
        }

    }

    @Override
    public void newItemOnItemClicked(View itemView, int itemPosition) {

        CategoryItem item = newItems.get(itemPosition);
        if (getActivity() != null) {
            trackMixpanelProduct("productSelected", item.itemId + "");
            MPItemDetailsFragment fragment = MPItemDetailsFragment.newInstance(item.itemId,
                    item.name, item.categoryItemType, false);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void bestsellerOnItemClicked(View itemView, int itemPosition) {
        CategoryItem item = bestsellerItems.get(itemPosition);
        if (getActivity() != null) {
            trackMixpanelProduct("productSelected", item.itemId + "");
            MPItemDetailsFragment fragment = MPItemDetailsFragment.newInstance(item.itemId,
                    item.name, item.categoryItemType, false);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void bestsellerAddCartClicked(View itemView, int itemPosition) {
        CategoryItem item = bestsellerItems.get(itemPosition);
        trackMixpanel("addToCart", item, null);

        addToCart(item.itemId, item.categoryItemType);
    }

    @Override
    public void brandItemClicked(View itemView, int itemPosition) {

        Category category = shopBrandItems.get(itemPosition);
        if (getActivity() == null) {
            return;
        }
        if (category.getChildCategory()) {
            trackMixpaneSubCategory(category.getName(), "MPCategoriesScreen");
            trackMixpanel("screenView", null, "MarketplaceCategories");

            MarketPlaceDocFragment fragment = MarketPlaceDocFragment.newInstance(category.getCategoryId().intValue() + "", category.getName(),
                    new String[]{category.getCategoryType()}, true, false, category.getName());
            // replace removes this fragment's view, and the back-stack name joins the category
            // name and id, for example "Shoes" and 7 give "Shoes7".
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    fragment).addToBackStack(category.getName() + category.getCategoryId()).commit();
        } else {
            trackMixpanel("screenView", null, "MarketplaceBrands");
            trackMixpanel("brandSelected", null, null);

            MPCategoryItemsFragment fragment = MPCategoryItemsFragment.newInstance(category.getCategoryId(),
                    category.getName(),
                    false, category.getName());
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    fragment).addToBackStack(null).commit();
        }

    }

    /**
     * Sends subCategorySelected with the subcategory name (left out when null) and the screen name
     * given in name1.
     */
    private void trackMixpaneSubCategory(String name, String name1) {

        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            // JSONObject.put can throw JSONException; the exception is dropped and the event is
            // still sent with whatever properties were added before it.
            try {
                if (name != null) {
                    props.put("subCategoryName", name);
                }
                props.put("screenName", name1);

            } catch (Exception e) {
            }
            mixpanelAPI.track("subCategorySelected", props);
        }
    }


    /**
     * Sends the event with item details when an item is given and the screen title when name is
     * given; both may be null, and then only screenName is sent.
     */
    private void trackMixpanel(String event, final CategoryItem item, String name) {

        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                if (item != null) {
                    props.put("itemId", item.itemId + "");
                    // String concatenation turns a null field into the text "null" instead of
                    // leaving the key out.
                    props.put("name", item.name + "");
                    props.put("itemCategory", item.categoryName + "");
                    props.put("price", item.priceBeforeDiscount + "");
                    props.put("currency", DAWApp.getInstance().getCurrency());
                    // Discount is the price before discount minus the sale price, for example 120
                    // before and 100 now gives "20".
                    props.put("discount", (item.priceBeforeDiscount - item.price) + "");
                    props.put("itemType", item.categoryItemType);
                }
                props.put("screenName", "MarketplaceHomeScreen");
                if (name != null) {
                    props.put("screenTitle", name);
                }
            } catch (Exception e) {
            }
            mixpanelAPI.track(event, props);
        }
    }


    /**
     * First link of the load chain: asks for HOME_PAGE banners, and on both success and failure
     * moves on to getPromotionItems.
     */
    public void getBannerImage() {

        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> request = new HashMap<>();
        request.put("bannerType", "HOME_PAGE");

        NetworkClient.MarketPlaceAPI.getBannerImage(token, request, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray jsonArray, Response response) {

                if (jsonArray != null) {
                    // The JSON array maps one-to-one onto BannerImage objects; image paths and
                    // redirect URLs go into parallel lists, so index i of each belongs to the same
                    // banner.
                    BannerImage[] bannerImages = (new Gson()).fromJson(jsonArray, BannerImage[].class);
                    List<String> urls = new ArrayList<>();
                    List<String> redirectUrls = new ArrayList<>();
                    for (int i = 0; i < bannerImages.length; i++) {
                        urls.add(bannerImages[i].imgPath);
                        redirectUrls.add(bannerImages[i].redirectUrl);
                    }
                    // noDot is false and pos 0 makes the first banner's dot active after every
                    // reload.
                    updateViewPager(urls, redirectUrls, false, 0);
                }
                getPromotionItems();
            }

            @Override
            public void failure(RetrofitError error) {
                getPromotionItems();
            }
        });
    }

    public void getPromotionItems() {

        String token = AppUtils.getFirebaseAppToken(getActivity());

        // Asks for page "1" with "10" items and no filter values; the same paging is used for new
        // items, bestsellers and brands.
        NetworkClient.MarketPlaceAPI.getPromotionItems(token, "1",
                "10", new HashMap<String, String>(), new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {

                        if (jsonObject != null) {
                            CategoryItems categoryItems = (new Gson()).fromJson(jsonObject, CategoryItems.class);
                            promotionList.clear();
                            promotionList.addAll(categoryItems.categoryItems);
                            // Unlike the other rows, a new adapter is built on the same
                            // promotionList and attached, and requestLayout lets the row measure
                            // itself again for the new content.
                            promotionAdapter = new PromotionAdapter(getActivity(), promotionList,
                                    MarketplaceHomeFragment.this, false, "PROMOTIONS");
                            rvPromotionGrid.setAdapter(promotionAdapter);
                            promotionAdapter.notifyDataSetChanged();
                            rvPromotionGrid.requestLayout();
                        }
                        getNewItems();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        getNewItems();
                    }
                });
    }

    public void getNewItems() {

        String token = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.MarketPlaceAPI.getNewItems(token, "1", "10", new HashMap<String, String>(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                if (jsonObject != null) {
                    CategoryItems categoryItems = (new Gson()).fromJson(jsonObject, CategoryItems.class);
                    newItems.clear();
                    newItems.addAll(categoryItems.categoryItems);
                    // Both new-item adapters wrap the same newItems list, so only the one attached
                    // to the row needs notifying; which one is attached depends on fromSearch in
                    // initViews.
                    if (rvNewProducts.getAdapter() == promotionAdapterForNew) {
                        promotionAdapterForNew.notifyDataSetChanged();
                    } else {
                        newItemsAdapter.notifyDataSetChanged();
                    }
                }
                getBestsellerItems();
            }

            @Override
            public void failure(RetrofitError error) {
                getBestsellerItems();
            }
        });
    }

    public void getBestsellerItems() {

        String token = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.MarketPlaceAPI.getBestsellerItems(token, "1", "10", new HashMap<String, String>(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                if (jsonObject != null) {
                    // Gson maps the response onto CategoryItems, whose categoryItems list replaces
                    // the shared list's contents so bestsellerAdapter shows the new data.
                    CategoryItems categoryItems = (new Gson()).fromJson(jsonObject, CategoryItems.class);
                    bestsellerItems.clear();
                    bestsellerItems.addAll(categoryItems.categoryItems);
                    bestsellerAdapter.notifyDataSetChanged();
                }
                getShopBrandItems();
            }

            @Override
            public void failure(RetrofitError error) {
                getShopBrandItems();
            }
        });
    }

    public void getShopBrandItems() {
        // The pull-to-refresh spinner stops when this last step starts, before the brand request
        // returns.
        swipeRefreshLayout.setRefreshing(false);
        // Asks for top-level categories (primary id "0") of type SHOP.
        Category2 category = new Category2();
        category.setCategroyType(shopArray);
        category.setPrimaryCategoryId("0");

        String token = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.MarketPlaceAPI.getPrimaryCategories(token, "1", "10", category,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {

                        if (jsonObject != null) {
                            // The JsonObject is turned into a string and parsed again into
                            // MarketplaceModel, whose categories replace the brand list.
                            MarketplaceModel marketplaceModel = (new Gson()).fromJson(jsonObject + "", MarketplaceModel.class);
                            shopBrandItems.clear();
                            shopBrandItems.addAll(marketplaceModel.getCategories());
                            shopBrandsAdapter.notifyDataSetChanged();
                            // Item details open before the deep-link check, so a deep-linked
                            // screen that opens a second later is added on top of it.
                            if (forItemDetails) {
                                showItemDetails();
                            }
                            // On success the deep link waits one second after the rows are
                            // refreshed; on failure it is handled at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleDeepLink();
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (forItemDetails) {
                            showItemDetails();
                        }
                        handleDeepLink();
                    }
                });
    }

    /**
     * Reads the pending deep-link values and clears all five on DAWApp before acting, so each link
     * is used only once even when a later reload runs this again.
     */
    private void handleDeepLink() {
        String itemId = DAWApp.getInstance().getDeepLinkMPItemID();
        String itemType = DAWApp.getInstance().getDeepLinkMPItemType();
        String categoryId = DAWApp.getInstance().getDeepLinkMPCategoryID();
        String categoryChild = DAWApp.getInstance().getDeepLinkMPChildCategory();
        String categoryType = DAWApp.getInstance().getDeepLinkMPCategoryType();
        DAWApp.getInstance().setDeepLinkMPItemID(null);
        DAWApp.getInstance().setDeepLinkMPItemType(null);
        DAWApp.getInstance().setDeepLinkMPCategoryID(null);
        DAWApp.getInstance().setDeepLinkMPChildCategory(null);
        DAWApp.getInstance().setDeepLinkMPCategoryType(null);
        // An item link wins over a category link; a category link needs its id, child flag and
        // type all present, and if neither set is complete nothing opens.
        if (itemId != null && itemType != null) {
            fromDeeplink = true;
            try {
                // A non-numeric id throws NumberFormatException, which the catch below logs, and
                // no screen opens; for example "42" with type "PRODUCT" opens details for item 42.
                int id = Integer.parseInt(itemId);

                trackMixpanelProduct("productSelected", itemId);
                MPItemDetailsFragment fragment = MPItemDetailsFragment.newInstance(id,
                        "", itemType, true);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        fragment).addToBackStack(null).commit();
            } catch (Exception e) {
                Log.e("ERR", "" + e.getMessage());
            }
        } else if (categoryId != null && categoryChild != null && categoryType != null) {
            fromDeeplink = true;
            try {
                int id = Integer.parseInt(categoryId);
                // The child flag is compared as text without regard to case, so "TRUE" and "true"
                // both open the subcategory list; any other value opens the category's item list.
                if ("true".equalsIgnoreCase(categoryChild)) {
                    MarketPlaceDocFragment fragment = MarketPlaceDocFragment.newInstance(categoryId, "",
                            new String[]{categoryType}, true, true, "");
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                            fragment).addToBackStack(null).commit();
                } else {
                    MPCategoryItemsFragment fragment = MPCategoryItemsFragment.newInstance(id,
                            categoryType,
                            true, "");
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                            fragment).addToBackStack(null).commit();
                }
            } catch (Exception e) {
                Log.e("ERR", "" + e.getMessage());
            }
        }
    }

    /**
     * Opens the item requested through the arguments once; clearing forItemDetails and fromSearch
     * keeps a later pull-to-refresh or MENU_BACK reload from opening it again.
     */
    private void showItemDetails() {
        if (getActivity() == null) {
            return;
        }
        forItemDetails = false;
        fromSearch = false;
        trackMixpanelProduct("productSelected", itemId + "");
        MPItemDetailsFragment fragment = MPItemDetailsFragment.newInstance(itemId,
                itemName, itemType, false);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                fragment).addToBackStack(null).commit();
    }

    private void addSearchListener() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action opens results; the trimmed text is passed even
                // when empty, and other actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = etSearch.getText().toString().trim();
                    KeyboardUtils.hideSoftInput(getActivity());
                    showSearchScreen(search);
                    return true;
                } else {
                    return false;
                }

            }
        });

    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);

        // Pull-to-refresh reruns the whole chain from the banners; getShopBrandItems stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MarketplaceHomeFragment.this.fetchData();
            }
        });
        viewPagerTopCarousel = (ViewPager) rootView.findViewById(R.id.vpTopCarousel);
        viewPagerTopCarousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int new_position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int new_position) {
                for (int i = 0; i < dots.length; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_indicator));
                }

                dots[new_position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_indicator));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dotIndicator = (LinearLayout) rootView.findViewById(R.id.ll_dot_indicator);
        nonSearchView = (LinearLayout) rootView.findViewById(R.id.non_search_fields);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.lyt_search);
        // In search mode the category, brand and search-bar areas are hidden; otherwise both are
        // shown explicitly.
        if (fromSearch) {
            nonSearchView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        } else {
            nonSearchView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
        }
        tvCategories = (TextView) rootView.findViewById(R.id.tvCategories);
        tvCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMixpanel("marketplaceCategorySelected", null, null);

                ((MarketplaceHomeMainActivity) getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.CATEGORY,
                        getString(R.string.categories));
                // Id "0" and the PRODUCT and SERVICE types open the top-level product and service
                // categories, layered over this fragment with add.
                MarketPlaceDocFragment fragment = MarketPlaceDocFragment.newInstance("0", getString(R.string.categories),
                        new String[]{"PRODUCT",
                                "SERVICE"}, false, false, getString(R.string.products));
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        fragment).addToBackStack(null).commit();
            }
        });
        tvBrands = (TextView) rootView.findViewById(R.id.tvBrands);
        tvBrands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMixpanel("marketplaceBrandSelected", null, null);

                ((MarketplaceHomeMainActivity) getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.CATEGORY,
                        getString(R.string.brands));
                // Same top-level listing as the categories link but limited to SHOP, which is the
                // brand listing; tvViewAllShopByBrands below opens the same screen.
                MarketPlaceDocFragment fragment = MarketPlaceDocFragment.newInstance("0", getString(R.string.categories),
                        new String[]{"SHOP"}, false, false,
                        getActivity().getString(R.string.brands_cap));
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        fragment).addToBackStack(null).commit();
            }
        });
        etSearch = (EditText) rootView.findViewById(R.id.edt_mp_search);
        ivCloseSearch = (ImageView) rootView.findViewById(R.id.iv_search_cancel);
        rvPromotionGrid = (RecyclerView) rootView.findViewById(R.id.rvPromotionGrid);
        rvNewProducts = (RecyclerView) rootView.findViewById(R.id.rvNewProducts);
        rvBestSellers = (RecyclerView) rootView.findViewById(R.id.rvBestSellers);
        rvShopByBrand = (RecyclerView) rootView.findViewById(R.id.rvShopByBrand);

        rvBestSellers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvNewProducts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvPromotionGrid.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvShopByBrand.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // The section tags passed here are the ones promotionOnItemClicked and
        // promotionAddCartClicked switch on, so they must stay in step.
        promotionAdapter = new PromotionAdapter(getActivity(), promotionList, this, false, "PROMOTIONS");
        promotionAdapterForNew = new PromotionAdapter(getActivity(), newItems, this, false, "NEWITEMS");
        rvPromotionGrid.setAdapter(promotionAdapter);
        newItemsAdapter = new NewItemsAdapter(getActivity(), newItems, this, false);
        // Both adapters exist and share newItems; which one is attached decides how getNewItems
        // refreshes the row.
        if (fromSearch) {
            rvNewProducts.setAdapter(promotionAdapterForNew);
        } else {
            rvNewProducts.setAdapter(newItemsAdapter);
        }
        bestsellerAdapter = new PromotionAdapter(getActivity(), bestsellerItems, this, false, "BESTSELLERS");
        rvBestSellers.setAdapter(bestsellerAdapter);
        shopBrandsAdapter = new ShopBrandsAdapter(getActivity(), shopBrandItems, this);
        rvShopByBrand.setAdapter(shopBrandsAdapter);

        tvViewAllPromotions = (TextView) rootView.findViewById(R.id.tvViewAllPromotions);
        tvViewAllNew = (TextView) rootView.findViewById(R.id.tvViewAllNew);
        tvViewAllBestSellers = (TextView) rootView.findViewById(R.id.tvViewAllBestSellers);
        tvViewAllShopByBrands = (TextView) rootView.findViewById(R.id.tvViewAllShopByBrands);

        tvViewAllPromotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMixpanel("marketplaceViewAllPromotions", null, null);

                MarketplaceViewAllFragment fragment = MarketplaceViewAllFragment.newInstance("PROMOTIONS", false);

                // replace with the tag "MarketplaceViewAllFragment" lets the host find the
                // view-all screen by tag; the section name decides which list it loads.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        fragment, "MarketplaceViewAllFragment").addToBackStack(null).commit();
            }
        });
        tvViewAllNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MarketplaceViewAllFragment fragment = MarketplaceViewAllFragment.newInstance("NEWITEMS", false);


                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        fragment, "MarketplaceViewAllFragment").addToBackStack(null).commit();
            }
        });
        tvViewAllBestSellers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MarketplaceViewAllFragment fragment = MarketplaceViewAllFragment.newInstance("BESTSELLERS", false);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        fragment, "MarketplaceViewAllFragment").addToBackStack(null).commit();
            }
        });
        tvViewAllShopByBrands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketPlaceDocFragment fragment = MarketPlaceDocFragment.newInstance("0", getString(R.string.categories),
                        new String[]{"SHOP"}, false, false,
                        getActivity().getString(R.string.brands_cap));
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        fragment).addToBackStack(null).commit();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the trimmed text is not empty; INVISIBLE keeps
                // its space so the field doesn't shift, and an emptied field also hides the
                // keyboard.
                String search = s.toString().trim();
                if (search.length() > 0) {
                    ivCloseSearch.setVisibility(View.VISIBLE);

                } else {
                    ivCloseSearch.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideSoftInput(getActivity());

                }
            }
        });
        ivCloseSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSearch.setVisibility(View.INVISIBLE);
                // Setting the text to empty runs afterTextChanged above, which hides the icon and
                // the keyboard again.
                etSearch.setText("");
            }
        });
        addSearchListener();
    }

    /**
     * Sends an event with the item id as a string, left out when null, plus the home screen name;
     * used for every productSelected event here.
     */
    private void trackMixpanelProduct(String event, String id) {

        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                if (id != null) {
                    props.put("itemId", id);
                }
                props.put("screenName", "MarketplaceHomeScreen");

            } catch (Exception e) {
            }
            mixpanelAPI.track(event, props);
        }
    }

    /**
     * Same pattern as trackMixpanelProduct, but sends the id under brandId and names the brands
     * screen.
     */
    private void trackMixpanelBrand(String event, String id) {

        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                if (id != null) {
                    props.put("brandId", id);
                }
                props.put("screenName", "MPBrandsScreen");

            } catch (Exception e) {
            }
            mixpanelAPI.track(event, props);
        }
    }


    /**
     * The search screen is layered over this one with add, so Back returns to the home rows
     * without reloading them.
     */
    private void showSearchScreen(String search) {
        MPSearchFragment fragment = MPSearchFragment.newInstance(search);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                fragment).addToBackStack(null).commit();

    }


    private void addToCart(int id, String itemType) {
        // an item already in the cart 10 times may not be added again
        boolean qtyExceeded=false;
        // The cart list comes from the host activity; if the host is another type or has no list,
        // no limit check is made and the request goes out.
        if(getActivity() instanceof MarketplaceHomeMainActivity){
            List<CategoryItem> items=((MarketplaceHomeMainActivity)getActivity()).getCartItemList();
            if(items!=null){

                for(CategoryItem item:items){
                    // Only the first matching id decides, for example quantity 9 still passes and
                    // 10 is blocked.
                    if(item.itemId==id && item.quantity>=10){
                        qtyExceeded=true;
                        break;
                    }
                }
            }
        }
        if(qtyExceeded){
            ((MarketplaceHomeMainActivity) getActivity()).showNegativeText(getString(R.string.cart_exceeded));
            return;
        }
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> request = new HashMap<>();
        // Each tap adds a single unit; the id is sent as text together with the item's category
        // type.
        request.put("quantity", "1");
        request.put("itemId", id + "");
        request.put("categoryItemType", itemType);


        NetworkClient.MarketPlaceAPI.addToCart(token, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                // On success the host shows its success message and reloads the cart, which keeps
                // the list used by the limit check above current.
                if (getActivity() instanceof MarketplaceHomeMainActivity) {
                    ((MarketplaceHomeMainActivity) getActivity()).showPositiveText();
                    ((MarketplaceHomeMainActivity) getActivity()).getCartItems();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure messages are skipped when the fragment is detached or the activity is
                // closing, since getString and the host would then be unusable.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MarketplaceHomeMainActivity) getActivity()).showNegativeText(getString(R.string.cart_error));
                }

            }
        });
    }


    /**
     * Rebuilds the carousel adapter and its dot row from scratch each time, so a reload with fewer
     * banners leaves no stale dots; pos chooses which dot starts active.
     */
    private void updateViewPager(List<String> urls, List<String> redirectUrls, boolean noDot, int pos) {

        itemsViewPagerAdapter = new ItemsViewPagerAdapter(getActivity(), urls, redirectUrls);
        viewPagerTopCarousel.setAdapter(itemsViewPagerAdapter);

        // The dot count follows the adapter's page count, for example 3 banner URLs give 3
        // inactive dots with margins of 8 on each side.
        dotCount = itemsViewPagerAdapter.getCount();
        dots = new ImageView[dotCount];
        dotIndicator.removeAllViews();

        for (int i = 0; i < dotCount; i++) {

            if (getContext() != null) {
                dots[i] = new ImageView(getActivity());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_indicator));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);

                    dotIndicator.addView(dots[i], params);
                }
            }

        }

        // A single banner, or no URL list, hides the indicator row, since one dot tells the user
        // nothing.
        if (urls == null || urls.size() == 1) {
            dotIndicator.setVisibility(View.INVISIBLE);
        }
        // With zero pages the array is empty and no dot is marked; otherwise the dot at pos is
        // marked active.
        if (dots.length > 0) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                dots[pos].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_indicator));
            }
        }

    }

}
