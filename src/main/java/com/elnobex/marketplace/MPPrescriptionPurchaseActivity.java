/*
 * Runs a multi-page checkout for one marketplace item, then submits the purchase. onCreate reads
 * the item and the appointment extras from the launching Intent, and initViews picks a pager
 * adapter from the item's category and flags. The pager pages then fill this activity's shared
 * state through its public setters: delivery type, dates, notes, vendor, items and prices.
 * purchase(), called through WalletInterface, turns that state into one Purchase request. Paging
 * only moves through nextFragment and back navigation, because swiping and tab clicks are switched
 * off. Every finish() clears the app-wide promo code state.
 */
package com.elnobex.marketplace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.adapters.MPHomeServicesPagerAdapter;
import com.elnobex.adapters.MPInClinicServicesPagerAdapter;
import com.elnobex.adapters.MPNonPrescriptionPagerAdapter;
import com.elnobex.adapters.SixMEPagerAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.ServicePricing;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.purchase.Pharmacy;
import com.elnobex.data.network.model.purchase.Purchase;
import com.elnobex.data.network.model.purchase.PurchaseItem;
import com.elnobex.fragment.purchase.PurchaseConfirmationDialog;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.views.DAViewPager;
import com.elnobex.wallet.WalletInterface;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MPPrescriptionPurchaseActivity extends AppCompatActivity implements WalletInterface {

    AppCompatImageView backArrow;
    AppCompatImageView cancelButton;
    private DAViewPager viewPager;
    /**
     * Discount that the pages store and read back through getDiscount/setDiscount; it starts at
     * zero until a page sets it.
     */
    private double mDiscount = 0.0;
    /**
     * Display form of the date chosen before this screen opened, taken from the SELECTED_DATE
     * extra; SELECTED_DATE_API holds the form used for requests.
     */
    private String mSelectedDate;
    private boolean isDelivery;
    private String mCurrency;
    private String vendorId;
    private String deliveryCollectionType = "DELIVERY";//APPOINTMENT(services),SELF_COLLECT,DELIVERY
    private Pharmacy selectedPharmacy;
    private ArrayList<PurchaseItem> purchaseItems;
    /**
     * Day label the pages read back through getDeliveryDay; it stays "Today" until a page sets
     * another value.
     */
    private String deliveryDay = "Today";
    private String deliveryStartDate;
    private String deliveryEndDate;
    private String deliveryTime;
    private String estimateText;
    private String deliveryNotes;
    private String promoCode;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;
    private String itemId;
    /**
     * Item being bought, taken from the ITEM extra; when it is null, initViews falls back to the
     * delivery flow.
     */
    private CartItemDetail itemDetailsModel;
    /**
     * itemPrice is the item's list price and finalPrice is what purchase() sends as the total;
     * both start equal and pages may change finalPrice through its setter.
     */
    private double itemPrice, finalPrice;
    private String mSlotId;
    private String mDueDateAPI;
    private Dialog progressDialog;
    private String mAppointmentAddress;
    private String mPostalCode;
    TextView tvAppBarTitle;
    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpprescription_purchase);

        // The item must be read before initViews runs, because initViews chooses the pager adapter
        // from it.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ITEM")) {
            itemDetailsModel = (CartItemDetail) getIntent().getParcelableExtra("ITEM");
        }
        // The four appointment extras may be missing; getStringExtra then returns null, and
        // purchase() skips postal code and address when the postal code is empty.
        if (getIntent().getExtras()!=null){
            mSlotId=getIntent().getStringExtra("SLOT_ID");
            mSelectedDate=getIntent().getStringExtra("SELECTED_DATE");
            mDueDateAPI=getIntent().getStringExtra("SELECTED_DATE_API");
            mPostalCode=getIntent().getStringExtra("POSTAL_CODE");
        }
        hideActionBar();
        progressDialog = DialogUtils.getProgressBar(this);
        // Starts as an empty list so getPurchaseItems returns non-null until a page calls
        // setPurchaseItems.
        purchaseItems = new ArrayList<>();
        initViews();
        // The page index is ignored by updateActionBar, so this only shows the cart title.
        updateActionBar(0,getString(R.string.mycart));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFbLogger = AppEventsLogger.newLogger(this);
        localBroadcastManager=LocalBroadcastManager.getInstance(this);

    }
    public String getSlotId(){
        return mSlotId;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public CartItemDetail getItemDetailsModel() {
        return itemDetailsModel;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    /**
     * Moves the pager to the given page, animated; pages call this to advance the checkout.
     */
    public void nextFragment(int currentItem) {
        // Only moving to page 1 triggers the detach-and-reattach, which forces the pager to
        // rebuild its pages from the adapter before showing page 1.
        if (currentItem == 1) {
            // re-set the adapter so the pages are rebuilt
            PagerAdapter adapter = viewPager.getAdapter();
            viewPager.setAdapter(null);
            viewPager.setAdapter(adapter);
        }
        viewPager.setCurrentItem(currentItem, true);
    }

    public double getDiscount() {
        return mDiscount;
    }

    public void setDiscount(double mDiscount) {
        this.mDiscount = mDiscount;
    }

    public void setDelivery(boolean delivery) {
        isDelivery = delivery;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public void setCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    /**
     * Falls back to the app-wide currency until a page sets one, so callers never get null unless
     * the app value is null.
     */
    public String getCurrency() {
        return mCurrency == null ? DAWApp.getInstance().getCurrency() : mCurrency;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setDeliveryCollectionType(String deliveryCollectionType) {
        this.deliveryCollectionType = deliveryCollectionType;
    }


    public void setDeliveryStartDate(String deliveryStartDate) {
        this.deliveryStartDate = deliveryStartDate;
    }


    public void setDeliveryNotes(String deliveryNotes) {
        this.deliveryNotes = deliveryNotes;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setDeliveryDay(String deliveryDay) {
        this.deliveryDay = deliveryDay;
    }

    public String getDeliveryDay() {
        return deliveryDay;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setSelectedPharmacy(Pharmacy selectedPharmacy) {
        this.selectedPharmacy = selectedPharmacy;
    }

    public void setPurchaseItems(ArrayList<PurchaseItem> items) {
        this.purchaseItems = items;
    }

    public ArrayList<PurchaseItem> getPurchaseItems() {
        return this.purchaseItems;
    }

    public void setAppointmentAddress(String purchaseAddressText) {
        mAppointmentAddress = purchaseAddressText;
    }

    public void setDeliveryEndDate(String date) {
        deliveryEndDate = date;
    }

    public void setEstimateText(String mText) {
        estimateText = mText;
    }

    /**
     * Binds the views, installs the back and cancel handlers, and selects the page set for the
     * item. It must run after the item extras are read in onCreate.
     */
    private void initViews() {
        viewPager = this.findViewById(R.id.viewpager);
        // Keeps up to three pages on each side alive, so switching pages does not recreate them;
        // nextFragment resets the adapter when it needs a rebuild.
        viewPager.setOffscreenPageLimit(3);
        // Swiping is off so the user can only move between pages through nextFragment and the back
        // controls.
        viewPager.setEnableSwipe(false);
        backArrow = findViewById(R.id.back_arrow);
        cancelButton = findViewById(R.id.cancel_button);
        tvAppBarTitle = findViewById(R.id.tvAppBarTitle);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 this computes -1, which is harmless because updateActionBar ignores
                // the index.
                int currentItem = viewPager.getCurrentItem();
                int decremented = currentItem - 1;
                updateActionBar(decremented, getString(R.string.mycart));
                // Going back one page sends RESET_PROMO through the local broadcast manager so
                // receivers can undo a promo applied on a later page; on the first page the
                // activity closes instead.
                if (currentItem > 0) {
                    viewPager.setCurrentItem(decremented);
                    localBroadcastManager.sendBroadcast(new Intent("RESET_PROMO"));
                }
                else {
                    finish();
                    DAWApp.getInstance().clearPromoCode();
                    DAWApp.getInstance().setPromoCodeApplied(false);

                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentItem = viewPager.getCurrentItem();
                // Tags the analytics event with the page name for pages 0 to 2; any other index
                // sends no event but still shows the dialog.
                switch(currentItem){
                    case 0:
                        DAHelper.trackMixpanel("crossButtonTappedOnCart","CartScreen");
                        break;
                    case 1:
                        DAHelper.trackMixpanel("crossButtonTappedOnCart","DeliveryAddressScreen");
                        break;
                    case 2:
                        DAHelper.trackMixpanel("crossButtonTappedOnCart","PaymentMethodsScreen");
                        break;
                }
                // Asks for confirmation instead of closing at once; the current page index goes to
                // the dialog as "current_screen".
                PurchaseConfirmationDialog purchaseConfirmationDialog = new PurchaseConfirmationDialog();
                Bundle bundle = new Bundle();
                // The button keyed "cancel_text" is labelled yes, because agreeing means
                // cancelling the purchase.
                bundle.putString("title", getString(R.string.are_you_sure_cancel));
                bundle.putString("cancel_text", getString(R.string.yes));
                bundle.putString("ok_text", getString(R.string.no));
                bundle.putInt("current_screen",viewPager.getCurrentItem());
                purchaseConfirmationDialog.setArguments(bundle);
                purchaseConfirmationDialog.show(getSupportFragmentManager(), "AA");
            }
        });

        if (itemDetailsModel != null) {
            boolean requireConsult = itemDetailsModel.getRequireConsult();
            String categoryItemType = itemDetailsModel.getCategoryItemType();
            boolean allowProviderSelection = itemDetailsModel.getAllowProviderSelection();
            // The price passes through float before widening to double, so 19.99 becomes about
            // 19.9899997711. purchase() formats the total to two decimals, which turns it back
            // into "19.99".
            itemPrice = itemDetailsModel.getPrice().floatValue();
            finalPrice = itemPrice;

            // Every SERVICE item is booked as APPOINTMENT; provider selection takes priority over
            // the is6ME flag, and items with neither use the in-clinic page set.
            if ("SERVICE".equalsIgnoreCase(categoryItemType)) {
                if (allowProviderSelection) {
                    deliveryCollectionType = "APPOINTMENT";
                    MPHomeServicesPagerAdapter adapter = new MPHomeServicesPagerAdapter(this, getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                } else if (itemDetailsModel.is6ME()) {
                    deliveryCollectionType = "APPOINTMENT";
                    SixMEPagerAdapter adapter = new SixMEPagerAdapter(this, getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                } else {
                    deliveryCollectionType = "APPOINTMENT";
                    MPInClinicServicesPagerAdapter adapter = new MPInClinicServicesPagerAdapter(this, getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                }
            } else if ("PRODUCT".equalsIgnoreCase(categoryItemType) || "MEDICINE".equalsIgnoreCase(categoryItemType)) {
                if (requireConsult) {
                    MPNonPrescriptionPagerAdapter adapter = new MPNonPrescriptionPagerAdapter(this, getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                } else {
                    deliveryCollectionType = "DELIVERY";
                    MPNonPrescriptionPagerAdapter adapter = new MPNonPrescriptionPagerAdapter(this, getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                }
            }
        } else {
            // Without an item, the checkout defaults to delivering non-prescription goods.
            deliveryCollectionType = "DELIVERY";
            MPNonPrescriptionPagerAdapter adapter = new MPNonPrescriptionPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(adapter);
        }

        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The first child of the TabLayout is the strip that holds the tab views.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);


        // Tabs only show progress. Making each tab view unclickable stops the user from jumping to
        // a page out of order.
        tabStrip.setEnabled(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes startup info each time the screen resumes, unless the app's profile-updated
        // flag reads "YES".
        if (!"YES".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated())) {
            callStartUpInfoApi();
        }
    }

    /**
     * Fetches startup info and hands it to updateGroup. Without a network connection or an auth
     * token it does nothing and gives no feedback. The performance trace is stopped on both the
     * success and the failure path so each call gets one timing.
     */
    public void callStartUpInfoApi() {
        String mAuthToken = AppUtils.getFirebaseAppToken(this);
        if (NetworkUtils.isNetworkConnected(this) && !TextUtils.isEmpty(mAuthToken)) {
            Trace startUpInfoTrace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
            startUpInfoTrace.start();

            NetworkClient.API.getStartUpInfo(mAuthToken, new HashMap<>(), new Callback<JsonObject>() {
                @Override
                public void success(JsonObject mDATAResponse, Response response) {
                    startUpInfoTrace.stop();
                    updateGroup(mDATAResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    startUpInfoTrace.stop();
                    // Only an HTTP 401 response triggers a token refresh; other failures are
                    // ignored and the call is not retried.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * Parses the startup response into LoginResult. It stores the startup message and the user
     * group, filling a zero-discount group when the server sends none. It then sets the selected
     * service's price and discount, and finally writes the whole result to storage through
     * FileUtils.
     */
    private void updateGroup(JsonObject mDATAResponse) {
        LoginResult result = new Gson().fromJson(mDATAResponse, LoginResult.class);
        if (result != null) {
            DAWApp.getInstance().setStartupMessage(result.startupMessage);

            if (result.userGroup != null) {
                DAWApp.getInstance().setUserGroup(result.userGroup);
            } else {
                // Zero discounts with specialists shown is the default whenever the server sends
                // no group.
                UserGroup object = new UserGroup();
                object.lactationConsultatntDiscount = 0;
                object.aestheticsDiscount = 0;
                object.generalPractinonerDiscount = 0;
                object.pediatricsDiscount = 0;
                object.entDiscount = 0;
                object.covid19Discount = 0;
                object.nutritionDiscount = 0;
                object.showSpecialist = true;
                DAWApp.getInstance().setUserGroup(object);
            }

            ArrayList<ServicePricing> servicePricingList = new ArrayList<>();
            // Pricing is resolved only when a service is already selected and the response has a
            // price map.
            if (DAWApp.getInstance().getSelectedService() != null && result.pricing != null) {
                List<String> rolesList = result.roles;
                HashMap<String, Double> priceMap = result.pricing;
                UserGroup userGroup = result.userGroup;

                if (userGroup == null) {
                    userGroup = new UserGroup();
                    userGroup.lactationConsultatntDiscount = 0;
                    userGroup.aestheticsDiscount = 0;
                    userGroup.generalPractinonerDiscount = 0;
                    userGroup.pediatricsDiscount = 0;
                    userGroup.entDiscount = 0;
                    userGroup.covid19Discount = 0;
                    userGroup.nutritionDiscount = 0;
                    userGroup.showSpecialist = true;
                }
                DAWApp.getInstance().setUserGroup(userGroup);

                ArrayList<String> categories = new ArrayList<>();
                double discount;
                String selectedService = DAWApp.getInstance().getSelectedService();
                // The general practitioner role is priced before the loop and excluded inside it,
                // so it is added once. Example: roles pediatrics and generalPractitioner, selected
                // pediatrics. Generalist pricing is added first; after sorting, the loop skips
                // generalPractitioner and gives pediatrics its own price and pediatricsDiscount,
                // then stores it as the selected service.
                if (rolesList.contains("generalPractitioner")) {
                    categories.add("generalPractitioner");
                    discount = userGroup.generalPractinonerDiscount;
                    servicePricingList.add(new ServicePricing("generalPractitioner", priceMap.get("generalPractitioner"), discount));
                    if ("generalPractitioner".equals(selectedService)) {
                        DAWApp.getInstance().setService(new ServicePricing("generalPractitioner", priceMap.get("generalPractitioner"), discount));
                        DAWApp.getInstance().setSelectedServicePrice(priceMap.get("generalPractitioner"));

                    }
                }

                // Sorts the response's own roles list in place, so later readers of result.roles,
                // such as writePricing, see it alphabetically.
                Collections.sort(rolesList);

                for (String role : rolesList) {
                    // Both COVID roles are priced from the single "covid19" key with the COVID
                    // discount, and the condition below keeps them out of the per-role branch.
                    if (role.equals("covid19_travelgp") || role.equals("covid19_gp")) {
                        servicePricingList.add(new ServicePricing(role, priceMap.get("covid19"), userGroup.covid19Discount));
                    }

                    categories.add(role);
                    // Only roles that have their own entry in the price map get a per-role price;
                    // the discount starts at zero for roles not named in the chain.
                    if (priceMap.containsKey(role) && !("generalPractitioner".equals(role) || "covid19_gp".equals(role) || "covid19_travelgp".equals(role))) {
                        discount = 0;
                        if ("generalPractitioner".equals(role)) {
                            discount = userGroup.generalPractinonerDiscount;
                        } else if ("lactationConsultant".equals(role)) {
                            discount = userGroup.lactationConsultatntDiscount;
                        } else if ("aesthetics".equals(role)) {
                            discount = userGroup.aestheticsDiscount;
                        } else if ("pediatrics".equals(role)) {
                            discount = userGroup.pediatricsDiscount;
                        } else if ("ent".equals(role)) {
                            discount = userGroup.entDiscount;
                        } else if ("nutrition".equals(role)) {
                            discount = userGroup.nutritionDiscount;
                        } else if ("covid19_gp".equals(role)) {
                            discount = userGroup.covid19Discount;
                        }


                        // Only the role matching the selected service updates the app's current
                        // service and price; the others only go into the local list.
                        if (role.equals(selectedService)) {
                            DAWApp.getInstance().setService(new ServicePricing(role, priceMap.get(role), discount));
                            DAWApp.getInstance().setSelectedServicePrice(priceMap.get(role));

                        }

                        servicePricingList.add(new ServicePricing(role, priceMap.get(role), discount));
                    }

                }
            }
            // Runs for any non-null result, even when no pricing was resolved above.
            FileUtils.writePricing(getApplicationContext(), result);
        }
    }

    /**
     * Sends a payment-method event tagged with the payment screen name. Nothing is sent when
     * Mixpanel is not available, and errors while building the properties are ignored.
     */
    private void trackMixpanel(String eventName, String paymentType) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("paymentMethod", paymentType);
                properties.put("screenName", "PaymentMethodsScreen");
            } catch (Exception e) {
            }
            mixpanelAPI.track(eventName, properties);
        }
    }

    @Override
    public void purchase() {
        // Card payments report the detailed payment type so card variants can be told apart; other
        // methods report the type itself.
        if (DAWApp.getInstance().getPaymentType().equalsIgnoreCase("CREDITCARD")) {
            trackMixpanel("confirmPurchaseButtonTapped", DAWApp.getInstance().getPaymentTypeDetail());
        } else {
            trackMixpanel("confirmPurchaseButtonTapped", DAWApp.getInstance().getPaymentType());
        }
        Purchase purchaseRequest = new Purchase();
        purchaseRequest.setPurchaseItems(purchaseItems);
        // Locale.US keeps a dot as the decimal separator, so a final price of 12.5 is sent as
        // "12.50" whatever the device locale.
        purchaseRequest.setTotalPrice(String.format(Locale.US, "%.2f", getFinalPrice()));
        // The request uses the app-wide currency directly, while the analytics bundle below uses
        // getCurrency(), which prefers a currency set by a page.
        purchaseRequest.setCurrency(DAWApp.getInstance().getCurrency());

        purchaseRequest.setDeliveryCollectionType(deliveryCollectionType);
        // Postal code and address are sent together, and only when a postal code came in with the
        // launching Intent.
        if (!TextUtils.isEmpty(mPostalCode)) {
            purchaseRequest.setPostalCode(mPostalCode);
            purchaseRequest.setDeliveryAddress(mAppointmentAddress);
        }

        // Self-collect sends only the vendor. Appointments and deliveries send notes and a start
        // time converted to UTC from the Asia/Singapore zone. An end date, when set, is sent as
        // the start date in place of the start date.
        if ("SELF_COLLECT".equalsIgnoreCase(deliveryCollectionType)) {
            purchaseRequest.setVendorId(vendorId);
        } else if ("APPOINTMENT".equalsIgnoreCase(deliveryCollectionType) || "DELIVERY".equalsIgnoreCase(deliveryCollectionType)) {

            purchaseRequest.setDeliveryNotes(deliveryNotes);

            if (deliveryEndDate != null) {
                purchaseRequest.setDeliveryStartDate(DateUtils.deliveryDateToUTC(deliveryEndDate, "Asia/Singapore"));
            } else if (deliveryStartDate != null) {
                purchaseRequest.setDeliveryStartDate(DateUtils.deliveryDateToUTC(deliveryStartDate, "Asia/Singapore"));
            }

        }
        // The promo code is sent only when the app marks it applied and holds a value. The
        // analytics coupon below uses this activity's own promoCode field instead.
        if (DAWApp.getInstance().isPromoCodeApplied() && DAWApp.getInstance().getPromoCode() != null) {
            purchaseRequest.setPromoCode(DAWApp.getInstance().getPromoCode());
        }
        purchaseRequest.setPaymentProviderType(DAWApp.getInstance().getPaymentType());
        Bundle bundle = new Bundle();
        if (DAWApp.getInstance().isPromoCodeApplied()) {
            bundle.putString(FirebaseAnalytics.Param.COUPON, promoCode);
        }
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, getCurrency());
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, getFinalPrice());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        mFbLogger.logEvent("ecommerce_purchase", bundle);

        DialogUtils.startCircularProgress(progressDialog);
        String firebaseAppToken = AppUtils.getFirebaseAppToken(this);
        NetworkClient.PurchaseAPI.purchaseWithoutConsult(firebaseAppToken, purchaseRequest, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // An empty success body only stops the progress dialog, so the user stays on this
                // screen.
                if (jsonObject != null) {
                    Intent intent = new Intent(MPPrescriptionPurchaseActivity.this, MPPaymentConfirmedActivity.class);
                    // The price shown on confirmation is the final price minus the app's promo
                    // discount. For example, a total of 50.00 with a 5.00 discount shows 45.0.
                    intent.putExtra("PRICE", getFinalPrice() - DAWApp.getInstance().getPromoDiscount());
                    intent.putExtra("DELIVERYTYPE", deliveryCollectionType);
                    // The confirmation day is taken from the start date, even when the end date
                    // was the one sent in the request.
                    intent.putExtra("DAY", formatDate(deliveryStartDate));
                    intent.putExtra("TIME", deliveryTime);
                    intent.putExtra("ESTIMATE", estimateText);
                    // The purchase list id is optional in the response; without it the
                    // confirmation screen gets no PURCHASEID extra.
                    if (jsonObject.has("purchaseListId")) {
                        String purchaseListId = jsonObject.get("purchaseListId").getAsString();
                        intent.putExtra("PURCHASEID", purchaseListId);
                    }
                    startActivity(intent);
                    // Closing here also clears the promo state through the finish() override.
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(MPPrescriptionPurchaseActivity.this, getString(R.string.purchase_failed));
            }
        });
    }

    /**
     * Turns a "dd-MM-yyyy hh:mm" string into "dd-MMM-yyyy", with an English month abbreviation
     * because of Locale.US. It returns a single space for null and the input unchanged when
     * parsing fails.
     */
    private String formatDate(String deliveryStartDate) {
        if (deliveryStartDate == null) {
            return " ";
        }
        try {
            // Logs the field rather than the parameter; the only caller passes that same field, so
            // both hold the same value.
            Log.e("TAG", this.deliveryStartDate);
            SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy hh:mm", Locale.US);
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            Date d = simpleDate.parse(deliveryStartDate);
            String dt = format.format(d);
            Log.e("TAG", dt + "formatted date");
            return dt;
        } catch (ParseException e) {
            Log.e("ERR", e.getMessage() + "");

        }
        return deliveryStartDate;
    }


    /**
     * The activity draws its own title bar with the back and cancel buttons, so the framework
     * action bar is hidden when one exists.
     */
    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Shrinks each tab to its title so the indicator matches the text, then sets margins: the
     * outer edges get externalMargin and the gaps between tabs get internalMargin. With one tab,
     * that tab is treated as the first, taking external on its start side and internal on its end
     * side.
     */
    public void wrapTabIndicatorToTitle(TabLayout tabLayout, int externalMargin, int internalMargin) {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = ((ViewGroup) tabStrip).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                //set minimum width to 0 for instead for small texts, indicator is not wrapped as expected
                tabView.setMinimumWidth(0);
                // set padding to 0 for wrapping indicator as title
                tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                // setting custom margin between tabs
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    if (i == 0) {
                        // left
                        settingMargin(layoutParams, externalMargin, internalMargin);
                    } else if (i == childCount - 1) {
                        // right
                        settingMargin(layoutParams, internalMargin, externalMargin);
                    } else {
                        // internal
                        settingMargin(layoutParams, internalMargin, internalMargin);
                    }
                }
            }
            // The new margins and padding only take effect after a new layout pass.
            tabLayout.requestLayout();
        }
    }

    /**
     * On API 17 and later, start and end margins follow right-to-left layouts; older versions can
     * only set left and right margins.
     */
    private void settingMargin(ViewGroup.MarginLayoutParams layoutParams, int startMargin, int endMargin) {
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.setMarginStart(startMargin);
            layoutParams.setMarginEnd(endMargin);
        } else {
            layoutParams.leftMargin = startMargin;
            layoutParams.rightMargin = endMargin;
        }
    }

    @Override
    public void onBackPressed() {
        // Works like the back arrow, but the page change is not animated; on the first page the
        // default back behaviour closes the activity.
        int currentItem = viewPager.getCurrentItem();
        int decreased = currentItem - 1;
        updateActionBar(decreased, getString(R.string.mycart));
        if (currentItem > 0) {
            viewPager.setCurrentItem(decreased,false);
            localBroadcastManager.sendBroadcast(new Intent("RESET_PROMO"));
        }
        else
            super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        DAWApp.getInstance().clearPromoCode();
        DAWApp.getInstance().setPromoCodeApplied(false);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing home screen forward and clears the activities
     * above it; promo state is reset before leaving.
     */
    public void goToHomeScreen() {
        DAWApp.getInstance().setPromoCodeApplied(false);
        DAWApp.getInstance().clearPromoCode();
        Intent intent=new Intent(MPPrescriptionPurchaseActivity.this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Unlike goToHomeScreen, this starts the home screen without flags and relies on finish() to
     * clear the promo state.
     */
    public void onDismiss() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        startActivity(intent);
        finish();
    }
    public String getSelectedDate(){
        return mSelectedDate;
    }

    public String getDueDateAPI() {
        return mDueDateAPI;
    }

    /**
     * Only the title is used; the page index is ignored, so every caller shows whatever title it
     * passes.
     */
    public void updateActionBar(int currentItem, String title){
        tvAppBarTitle.setText(title);
        tvAppBarTitle.setVisibility(View.VISIBLE);
    }
}
