/*
 * Shows one marketplace item and lets the user buy it, add it to the cart or start a consult. Each
 * time the fragment resumes with a network connection, it fetches the item details for the id and
 * type in its arguments. That request's success then chains a cart request, which finds how many
 * of this item are already in the cart, and only then is the screen filled by updateUI. The shared
 * field count holds that cart quantity. It decides whether the add-to-cart button or the quantity
 * box shows, and whether checkout posts a new cart line or goes straight to purchase. The host
 * activity is cast to MarketplaceHomeMainActivity for menus, cart state and messages, and a local
 * broadcast receiver is registered in onResume and unregistered in onPause.
 */
package com.elnobex.marketplace;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.marketplace.CurrentLocation;
import com.elnobex.data.network.model.marketplace.ItemRequestBody;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.fragment.marketplace.MPFirstDialogFragment;
import com.elnobex.utils.ActivityUtils;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the share icon. It also passes itself as the CartPurchaseHelper
 * to UpdateCartItemDialogFragment, so refreshCart can reload the cart count after the dialog.
 */
public class MPItemDetailsFragment extends Fragment implements View.OnClickListener, CartPurchaseHelper {

    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;

    private View rootView;

    /**
     * Stays 0 until onActivityCreated copies the id from the arguments.
     */
    private int itemID = 0;
    private String itemType, itemName;
    private boolean fromDeeplink;

    /**
     * Null until the details request succeeds and Gson parses its body. Until then the checkout
     * click returns early, and trackMixpanelProduct leaves the item fields out.
     */
    private CartItemDetail itemDetailsModel;

    private LinearLayout dotIndicator;
    /**
     * Rebuilt by updateViewPager with one slot per pager page. onPageSelected indexes this array
     * by page position, so its length must match the adapter count.
     */
    private ImageView[] dots;
    private int dotCount;

    private ImageView ivShare;
    private ImageView imgExpand;

    private Dialog progressDialog;

    /**
     * Replaced by the model's image list in updateUI. It is then handed to the pager adapter.
     */
    private List<String> imageList = new ArrayList<>();

    private Button btnAddToCart, btnCheckout;
    private ItemsViewPagerAdapter itemsViewPagerAdapter;

    private ViewGroup parentView;
    private ViewPager viewPager;
    private FrameLayout quantityContainer;
    private TextView tvHeader;
    private TextView tvConsultTag, tvRegionTag, tvSavedMoney;
    private TextView tvTitle, tvParagraph, tvServiceType;
    private TextView tvPriceBeforeDiscount;
    private TextView tvPrice;

    private View dividerBottom;
    private View dividerTop;

    private RelativeLayout tvProductDetailsHeader;
    private TextView tvProductDetails;
    private TextView quantityText;

    private View needAdviceView;

    private boolean showAdvice = false;

