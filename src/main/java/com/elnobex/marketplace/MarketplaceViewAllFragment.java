/*
 * Shows one marketplace group (promotions, bestsellers or new items, picked by the "GROUP"
 * argument) as a two-column grid under a banner carousel, and loads more pages as the user
 * scrolls. onActivityCreated builds the views and then requests the group's banner and first page.
 * Each page callback appends to that group's list, which the single PromotionAdapter holds by
 * reference, and then notifies the adapter. The loading flag and page counter are shared by the
 * refresh listener, the scroll listener and the network callbacks, and both listeners start a page
 * request only while loading is false. Clicking an item opens a detail fragment; add-to-cart logs
 * an analytics event and posts to the cart unless the host activity's cart already holds ten of
 * that item.
 */
package com.elnobex.marketplace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplacev2.BannerImage;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.data.network.model.marketplacev2.CategoryItems;
import com.elnobex.marketplace.adapter.PromotionAdapter;
import com.elnobex.utils.AppUtils;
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
 * Also acts as the adapter's click listener, so clicks come back here with the adapter position
 * and the group tag.
 */
public class MarketplaceViewAllFragment extends Fragment implements PromotionAdapter.PromotionClickListener {

    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvBestSellers; // Rv = Recycler View
    private LinearLayout dotIndicator;
    private ViewPager viewPagerTopCarousel;

    private PromotionAdapter promotionAdapter;
    private boolean fromDeeplink;

    private ItemsViewPagerAdapter itemsViewPagerAdapter;

    /**
     * True from the moment a page request starts until its callback runs, on success or failure
     * alike.
     */
    private boolean loading = false;
    /**
     * 1-based page number of the last page requested; it is reset to 1 on refresh and stepped back
     * when a later page fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Starts at 1 so that, before the first response, an empty list (size 0 < 1) still counts as
     * having more to load; each successful response replaces it with the server's total.
     */
    private int totalItems = 1;
    private ImageView[] dots;
    private int dotCount;

    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    /**
     * Only the list that matches group is filled and handed to the adapter; the other two stay
     * empty.
     */
    private List<CategoryItem> bestsellerItems = new ArrayList<>();
    private List<CategoryItem> promotionList = new ArrayList<>();
    private List<CategoryItem> newItems = new ArrayList<>();
    /**
     * With this default none of the group switches match, so no adapter is made, no page is
     * fetched and the title stays the generic products string.
     */
    private String group = "";

