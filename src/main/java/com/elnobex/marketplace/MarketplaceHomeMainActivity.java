/*
 * Hosts the marketplace screens in one fragment container and keeps a shared header, a drop-down
 * menu and a cart badge around them. onCreate reads the launch extras, picks the first fragment
 * and wires the buttons, while public methods such as updateActionBar, incrementItemCount,
 * hideMenu and the toast helpers let other code restyle that shared chrome. onResume refetches the
 * cart each time, so the badge and cartItemList follow the server. MENU_CATEGORY, MENU_SEARCH and
 * MENU_BACK go out as local broadcasts, and a MARKET_HOME broadcast received here swaps the
 * container back to a fresh home fragment.
 */
package com.elnobex.marketplace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.Category;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.FragmentUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener for the hamburger icon and the four menu entries; the other
 * header icons get anonymous listeners in onCreate.
 */
public class MarketplaceHomeMainActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.home)
    TextView home;
    @BindView(R.id.marketplace)
    TextView marketplace;
    @BindView(R.id.categories)
    TextView categories;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.menu)
    LinearLayout menu;
    /**
     * Filled from intent extras in onCreate; each keeps its Java default (null, 0 or false) when
     * its extra is absent.
     */
    String itemType, itemName, actionbarTitle;
    int itemId;
    /**
     * fromCart is read again by onBackPressed and is cleared when the hamburger closes the menu,
     * so it can change after start-up.
     */
    boolean forItemDetails, fromCart, fromDeepLink, fromQuickLink;
    LocalBroadcastManager localBroadcastManager;
    FrameLayout cartItem;
    FrameLayout flBg;
    TextView tvCartBadge, tvTitle;
    /**
     * Last count drawn on the badge, written by getCartItems and incrementItemCount.
     */
    private int itemCount = 0;
    ImageView ivBackArrow, ivMenu, ivSearch, ivHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketplace_home);
        ButterKnife.bind(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so MARKET_HOME is handled for the whole
        // life of the activity, paused or not.
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MARKET_HOME"));
        flBg = findViewById(R.id.flBg);
        DAHelper.trackMixpanel("screenView", "MarketplaceHome");
        cartItem = findViewById(R.id.action_cart);
        tvCartBadge = findViewById(R.id.cart_badge);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setAllCaps(false);
        ivBackArrow = findViewById(R.id.iv_back_arrow);
        ivMenu = findViewById(R.id.iv_hamburger_menu);
        ivSearch = findViewById(R.id.iv_search_icon);
        ivHelp = findViewById(R.id.ivHelp);
        Intent intent = getIntent();
        Category category = null;
        if (intent != null) {
            // Each hasExtra guard leaves the field at its default rather than overwriting it when
            // the key is missing.
            if (intent.hasExtra("FOR_ITEM_DETAILS")) {
                forItemDetails = intent.getBooleanExtra("FOR_ITEM_DETAILS", false);
            }
            if (intent.hasExtra("FROM_CART")) {
                fromCart = intent.getBooleanExtra("FROM_CART", false);
            }
            if (intent.hasExtra("ITEMID")) {
                itemId = intent.getIntExtra("ITEMID", 0);
            }
            if (intent.hasExtra("ITEMTYPE")) {
                itemType = intent.getExtras().getString("ITEMTYPE", "");
            }
            if (intent.hasExtra("ITEMNAME")) {
                itemName = intent.getExtras().getString("ITEMNAME", "");
            }
            if (intent.hasExtra("ACTIONBAR_TITLE")) {
                actionbarTitle = intent.getExtras().getString("ACTIONBAR_TITLE", "");
            }
            if (intent.hasExtra("FROM_DEEPLINK")) {
                fromDeepLink = intent.getExtras().getBoolean("FROM_DEEPLINK", false);
            }
            if (intent.hasExtra("FROM_QUICKLINK")) {
                fromQuickLink = intent.getExtras().getBoolean("FROM_QUICKLINK", false);
                // CATEGORY is only read when FROM_QUICKLINK is present; if that key is absent,
                // category stays null and the quick-link branch below is skipped.
                category = (Category) intent.getExtras().getSerializable("CATEGORY");
            }

            // Runs for every launch that has an intent, even without ACTIONBAR_TITLE; the title is
            // then null, which TextView shows as empty text, and the ITEM_DETAILS style shows the
            // hamburger icon.
            updateActionBar(ACTIONBAR_TYPE.ITEM_DETAILS, actionbarTitle);
        }

        // Start-up precedence: a quick link with a category comes first, then FROM_CART, then the
        // default home fragment. Only the default home fragment is added without a back-stack
        // entry, so a later back press with an empty stack goes to goToHome. A recreated activity
        // keeps its restored fragments and adds none.
        if (savedInstanceState == null && fromQuickLink && category != null) {
            try{
                int catId = category.getCategoryId();
                // A category with children opens the document fragment through replace, which
                // takes the category ID as a string; otherwise the items fragment is added on top
                // of the container.
                if(category.getChildCategory()){
                    MarketPlaceDocFragment marketPlaceDocFragment = MarketPlaceDocFragment.newInstance("" + catId, category.getName(), new String[]{category.getCategoryType()}, true, true, category.getName());
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, marketPlaceDocFragment).addToBackStack(null).commit();

                }else {
                    MPCategoryItemsFragment categoryItemsFragment = MPCategoryItemsFragment.newInstance(catId, category.getCategoryType(), true, category.getName());
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, categoryItemsFragment).addToBackStack(null).commit();
                }

            }catch (Exception e){
                // Any failure here is only logged; no fragment is added, so the container starts
                // empty.
                Log.e("ERR","" +e.getMessage());

            }
        } else if (savedInstanceState == null && fromCart) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Uses itemId, itemName and itemType from the extras; with no ITEMID the ID is 0.
            MPItemDetailsFragment marketplaceItemDetailsFragment = MPItemDetailsFragment.newInstance(itemId, itemName, itemType, false);
            fragmentManager.beginTransaction().add(R.id.fragment_container, marketplaceItemDetailsFragment).addToBackStack(null).commit();
        } else if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            MarketplaceHomeFragment marketplaceHomeFragment = MarketplaceHomeFragment.newInstance(false, itemId, itemType, forItemDetails);
            fragmentManager.beginTransaction().add(R.id.fragment_container, marketplaceHomeFragment).commit();
        }


        ivMenu.setOnClickListener(this);
        home.setOnClickListener(this);
        marketplace.setOnClickListener(this);
        categories.setOnClickListener(this);
        search.setOnClickListener(this);
        // The header back arrow goes through the same onBackPressed logic as the system back
        // button.
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMixpanel("marketplaceHelpTapped");

                Intent i = new Intent(MarketplaceHomeMainActivity.this, MPHelpInfoActivity.class);
                startActivity(i);
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                MPSearchFragment fragment = new MPSearchFragment();
                // Added without a back-stack entry, unlike the search menu entry in onClick, so
                // back does not pop this fragment on its own.
                fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
            }
        });
        cartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cartUpload = new Intent(MarketplaceHomeMainActivity.this, MPPrescriptionPurchaseActivity.class);
                startActivity(cartUpload);
            }
        });
    }

    /**
     * Tags every event with screenName MarketplaceHome; if the app has no Mixpanel instance,
     * nothing is sent.
     */
    private void trackMixpanel(String eventAction) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("screenName", "MarketplaceHome");

            } catch (Exception e) {
            }
            mixpanel.track(eventAction, props);
        }
    }

    /**
     * Consumes a pending deep link held on the app singleton. An item ID and type pair takes
     * precedence over the category ID, child flag and type triple. For example, item ID "42" with
     * a type opens item details for 42, while a non-numeric ID throws NumberFormatException, which
     * is logged and shows nothing.
     */
    public void handleDeepLink() {
        String deepLinkMPItemID = DAWApp.getInstance().getDeepLinkMPItemID();
        String deepLinkMPItemType = DAWApp.getInstance().getDeepLinkMPItemType();

        String deepLinkMPCategoryID = DAWApp.getInstance().getDeepLinkMPCategoryID();
        String deepLinkMPCategoryChild = DAWApp.getInstance().getDeepLinkMPChildCategory();
        String deepLinkMPCategoryType = DAWApp.getInstance().getDeepLinkMPCategoryType();

        // All five values are cleared before they are used, so a deep link is handled at most
        // once, even when parsing below fails.
        DAWApp.getInstance().setDeepLinkMPItemID(null);
        DAWApp.getInstance().setDeepLinkMPItemType(null);
        DAWApp.getInstance().setDeepLinkMPCategoryID(null);
        DAWApp.getInstance().setDeepLinkMPChildCategory(null);
        DAWApp.getInstance().setDeepLinkMPCategoryType(null);

        if(deepLinkMPItemID!=null && deepLinkMPItemType!=null){
            try{
                int itemId = Integer.parseInt(deepLinkMPItemID);
                MPItemDetailsFragment categoryItemsFragment = MPItemDetailsFragment.newInstance(itemId, "", deepLinkMPItemType, true);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, categoryItemsFragment).addToBackStack(null).commit();
            }catch (Exception e){
                Log.e("ERR","" +e.getMessage());

            }
        }else if(deepLinkMPCategoryID!=null && deepLinkMPCategoryChild!=null && deepLinkMPCategoryType!=null){
            try{
                // Parsed in both branches, so a non-numeric category ID fails before either
                // fragment is built, even though the document fragment receives the raw string.
                int catId = Integer.parseInt(deepLinkMPCategoryID);
                // Matches "true" in any case, such as "TRUE"; any other value, such as "false" or
                // "yes", opens the items fragment.
                if("true".equalsIgnoreCase(deepLinkMPCategoryChild)){
                    MarketPlaceDocFragment marketPlaceDocFragment = MarketPlaceDocFragment.newInstance(deepLinkMPCategoryID, "", new String[]{deepLinkMPCategoryType}, true, true, "");
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, marketPlaceDocFragment).addToBackStack(null).commit();

                }else {
                    MPCategoryItemsFragment categoryItemsFragment = MPCategoryItemsFragment.newInstance(catId, deepLinkMPCategoryType, true, "");
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, categoryItemsFragment).addToBackStack(null).commit();
                }

            }catch (Exception e){
                Log.e("ERR","" +e.getMessage());

            }
        }
    }

    /**
     * Replaced wholesale by getCartItems with a fixed-size list from Arrays.asList, so callers
     * that add to or remove from the returned list get UnsupportedOperationException.
     */
    List<CategoryItem> cartItemList = new ArrayList<>();

    public List<CategoryItem> getCartItemList() {
        return cartItemList;
    }

    public void setCartItemList(List<CategoryItem> cartItemList) {
        this.cartItemList = cartItemList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume brings the badge up to date after returning from the cart or
        // another screen.
        getCartItems();
    }

    public void hideMenu() {
        menu.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent broadcastIntent;
        Fragment fragment;
        switch (v.getId()) {
            case R.id.iv_hamburger_menu:
                if (menu.getVisibility() == View.VISIBLE) {
                    // Closing the menu also clears fromCart, so a later back press takes the
                    // normal fragment path instead of finishing at once.
                    fromCart = false;
                    menu.setVisibility(View.GONE);
                } else {
                    menu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.home:
                Intent intent = new Intent(this, HomeScreenActivity.class);
                // Starts home as the root of a new task and clears the current one; finish ends
                // this activity as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.marketplace:
                fragment = new MarketplaceHomeFragment();
                // Replace without a back-stack entry puts a fresh home fragment in place of
                // whatever is shown.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                break;
            case R.id.categories:
                // The broadcast is sent before the fragment transaction is committed.
                broadcastIntent = new Intent("MENU_CATEGORY");
                localBroadcastManager.sendBroadcast(broadcastIntent);
                // Opens the document fragment at ID "0" with both PRODUCT and SERVICE types,
                // pushed onto the back stack.
                fragment = MarketPlaceDocFragment.newInstance("0", getString(R.string.categories), new String[]{"PRODUCT", "SERVICE"}, false, false, getString(R.string.products));
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commit();
                break;
            case R.id.search:
                broadcastIntent = new Intent("MENU_SEARCH");
                localBroadcastManager.sendBroadcast(broadcastIntent);
                fragment = new MPSearchFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from the cart, back just closes the activity, skipping the fragment stack and the
        // MENU_BACK broadcast.
        if (fromCart) {
            DAHelper.trackMixpanel("backPressedOnMarketplaceHome", "MarketplaceHome");
            finish();
            return;
        }
        Handler handler = new Handler();
        // MENU_BACK is sent 500 ms after every non-cart back press, so it fires after the pop or
        // finish below has been requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent broadcastIntent = new Intent("MENU_BACK");
                localBroadcastManager.sendBroadcast(broadcastIntent);
            }
        }, 500);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null && fm.getBackStackEntryCount() != 0) {
            // For a quick-link launch, back on the last stack entry finishes the activity instead
            // of popping to an empty container. For example, one entry finishes and two entries
            // pop one.
            if (fromQuickLink && (fm.getFragments() == null || fm.getBackStackEntryCount() == 1)) {
                finish();
                DAHelper.trackMixpanel("backPressedOnMarketplaceHome", "MarketplaceHome");
            } else {
                FragmentUtils.popBackStackFragment(this);
            }
        } else {
            // An empty stack means the default home fragment is showing, so back leaves for the
            // home screen; this activity is not finished here.
            goToHome();
            DAHelper.trackMixpanel("backPressedOnMarketplaceHome", "MarketplaceHome");
        }
    }

    private void goToHome() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        // CLEAR_TOP clears the activities above an existing HomeScreenActivity in this task, this
        // one included; otherwise a new instance is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MARKET_HOME")) {
                Fragment fragment = new MarketplaceHomeFragment();
                // commitAllowingStateLoss lets the swap run even after state is saved, where a
                // plain commit would throw IllegalStateException.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
            }
        }
    };

    public void getCartItems() {

        String token = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> hashMap = new HashMap<>();
        // The request body carries a sessionId key next to the Firebase token.
        hashMap.put("sessionId", "");

        NetworkClient.MarketPlaceAPI.getCartItems(token, hashMap, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray jsonElements, Response response) {
                // A null body or a failed call leaves the previous list and badge count as they
                // were.
                if (jsonElements != null) {
                    CategoryItem[] categoryItems = new Gson().fromJson(jsonElements, CategoryItem[].class);
                    List<CategoryItem> items = Arrays.asList(categoryItems);
                    cartItemList = items;
                    // The count is the number of cart entries. For example, 3 items give a badge
                    // of "3".
                    itemCount = categoryItems.length;
                    updateCartCount(categoryItems.length);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Stores the given total as the count, rather than adding to it, and redraws the badge.
     */
    public void incrementItemCount(int itemCount) {
        this.itemCount = itemCount;
        updateCartCount(itemCount);
    }

    private void updateCartCount(int count) {
        // A count of 0 or less hides the badge, while the text is still set. For example, 0 leaves
        // it hidden with "0".
        if (count > 0) {
            tvCartBadge.setVisibility(View.VISIBLE);
        } else {
            tvCartBadge.setVisibility(View.GONE);
        }
        tvCartBadge.setText("" + count);
    }


    /**
     * Sets the title first, then the header style. Only MARKETPLACE draws the header image and
     * white text, only VIEW_ALL shows search, only ITEM_DETAILS shows the hamburger, help shows
     * only for MARKETPLACE and CATEGORY, and every type hides the menu.
     */
    public void updateActionBar(ACTIONBAR_TYPE actionbarType, String title) {
        tvTitle.setText(title);
        switch (actionbarType) {
            case MARKETPLACE:
                flBg.setBackground(getResources().getDrawable(R.drawable.homepage_header));
                tvTitle.setTextColor(getResources().getColor(R.color.white));
                menu.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                ivHelp.setVisibility(View.VISIBLE);
                ivMenu.setVisibility(View.GONE);
                break;
            case CATEGORY:
                flBg.setBackgroundResource(0);
                tvTitle.setTextColor(getResources().getColor(R.color.light_black));
                menu.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                ivHelp.setVisibility(View.VISIBLE);
                ivMenu.setVisibility(View.GONE);
                break;
            case SEARCH:
                flBg.setBackgroundResource(0);
                tvTitle.setTextColor(getResources().getColor(R.color.light_black));
                menu.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                ivMenu.setVisibility(View.GONE);
                ivHelp.setVisibility(View.GONE);
                break;
            case VIEW_ALL:
                tvTitle.setTextColor(getResources().getColor(R.color.light_black));
                flBg.setBackgroundResource(0);
                menu.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                ivMenu.setVisibility(View.GONE);
                ivHelp.setVisibility(View.GONE);
                break;
            case ITEM_DETAILS:
                tvTitle.setTextColor(getResources().getColor(R.color.light_black));
                flBg.setBackgroundResource(0);
                menu.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);
                ivMenu.setVisibility(View.VISIBLE);
                ivHelp.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Holds the last toast shown, so onPause can cancel it; an earlier toast replaced here is no
     * longer tracked.
     */
    private Toast toast;

    @Override
    public void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no MARKET_HOME broadcast can reach this activity
        // after it is destroyed.
        localBroadcastManager.unregisterReceiver(broadcastListener);
        super.onDestroy();
    }

    public void showPositiveText() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.marketplace_positive_toast, (ViewGroup) findViewById(R.id.toast_parent));
        toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Both toast helpers place the toast at the top centre, pushed down by the toast_depth
        // dimension.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getResources().getDimensionPixelSize(R.dimen.toast_depth));
        toast.setView(layout);
        toast.show();
    }


    public void showNegativeText(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.marketplace_negative_toast, (ViewGroup) findViewById(R.id.toast_parent));
        // Only the negative toast carries a caller-supplied message; the positive layout is shown
        // unchanged.
        TextView tvText = layout.findViewById(R.id.toast_text);
        tvText.setText(msg);
        toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getResources().getDimensionPixelSize(R.dimen.toast_depth));
        toast.setView(layout);
        toast.show();
    }

    /**
     * Header styles passed to updateActionBar, each with its own pattern of visible icons.
     */
    enum ACTIONBAR_TYPE {
        ITEM_DETAILS, SEARCH, CATEGORY, VIEW_ALL, MARKETPLACE
    }

}