    /**
     * The argument keys written here must match the ones read back in onActivityCreated. A
     * mismatch would leave itemID at 0 and the type and name null.
     */
    public static MPItemDetailsFragment newInstance(int id, String itemName, String itemType, boolean fromDeeplink) {
        MPItemDetailsFragment fragment = new MPItemDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("ITEMID", id);
        args.putString("ITEMTYPE", itemType);
        args.putString("ITEMNAME", itemName);
        args.putBoolean("FROM_DEEPLINK", fromDeeplink);
        Log.e("MP", "itemType:" + itemType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_details_mp, container, false);
        // Obtained here because onResume and onPause both use it, and onCreateView always runs
        // before either of them.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MarketplaceHomeMainActivity) getActivity()).hideMenu();
        // One unregister call is enough. LocalBroadcastManager keys registrations by receiver, so
        // this drops all three filters added in onResume.
        localBroadcastManager.unregisterReceiver(broadcastListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both loggers must exist before any item loads, because the details success callback and
        // startConsultFlow log events through them.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFbLogger = AppEventsLogger.newLogger(getActivity());

        // Arguments are read before initViews because initViews sends the item name to Mixpanel
        // straight away.
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemID = bundle.getInt("ITEMID");
            itemType = bundle.getString("ITEMTYPE");
            itemName = bundle.getString("ITEMNAME");
            fromDeeplink = bundle.getBoolean("FROM_DEEPLINK");
        }

        // Must run before the page listener is attached, since initViews is where viewPager is
        // looked up.
        initViews();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Highlight the dot of the selected page.
                for (int i = 0; i < dotCount; i++) {
                    // Resets every dot to inactive first, then highlights the dot at the selected
                    // position. That way exactly one dot shows as active.
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_indicator));
                }
                dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_indicator));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    /**
     * Looks up the views, wires the click handlers for the advice view and both buttons, and
     * creates the progress dialog. This must happen before onResume, which uses the share icon and
     * starts the progress dialog through getItemDetails.
     */
    private void initViews() {
        trackMixpanel("MarketplaceItemDetails", itemName);

        parentView = rootView.findViewById(R.id.constraintL);

        ivShare = rootView.findViewById(R.id.ivShare);

        ivShare.setOnClickListener(MPItemDetailsFragment.this);

        imgExpand = rootView.findViewById(R.id.img_expand);

        quantityContainer = rootView.findViewById(R.id.cvQty);

        quantityText = rootView.findViewById(R.id.tvQuantity);

        needAdviceView = rootView.findViewById(R.id.view);

        dividerTop = rootView.findViewById(R.id.dividerTop);
        dividerBottom = rootView.findViewById(R.id.dividerBottom);
        tvProductDetailsHeader = rootView.findViewById(R.id.tvProductDetailsHeader);
        tvProductDetails = rootView.findViewById(R.id.tvProductDetails);

        tvPriceBeforeDiscount = rootView.findViewById(R.id.tvPriceBeforeDiscount);
        // ORs in the strike-through flag so the flags the TextView already has are kept.
        tvPriceBeforeDiscount.setPaintFlags(tvPriceBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice = rootView.findViewById(R.id.tvPrice);

        tvSavedMoney = rootView.findViewById(R.id.tvSavedMoney);

        viewPager = rootView.findViewById(R.id.vp_items);
        dotIndicator = rootView.findViewById(R.id.ll_dot_indicator);

        tvHeader = rootView.findViewById(R.id.tv_header_name);
        tvConsultTag = rootView.findViewById(R.id.tv_consult);
        tvRegionTag = rootView.findViewById(R.id.tv_region);
        tvParagraph = rootView.findViewById(R.id.tv_paragraph);
        tvServiceType = rootView.findViewById(R.id.tvServiceType);

        needAdviceView.setClickable(true);

        // Tapping the need-advice view starts a plain video consult rather than the item's own
        // consult flow.
        needAdviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNormalConsult();
            }
        });

        btnCheckout = rootView.findViewById(R.id.btnExpressCheckout);
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DAHelper.trackMixpanel("confirmCheckoutTapped", "ItemDetailsScreen");
                // Disables the button, then re-enables it one second later from a Handler on the
                // main looper. A quick double tap therefore cannot start two flows or two
                // add-to-cart requests.
                btnCheckout.setClickable(false);

                //Delay clicks to avoid multiple calls
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        btnCheckout.setClickable(true);
                    }
                }, 1000);


                // The order of the checks sets the priority: consult first, then the 6ME booking,
                // then service purchase, and otherwise add to cart and navigate. For example, an
                // item that both requires a consult and is 6ME goes to the consult flow.
                if (itemDetailsModel == null) {
                    return;
                } else if (itemDetailsModel.getRequireConsult()) {
                    startConsultFlow();
                } else if (itemDetailsModel.is6ME()) {
                    startBookAppointmentFlow(itemDetailsModel);
                } else if ("SERVICE".equalsIgnoreCase(itemType)) {
                    navigateToPurchase(itemDetailsModel);
                } else {
                    addToCart(itemID, itemType, true);
                }
            }
        });

        btnAddToCart = rootView.findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the quantity dialog with the current cart count and this fragment as the
                // helper. updateUI removes this listener for consult items.
                UpdateCartItemDialogFragment mpDialogItemDetails = UpdateCartItemDialogFragment.newInstance("" + itemID, itemType, count, true, MPItemDetailsFragment.this);
                if (getFragmentManager() != null) {
                    mpDialogItemDetails.show(getFragmentManager(), "AA");
                }
            }
        });

        // Created once here and shared by onStop, getItemDetails and both callCartApi variants.
        progressDialog = DialogUtils.getProgressBar(getActivity());
    }

    /**
     * Sends a screenView event only when the app has a Mixpanel instance. A JSON error is
     * swallowed, so the event is still sent with whatever fields were added before it.
     */
    private void trackMixpanel(String screenName, String screenTitle) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("screenName", screenName);
                jsonObject.put("screenTitle", screenTitle);
            } catch (Exception e) {
            }
            mixpanelAPI.track("screenView", jsonObject);
        }
    }

    /**
     * Item fields are stringified with a leading empty string. The discount is computed as floats:
     * a price before discount of 25.0 and a price of 20.0 gives "5.0". Any exception while filling
     * the fields ends filling early, and screenName is then missing, but the event is still
     * tracked.
     */
    private void trackMixpanelProduct(String eventId, String screenName) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (itemDetailsModel != null) {
                    jsonObject.put("itemId", "" + itemDetailsModel.getItemId());
                    jsonObject.put("name", "" + itemDetailsModel.getName());
                    jsonObject.put("itemCategory", "" + itemDetailsModel.getCategoryName());
                    jsonObject.put("price", "" + itemDetailsModel.getPriceBeforeDiscount());
                    jsonObject.put("currency", DAWApp.getInstance().getCurrency());
                    jsonObject.put("discount", "" + (itemDetailsModel.getPriceBeforeDiscount().floatValue() - itemDetailsModel.getPrice().floatValue()));
                    jsonObject.put("itemType", itemDetailsModel.getCategoryItemType());
                }
                jsonObject.put("screenName", screenName);
            } catch (Exception e) {
            }
            mixpanelAPI.track(eventId, jsonObject);
        }
    }

    /**
     * Sets the app-wide service route before FSPActivity starts, and launches it with request code
     * 201.
     */
    public void startNormalConsult() {
        DAWApp.getInstance().setServiceRoute("videoConsult");
        Intent intent = new Intent(getActivity(), FSPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 201);
    }

    /**
     * Logs an add-to-cart event with quantity 1 to Firebase and Facebook. It then records the
     * selected item and the routing flags on the app singleton, so the next screen can read them.
     * After that it opens a dialog or an activity based on requireConsult and the profile-updated
     * flag.
     */
    private void startConsultFlow() {
        if (itemDetailsModel != null) {
            Bundle params = new Bundle();
            params.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
            params.putInt(FirebaseAnalytics.Param.ITEM_CATEGORY, itemDetailsModel.getCategoryId());
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemDetailsModel.getName());
            params.putInt(FirebaseAnalytics.Param.ITEM_ID, itemDetailsModel.getItemId());
            // The float price is widened to double for the Bundle.
            params.putDouble(FirebaseAnalytics.Param.VALUE, itemDetailsModel.getPrice().floatValue());
            params.putDouble(FirebaseAnalytics.Param.PRICE, itemDetailsModel.getPrice().floatValue());
            params.putString(FirebaseAnalytics.Param.CURRENCY, DAWApp.getInstance().getCurrency());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params);
            mFbLogger.logEvent("add_to_cart", params);

            DAWApp.getInstance().setFromMarket(true);
            DAWApp.getInstance().setServiceRoute("marketplace");
            DAWApp.getInstance().setSelectedMPItem(itemDetailsModel);
            // Consult items clear the skip flag and use the CONSULT promo route. Other items set
            // the skip flag and use the MARKETPLACE route.
            if (itemDetailsModel.getRequireConsult()) {
                DAWApp.getInstance().setSkipNRIC(false);
                DAWApp.getInstance().setPromoRoute("CONSULT");
            } else {
                DAWApp.getInstance().setSkipNRIC(true);
                DAWApp.getInstance().setPromoRoute("MARKETPLACE");
            }
            if (itemDetailsModel.getRequireConsult()) {
                // Only a case-insensitive "YES" opens MPDialogFragment. Any other value, null
                // included, opens MPFirstDialogFragment instead.
                if ("YES".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated())) {
                    MPDialogFragment fragment = MPDialogFragment.newInstance(itemDetailsModel);
                    fragment.show(getActivity().getSupportFragmentManager(), "MOH");
                } else {
                    MPFirstDialogFragment fragment = MPFirstDialogFragment.newInstance(itemDetailsModel);
                    fragment.show(getActivity().getSupportFragmentManager(), "MOH");
                }
            } else {
                // In this branch the test is inverted: every value except "NO" opens the
                // prescription purchase screen.
                if (!"NO".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated())) {
                    Intent scheduleIntent = new Intent(getActivity(), MPPrescriptionPurchaseActivity.class);
                    scheduleIntent.putExtra("ITEM", itemDetailsModel);
                    startActivity(scheduleIntent);
                } else {
                    Intent skipIntent = new Intent(getActivity(), MPFSPActivity.class);
                    skipIntent.putExtra("ITEM", itemDetailsModel);
                    startActivity(skipIntent);
                }
            }
        }
    }

    /**
     * Attaches the item as the ITEM extra only when one is given.
     */
    private void startBookAppointmentFlow(CartItemDetail itemDetailsModel) {
        Intent scheduleIntent = new Intent(getActivity(), MPBookAppointmentActivity.class);
        if (itemDetailsModel != null) {
            scheduleIntent.putExtra("ITEM", itemDetailsModel);
        }
        startActivity(scheduleIntent);
    }

    /**
     * Called with null from addToCart, so in that path the purchase screen opens without an ITEM
     * extra.
     */
    private void navigateToPurchase(CartItemDetail itemDetailsModel) {
        Intent scheduleIntent = new Intent(getActivity(), MPPrescriptionPurchaseActivity.class);
        if (itemDetailsModel != null) {
            scheduleIntent.putExtra("ITEM", itemDetailsModel);
        }
        startActivity(scheduleIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses a progress dialog left showing by an unfinished request, but only while the
        // activity is not already finishing.
        if (progressDialog.isShowing() && !getActivity().isFinishing()) {
            DialogUtils.stopCircularProgress(progressDialog);
        }
    }

    /**
     * First scans the host's cart list for this id with a quantity of 10 or more. For example, a
     * line with itemId 7 and quantity 10 sets isExpired. A capped item then either shows the
     * cart-exceeded message or, when navigating, goes straight to purchase. Otherwise, count 0
     * posts a new cart line with quantity 1, and any other count just navigates to purchase.
     */
    private void addToCart(int id, String itemType, boolean isNavigate) {
        boolean isExpired = false;
        if (getActivity() instanceof MarketplaceHomeMainActivity) {
            List<CategoryItem> itemList = ((MarketplaceHomeMainActivity) getActivity()).getCartItemList();
            if (itemList != null) {
                for (CategoryItem itemItem : itemList) {
                    if (itemItem.itemId == id && itemItem.quantity >= 10) {
                        isExpired = true;
                        break;
                    }
                }
            }
        }

        if (isExpired && !isNavigate) {
            ((MarketplaceHomeMainActivity) getActivity()).showNegativeText(getString(R.string.cart_exceeded));
            return;
        }

        if (isExpired && isNavigate) {
            navigateToPurchase(null);
            return;
        }

        if (count == 0) {
            String token = AppUtils.getFirebaseAppToken(getActivity());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("quantity", "1");
            map.put("itemId", "" + id);
            map.put("categoryItemType", itemType);

            // Disabled while the request runs. Both callbacks turn it back on.
            btnAddToCart.setClickable(false);
            NetworkClient.MarketPlaceAPI.addToCart(token, map, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject integer, Response response) {
                    trackMixpanelProduct("addToCart", "ProductDetailsScreen");
                    btnAddToCart.setClickable(true);
                    // The positive message is skipped when navigating, because the purchase screen
                    // opens right after. The host still reloads its cart either way.
                    if (getActivity() instanceof MarketplaceHomeMainActivity) {
                        if (!isNavigate)
                            ((MarketplaceHomeMainActivity) getActivity()).showPositiveText();
                        ((MarketplaceHomeMainActivity) getActivity()).getCartItems();
                    }

                    if (isNavigate) {
                        navigateToPurchase(null);
                    }

                    // Sets count to 1 locally instead of re-reading the cart. updateUI then swaps
                    // the add button for the quantity box.
                    count = 1;
                    updateUI(itemDetailsModel);
                }

                @Override
                public void failure(RetrofitError error) {
                    btnAddToCart.setClickable(true);
                    // Skips the error message once the fragment has no activity or the activity is
                    // finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((MarketplaceHomeMainActivity) getActivity()).showNegativeText(getString(R.string.cart_error));
                    }
                }
            });
        } else {
            navigateToPurchase(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered for three actions, but onReceive acts only on MENU_BACK.
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_CATEGORY"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_BACK"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("MENU_SEARCH"));
        // Re-enables the share icon, which createDynamicLinkAndShare disables while it builds a
        // link.
        ivShare.setEnabled(true);

        // Copies the app's stored location into the request body, together with the item id and
        // type.
        CurrentLocation currentLocation = new CurrentLocation();
        currentLocation.setLatitude(DAWApp.getInstance().getLocation().getLatitude());
        currentLocation.setLongitude(DAWApp.getInstance().getLocation().getLongitude());

        ItemRequestBody requestBody = new ItemRequestBody();
        requestBody.setItemId(itemID);
        requestBody.setCategoryItemType(itemType);
        requestBody.setCurrentLocation(currentLocation);

        // Every resume with a connection refetches the details, and through them the cart count,
        // so the screen stays current after returning from other screens. The id and type are
        // stored on the app singleton only when the request is sent.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            getItemDetails(requestBody);
            DAWApp.getInstance().setItemId(itemID);
            DAWApp.getInstance().setCategoryItemType(itemType);
        } else {
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
        }
    }

    @Override
    public void onClick(View view) {
        // initViews registers this listener on ivShare, which builds and shares a link. The other
        // cases act on the ids they name.
        switch (view.getId()) {
            case R.id.iv_back_arrow:
                FragmentUtils.popBackStackFragment(getActivity());
                break;
            case R.id.iv_search_cancel:
                KeyboardUtils.hideSoftInput(getActivity());
                break;
            case R.id.iv_search_icon:
                Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                startActivity(helpIntent);
                break;
            case R.id.tv_title:
                ActivityUtils.goToNextActivity(getContext(), MarketPlaceWorkInfoActivity.class);
                break;

            case R.id.ivShare:
                createDynamicLinkAndShare();
                break;
        }
    }

    LocalBroadcastManager localBroadcastManager;

    /**
     * On MENU_BACK it restores the action bar title to the item name, if the item has loaded and
     * the host is the marketplace activity. Other actions are ignored.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MENU_BACK".equalsIgnoreCase(intent.getAction())) {
                if (getActivity() instanceof MarketplaceHomeMainActivity) {
                    if (itemDetailsModel != null) {
                        ((MarketplaceHomeMainActivity) getActivity())
                                .updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.ITEM_DETAILS, itemDetailsModel.getName());
                    }
                }
            }
        }
    };

    /**
     * Builds a short Firebase dynamic link. Its target carries this item's id and the fixed type
     * PRODUCT, plus the app's Android and iOS identifiers. The link is produced asynchronously;
     * the share sheet opens only if the task succeeds. After a failure the icon stays disabled
     * until the next onResume.
     */
    private Uri createDynamicLinkAndShare() {
        ivShare.setEnabled(false);
        // A one-element array so the anonymous listener can store the link it receives.
        final Uri[] uris = new Uri[1];
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://api.clinicapp.example/" + "?" + "marketplaceItemId" + "=" + itemID + "&" + "marketplaceItemType" + "=" + "PRODUCT"))
                .setDomainUriPrefix(getString(R.string.deeplink))
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(getString(R.string.android_package_id))
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder(getString(R.string.ios_bundle_id))
                                .setAppStoreId(getString(R.string.ios_application_id)).build())
                .buildShortDynamicLink().addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                if (task.isSuccessful()) {
                    uris[0] = task.getResult().getShortLink();

                    try {
                        // Parses the short link as a URL first. A malformed link is logged, and
                        // nothing is shared.
                        URL url = new URL(uris[0].toString());

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Firebase Deep Link");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, url.toString());
                        startActivity(sendIntent);

                    } catch (MalformedURLException e) {
                        Log.e("ERR", "" + e.getMessage());
                    }
                }
            }
        });
        return uris[0];
    }

    /**
     * Cart quantity of this item, where 0 means it is not in the cart. It is reset and then set
     * from the cart response, set to 1 after a successful add, and read by updateUI, addToCart and
     * the quantity dialog.
     */
    int count = 0;

    /**
     * Starts the progress dialog and posts the details request. On success the body is parsed into
     * itemDetailsModel and the cart request is chained, and that request stops the progress and
     * draws the screen.
     */
    private void getItemDetails(ItemRequestBody requestBody) {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.MarketPlaceAPI.getItemDetails(token, requestBody, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject itemDetails, Response response) {
                if (itemDetails != null) {
                    Gson gson = new Gson();
                    itemDetailsModel = gson.fromJson("" + itemDetails, CartItemDetail.class);

                    if (itemDetailsModel != null) {
                        callCartApi(itemDetailsModel);

                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemDetailsModel.getName());
                        params.putInt(FirebaseAnalytics.Param.ITEM_ID, itemDetailsModel.getItemId());
                        // Overwrites itemType with the server's value, so checkout routing and
                        // later calls use it instead of the argument.
                        itemType = itemDetailsModel.getCategoryItemType();
                        // Service and consult items show only checkout. All others show both
                        // buttons, with the add button re-enabled.
                        if ("SERVICE".equalsIgnoreCase(itemType) || itemDetailsModel.getRequireConsult()) {
                            btnAddToCart.setVisibility(View.GONE);
                            btnCheckout.setVisibility(View.VISIBLE);
                        } else {
                            btnCheckout.setVisibility(View.VISIBLE);
                            btnAddToCart.setVisibility(View.VISIBLE);
                            btnAddToCart.setClickable(true);
                            btnAddToCart.setEnabled(true);
                        }

                        // 6ME items relabel checkout as Book Now, matching the booking flow that
                        // checkout starts for them.
                        if (itemDetailsModel.is6ME()) {
                            btnCheckout.setText(R.string.book_now);
                        }

                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
                        mFbLogger.logEvent("view_item", params);

                        // Clears the pending deep-link item and category fields on the app
                        // singleton once an item has loaded.
                        DAWApp.getInstance().setDeepLinkMPItemID(null);
                        DAWApp.getInstance().setDeepLinkMPItemType(null);

                        DAWApp.getInstance().setDeepLinkMPCategoryID(null);
                        DAWApp.getInstance().setDeepLinkMPChildCategory(null);
                        DAWApp.getInstance().setDeepLinkMPCategoryType(null);
                    } else {
                        if (fromDeeplink) {

                        } else {

                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 asks the app to refresh its token, and a 400 pops this fragment off the
                // back stack. Any other failure only stops the progress dialog.
                if (error != null && error.getResponse() != null) {
                    int code = error.getResponse().getStatus();
                    if (code == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else if (code == 400) {
                        FragmentUtils.popBackStackFragment(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Its parameter shadows the field, so the matching uses the model just parsed. After finding
     * this item's quantity, it stops the progress and calls updateUI.
     */
    private void callCartApi(final CartItemDetail itemDetailsModel) {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> param = new HashMap<>();
        param.put("sessionId", "");

        NetworkClient.MarketPlaceAPI.getCartItems(token, param, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray cartItems, Response response) {
                if (cartItems != null) {
                    Gson gson = new Gson();
                    // Reset before the scan so an item missing from the cart reads as 0. For
                    // example, with cart lines of id 5 quantity 3 and id 9 quantity 1, item 9
                    // gives a count of 1.
                    count = 0;
                    CategoryItem[] itemList = gson.fromJson(cartItems, CategoryItem[].class);

                    for (int i = 0; i < itemList.length; i++) {
                        if (itemDetailsModel.getItemId().intValue() == itemList[i].itemId) {
                            count = itemList[i].quantity;
                            break;
                        }
                    }

                    DialogUtils.stopCircularProgress(progressDialog);
                    updateUI(itemDetailsModel);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null) {
                    int code = error.getResponse().getStatus();
                    if (code == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else if (code == 400) {
                        FragmentUtils.popBackStackFragment(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Used by refreshCart. It reads the field itemDetailsModel, so it must run after the details
     * have loaded. Unlike the overload, it sets the buttons and quantity directly without
     * updateUI, and also pushes the cart to the host.
     */
    private void callCartApi() {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        final HashMap<String, String> param = new HashMap<>();
        param.put("sessionId", "");

        NetworkClient.MarketPlaceAPI.getCartItems(token, param, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray cartItems, Response response) {
                if (cartItems != null) {
                    Gson gson = new Gson();
                    count = 0;
                    CategoryItem[] itemList = gson.fromJson(cartItems, CategoryItem[].class);

                    for (int i = 0; i < itemList.length; i++) {
                        if (itemDetailsModel.getItemId().intValue() == itemList[i].itemId) {
                            count = itemList[i].quantity;
                            break;
                        }
                    }

                    btnCheckout.setVisibility(View.VISIBLE);
                    quantityContainer.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    // The add button is hidden when the item is already in the cart, is a service,
                    // or requires a consult.
                    btnAddToCart.setVisibility(count > 0 || "SERVICE".equalsIgnoreCase(itemType) || itemDetailsModel.getRequireConsult() ? View.GONE : View.VISIBLE);
                    quantityText.setText(String.valueOf(count));
                    if (getActivity() instanceof MarketplaceHomeMainActivity) {
                        ((MarketplaceHomeMainActivity) getActivity()).incrementItemCount(cartItems.size());
                        ((MarketplaceHomeMainActivity) getActivity()).setCartItemList(Arrays.asList(itemList));
                    }
                    DialogUtils.stopCircularProgress(progressDialog);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null) {
                    int code = error.getResponse().getStatus();
                    if (code == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else if (code == 400) {
                        FragmentUtils.popBackStackFragment(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Draws the whole screen from the model and count. This covers the price and buttons, the
     * quantity box and its dialog, the title, saved amount, expandable product details,
     * description, image pager and tags.
     */
    private void updateUI(CartItemDetail itemDetailsModel) {
        String currency = DAWApp.getInstance().getCurrency();

        if (itemDetailsModel.getRequireConsult()) {
            // Consult items show a "from" price formatted with Locale.US. Their add button is
            // hidden and its click listener removed.
            tvPrice.setText(String.format(Locale.US, getString(R.string.medication_price_from), currency, itemDetailsModel.getPrice()));
            needAdviceView.setVisibility(View.VISIBLE);
            btnAddToCart.setVisibility(View.GONE);
            btnCheckout.setVisibility(View.VISIBLE);
            btnAddToCart.setOnClickListener(null);
        } else {
            if (!"SERVICE".equalsIgnoreCase(itemDetailsModel.getCategoryItemType()) && !itemDetailsModel.getRequireConsult()) {
                if (count == 0) {
                    btnAddToCart.setVisibility(View.VISIBLE);
                    quantityContainer.setVisibility(View.GONE);
                }
                btnCheckout.setVisibility(View.VISIBLE);
            }
            // Here the price is plain string concatenation of currency and number, without the
            // formatting used for consult items.
            tvPrice.setText(currency + itemDetailsModel.getPrice());
            needAdviceView.setVisibility(View.GONE);
        }

        trackMixpanelProduct("productDetailsOpened", "ProductDetailsScreen");

        // Runs after the branch above, so a positive count wins: it shows the quantity box and
        // hides the add button.
        if (count > 0) {
            btnCheckout.setVisibility(View.VISIBLE);
            btnAddToCart.setVisibility(View.GONE);
            quantityContainer.setVisibility(View.VISIBLE);
            quantityText.setText(String.valueOf(count));
        } else {
            if (!"SERVICE".equalsIgnoreCase(itemDetailsModel.getCategoryItemType()) && !itemDetailsModel.getRequireConsult()) {
                btnCheckout.setVisibility(View.VISIBLE);
                btnAddToCart.setVisibility(View.VISIBLE);
                quantityContainer.setVisibility(View.GONE);
            }
            // The quantity box is hidden whenever count is 0, whatever the item type.
            quantityContainer.setVisibility(View.GONE);
        }

        // Opens the same dialog as the add button but through the overload without the boolean
        // flag, passing the current count.
        quantityContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateCartItemDialogFragment mpDialogItemDetails = UpdateCartItemDialogFragment.newInstance("" + itemID, itemType, count, MPItemDetailsFragment.this);
                if (getFragmentManager() != null) {
                    mpDialogItemDetails.show(getFragmentManager(), "AA");
                }
            }
        });

        tvHeader.setText(itemDetailsModel.getName());
        ((MarketplaceHomeMainActivity) getActivity())
                .updateActionBar(MarketplaceHomeMainActivity.ACTIONBAR_TYPE.ITEM_DETAILS, itemDetailsModel.getName());

        // Saved amount is the price before discount minus the price. For example, 25.00 minus
        // 20.00 gives 5.0, shown after the save label and the app currency. A difference that
        // rounds to 0 hides both the struck price and the saving. The saving uses
        // AppUtils.getAppCurrency, while the prices use the app singleton's currency.
        double mDiffValue = itemDetailsModel.getPriceBeforeDiscount() - itemDetailsModel.getPrice();
        if (AppUtils.round(mDiffValue) == 0) {
            tvPriceBeforeDiscount.setVisibility(View.GONE);
            tvSavedMoney.setVisibility(View.GONE);
        } else {
            tvSavedMoney.setText(getString(R.string.save) + " " + AppUtils.getAppCurrency(getActivity()) + AppUtils.getFormattedAmount(mDiffValue));
            tvSavedMoney.setVisibility(View.VISIBLE);
            tvPriceBeforeDiscount.setVisibility(View.VISIBLE);
            tvPriceBeforeDiscount.setText(currency + itemDetailsModel.getPriceBeforeDiscount());
        }

        // Empty or null details hide the whole section, including both dividers and the header.
        if (TextUtils.isEmpty(itemDetailsModel.getProductDetails())) {
            dividerBottom.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);
            tvProductDetailsHeader.setVisibility(View.GONE);
            tvProductDetails.setVisibility(View.GONE);
        } else {

            dividerBottom.setVisibility(View.VISIBLE);
            dividerTop.setVisibility(View.VISIBLE);
            tvProductDetailsHeader.setVisibility(View.VISIBLE);

            // Renders the HTML in legacy mode. LinkMovementMethod makes its links tappable.
            final Spanned spanned =
                    HtmlCompat.fromHtml(itemDetailsModel.getProductDetails(), HtmlCompat.FROM_HTML_MODE_LEGACY);

            tvProductDetails.setText(spanned);
            tvProductDetails.setMovementMethod(LinkMovementMethod.getInstance());
            // Details start collapsed; the header toggles them.
            tvProductDetails.setVisibility(View.GONE);
        }

        // Toggles the details and swaps the arrow icon to match the new state.
        tvProductDetailsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvProductDetails.getVisibility() == View.VISIBLE) {
                    tvProductDetails.setVisibility(View.GONE);
                    imgExpand.setImageResource(R.drawable.drop_arrow);
                } else {
                    tvProductDetails.setVisibility(View.VISIBLE);
                    imgExpand.setImageResource(R.drawable.up_arrow);
                }
            }
        });

        tvParagraph.setText(itemDetailsModel.getShortDesctiption());

        // The pager is built only for a non-empty list; otherwise it is hidden.
        imageList = itemDetailsModel.getImgUrls();
        if (imageList != null && !imageList.isEmpty()) {
            updateViewPager(imageList);
        } else {
            viewPager.setVisibility(View.GONE);
        }

        // Both tags are only ever made visible here, never hidden again.
        if (itemDetailsModel.getRequireConsult())
            tvConsultTag.setVisibility(View.VISIBLE);

        if (!itemDetailsModel.getAvailableInRegion())
            tvRegionTag.setVisibility(View.VISIBLE);
    }

    /**
     * Sets a new adapter, then builds one dot per adapter page with 8-pixel side margins, and
     * marks the first dot active. For example, three images give three dots with the first
     * highlighted.
     */
    private void updateViewPager(List<String> imageList) {
        itemsViewPagerAdapter = new ItemsViewPagerAdapter(getActivity(), imageList, null);
        viewPager.setAdapter(itemsViewPagerAdapter);

        dotCount = 0;
        dotCount = itemsViewPagerAdapter.getCount();

        dots = new ImageView[dotCount];

        // Clears the old dots, since this runs again on every resume that reloads the item.
        dotIndicator.removeAllViews();

        // Adding dots
        for (int i = 0; i < dotCount; i++) {
            if (getContext() != null) {
                dots[i] = new ImageView(getContext());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_indicator));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    params.setMargins(8, 0, 8, 0);
                    dotIndicator.addView(dots[i], params);
                }
            }
        }

        // A single image hides the indicator. INVISIBLE keeps its space in the layout.
        if (imageList == null || imageList.size() == 1)
            dotIndicator.setVisibility(View.INVISIBLE);

        if (dots.length > 0 && getActivity() != null && !getActivity().isFinishing()) {
            dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_indicator));
        }
    }

    /**
     * CartPurchaseHelper callback. It rereads the cart through the no-argument overload to update
     * count, the buttons and the host's cart state.
     */
    @Override
    public void refreshCart() {
        callCartApi();
    }
}