    /**
     * These values serve as the group argument, as the type tag the adapter reports back, and as
     * switch case labels, which is why they must be compile-time constants.
     */
    private final String PROMOTIONS = "PROMOTIONS";
    private final String NEWITEMS = "NEWITEMS";
    private final String BESTSELLERS = "BESTSELLERS";
    @Override
    public void promotionOnItemClicked(View view, int position, String type) {
        MPItemDetailsFragment mpItemDetailsFragment ;
        CategoryItem categoryItem = null;
        switch (type) {
            case PROMOTIONS:
                categoryItem = promotionList.get(position);
                break;
            case NEWITEMS:
                categoryItem = newItems.get(position);
                break;
            case BESTSELLERS:
                categoryItem = bestsellerItems.get(position);
                break;
        }
        if (categoryItem != null) {
             mpItemDetailsFragment =
                    MPItemDetailsFragment.newInstance(categoryItem.itemId, categoryItem.name,
                            categoryItem.categoryItemType, false);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,mpItemDetailsFragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void promotionAddCartClicked(View view, int position, String type) {
        switch (type) {
            case PROMOTIONS:
                CategoryItem categoryItem = promotionList.get(position);
                trackMixpanel("addToCart", categoryItem);
                addToCart(categoryItem.itemId, categoryItem.categoryItemType);
                break;
            case NEWITEMS:
                CategoryItem categoryItemNewItems = newItems.get(position);
                trackMixpanel("addToCart", categoryItemNewItems);
                addToCart(categoryItemNewItems.itemId, categoryItemNewItems.categoryItemType);
                break;
            case BESTSELLERS:
                CategoryItem categoryItemBestSellers = bestsellerItems.get(position);
                trackMixpanel("addToCart", categoryItemBestSellers);
                addToCart(categoryItemBestSellers.itemId, categoryItemBestSellers.categoryItemType);
                break;
        }
    }

    public MarketplaceViewAllFragment() {
        // Required empty public constructor
    }

    /**
     * The group and deeplink flag go into the arguments Bundle so they are restored if the system
     * recreates the fragment.
     */
    public static MarketplaceViewAllFragment newInstance(String group,boolean fromDeeplink) {
        MarketplaceViewAllFragment fragment = new MarketplaceViewAllFragment();
        Bundle args = new Bundle();
        args.putString("GROUP", group);
        args.putBoolean("FROM_DEEPLINK",fromDeeplink);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            group = getArguments().getString("GROUP");
            fromDeeplink = getArguments().getBoolean("FROM_DEEPLINK");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_marketplace_viewall, container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        getBannerImage();
        loading = true;
        fetchData(page, pageSize);
        String title = getActivity().getString(R.string.products);
        switch (group) {
            case PROMOTIONS:
                title = getActivity().getString(R.string.promotions_cap);
                break;
            case BESTSELLERS:
                title = getActivity().getString(R.string.bestsellers_cap);
                break;
            case NEWITEMS:
                title = getActivity().getString(R.string.newitems_cap);
                break;
        }
        ((MarketplaceHomeMainActivity)getActivity()).updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.VIEW_ALL, title);
    }

    /**
     * Sends the request to the endpoint for the current group. An unmatched group sends nothing,
     * and loading then stays true.
     */
    private void fetchData(int page, int pageSize) {
        switch (group) {
            case PROMOTIONS:
                getPromotionItems(page, pageSize);
                break;
            case BESTSELLERS:
                getBestsellerItems(page, pageSize);
                break;
            case NEWITEMS:
                getNewItems(page, pageSize);
                break;
        }
    }

    private void initViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        // While a page is loading, a pull only dismisses the spinner. Otherwise every list is
        // cleared so the reloaded page 1 is not appended after stale items, and the adapter is
        // notified at once so the grid empties before the new data arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loading) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    page = 1;
                    promotionList.clear();
                    newItems.clear();
                    bestsellerItems.clear();
                    if (promotionAdapter != null) {
                        promotionAdapter.notifyDataSetChanged();
                    }
                    getBannerImage();
                    loading = true;
                    fetchData(page, pageSize);
                }
            }
        });
        viewPagerTopCarousel = rootView.findViewById(R.id.vpTopCarousel);
        viewPagerTopCarousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.length; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_indicator));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_indicator));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        dotIndicator = rootView.findViewById(R.id.ll_dot_indicator);
        rvBestSellers = rootView.findViewById(R.id.rv_grid);

        // Every case uses the same two-column grid. Only the list passed in differs, and the fetch
        // callbacks append to that same list instance.
        switch (group) {
            case PROMOTIONS:
                promotionAdapter = new PromotionAdapter(getActivity(), promotionList, this, true,group);
                rvBestSellers.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                rvBestSellers.setAdapter(promotionAdapter);
                break;
            case BESTSELLERS:
                promotionAdapter = new PromotionAdapter(getActivity(), bestsellerItems, this, true,group);
                rvBestSellers.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                rvBestSellers.setAdapter(promotionAdapter);
                break;
            case NEWITEMS:
                promotionAdapter = new PromotionAdapter(getActivity(), newItems, this, true,group);
                rvBestSellers.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                rvBestSellers.setAdapter(promotionAdapter);
                break;
        }

        // Pagination on Scroll on Recycle View
        rvBestSellers.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    return; //check for scroll down
                } else {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    pastVisiblesItems = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int size = 0;
                    switch (group) {
                        case PROMOTIONS:
                            size = promotionList.size();
                            break;
                        case BESTSELLERS:
                            size = bestsellerItems.size();
                            break;
                        case NEWITEMS:
                            size = newItems.size();
                            break;
                    }
                    if (!loading && size < totalItems) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = true;
                                page++;
                                fetchData(page, pageSize);
                        }
                    }
                }

            }
        });

    }


    /**
     * Maps the group to a banner type, sending an empty type when nothing matches. Each
     * BannerImage becomes one entry in two parallel lists, image path and redirect URL, at the
     * same index. On failure the carousel keeps whatever it showed before.
     */
    public void getBannerImage() {


        HashMap<String, String> queryMap = new HashMap<>();
        String bannertype = "";
        switch (group) {
            case PROMOTIONS:
                bannertype = "PROMO_PAGE";
                break;
            case BESTSELLERS:
                bannertype = "BESTSELLER_PAGE";
                break;
            case NEWITEMS:
                bannertype = "NEW_PAGE";
                break;
        }
        queryMap.put("bannerType", bannertype);

        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.MarketPlaceAPI.getBannerImage(firebaseToken, queryMap, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray response, Response response2) {
                if (response != null) {
                    BannerImage[] promoModel =
                            new Gson().fromJson(response, BannerImage[].class);
                    List<String> imagePath = new ArrayList<String>();
                    List<String> deeplinkUrl = new ArrayList<String>();
                    // The gson result is not checked for null, so this loop relies on the response
                    // body being a JSON array.
                    for (int i = 0; i < promoModel.length; i++) {
                        imagePath.add(promoModel[i].imgPath);
                        deeplinkUrl.add(promoModel[i].redirectUrl);
                    }
                    updateViewPager(imagePath, deeplinkUrl);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }


    /**
     * The refresh spinner is hidden as soon as the request is sent, not when it returns. The
     * parameter page shadows the field, so the failure callback compares the requested page and
     * uses the explicit outer reference to roll the field back. That way the next scroll retries
     * the same page, while a failed page 1 keeps page at 1.
     */
    public void getBestsellerItems(int page, int pageSize) {
        swipeRefreshLayout.setRefreshing(false);

        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> queryMap = new HashMap<>();
        NetworkClient.MarketPlaceAPI.getBestsellerItems(firebaseToken, "" + page, "" + pageSize, queryMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                loading = false;
                if (response != null) {
                    CategoryItems categoryItem =
                            new Gson().fromJson(response, CategoryItems.class);
                    // The server total is what the scroll listener compares against; e.g. a total
                    // of 25 with a page size of 10 stops further requests after page 3.
                    totalItems = categoryItem.total;
                    bestsellerItems.addAll(categoryItem.categoryItems);
                    promotionAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                loading = false;
                if (page > 1) {
                    MarketplaceViewAllFragment.this.page--;
                }
            }
        });

    }

    /**
     * Same flow as getBestsellerItems, appending to promotionList.
     */
    public void getPromotionItems(int page, int pageSize) {
        swipeRefreshLayout.setRefreshing(false);

        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> queryMap = new HashMap<>();
        NetworkClient.MarketPlaceAPI.getPromotionItems(firebaseToken, "" + page, "" + pageSize, queryMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                loading = false;
                if (response != null) {
                    CategoryItems categoryItem =
                            new Gson().fromJson(response, CategoryItems.class);
                    totalItems = categoryItem.total;
                    promotionList.addAll(categoryItem.categoryItems);
                    promotionAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                loading = false;
                if (page > 1) {
                    MarketplaceViewAllFragment.this.page--;
                }
            }
        });

    }


    /**
     * Same flow as getBestsellerItems, appending to newItems.
     */
    public void getNewItems(int page, int pageSize) {
        swipeRefreshLayout.setRefreshing(false);

        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> queryMap = new HashMap<>();
        NetworkClient.MarketPlaceAPI.getNewItems(firebaseToken, "" + page, "" + pageSize, queryMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                loading = false;
                if (response != null) {
                    CategoryItems categoryItem =
                            new Gson().fromJson(response, CategoryItems.class);
                    totalItems = categoryItem.total;
                    newItems.addAll(categoryItem.categoryItems);
                    promotionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loading = false;
                if (page > 1) {
                    MarketplaceViewAllFragment.this.page--;
                }
            }
        });
    }

    /**
     * Sends nothing when the Mixpanel instance is null. The "price" property is the pre-discount
     * price, and the discount is that price minus the current price; e.g. 50 and 40 give 10, sent
     * as text. With a null item only screenName is sent. Any exception while filling the
     * properties is swallowed, and the event is still tracked with whatever was set by then.
     */
    private void trackMixpanel(String event, CategoryItem categoryItem) {
        //Track Mixpanel
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (categoryItem != null) {
                    jsonObject.put("itemId", categoryItem.itemId + "");
                    jsonObject.put("name", categoryItem.name + "");
                    jsonObject.put("itemCategory", categoryItem.categoryName + "");
                    jsonObject.put("price", categoryItem.priceBeforeDiscount + "");
                    jsonObject.put("currency", DAWApp.getInstance().getCurrency());
                    jsonObject.put("discount", (categoryItem.priceBeforeDiscount - categoryItem.price) + "");
                    jsonObject.put("itemType", categoryItem.categoryItemType);
                }
                jsonObject.put("screenName", "CategoryScreen");
            } catch (Exception e) {
            }

            mixpanel.track(event, jsonObject);
        }

    }

    /**
     * Despite its name, isExistingItem is set only when the cart already holds this item at
     * quantity 10 or more. The check runs only when the host is MarketplaceHomeMainActivity.
     * Otherwise one unit is posted, and on success the host shows a confirmation and reloads its
     * cart list.
     */
    private void addToCart(int itemId, String categoryItemType) {
        boolean isExistingItem = false;
        if (getActivity() instanceof MarketplaceHomeMainActivity) {
            List<CategoryItem> cartItemList = ((MarketplaceHomeMainActivity) getActivity()).getCartItemList();
            if (cartItemList != null) {
                for (CategoryItem crItem : cartItemList) {
                    if (crItem.itemId == itemId) {
                        // to check cart quantity is exceeding
                        if (crItem.quantity >= 10) {
                            isExistingItem = true;
                            break;
                        }
                    }
                }
            }
        }
        if (isExistingItem) {
            ((MarketplaceHomeMainActivity) getActivity()).showNegativeText(getString(R.string.cart_exceeded));
            return;
        }
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("quantity", "1");
        queryMap.put("itemId", itemId + "");
        queryMap.put("categoryItemType", categoryItemType);
        NetworkClient.MarketPlaceAPI.addToCart(firebaseToken, queryMap, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                // The callback can arrive after the fragment is detached or the activity is
                // finishing; in that case the result is dropped.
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
     * A new pager adapter is built on every banner load. The indicator row is emptied first so a
     * refresh does not stack a second set of dots. Margins are passed in pixels (8 on each side).
     */
    private void updateViewPager(List<String> imagePath, List<String> deeplinkUrl) {
        itemsViewPagerAdapter = new ItemsViewPagerAdapter(getActivity(), imagePath, deeplinkUrl);
        viewPagerTopCarousel.setAdapter(itemsViewPagerAdapter);
        dotCount = 0;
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
        // A single banner needs no indicator, so the dot row is hidden.
        if (imagePath == null || imagePath.size() == 1) {
            dotIndicator.setVisibility(View.INVISIBLE);
        }
        // Dot 0 is marked active because a newly set pager adapter starts on its first page.
        if (dots.length > 0 && getActivity() != null && !getActivity().isFinishing()) {
            dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_indicator));
        }
    }

}
