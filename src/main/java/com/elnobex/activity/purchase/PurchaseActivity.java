/*
 * Runs the multi-step medication purchase flow: a pager of fragments with swiping and tab taps
 * turned off, so pages change only through nextFragment and the back controls. The fragments push
 * the cart, prices, admin fee, delivery or self-collect details and selections into this activity
 * through its setters. When purchase is called through WalletInterface, those values and app-wide
 * state held by DAWApp (payment type, currency, promo and group codes, pickup location) are
 * assembled into a Purchase and posted. On success a payment-accepted dialog is shown and, except
 * for cash on delivery, the user is sent home. DAWApp's promo state is cleared whenever the
 * activity finishes.
 */
package com.elnobex.activity.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.adapters.PurchasePagerAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.dependant.DependantDetailResponse;
import com.elnobex.data.network.model.places.Location;
import com.elnobex.data.network.model.purchase.Pharmacy;
import com.elnobex.data.network.model.purchase.PrescriptionDetail;
import com.elnobex.data.network.model.purchase.Purchase;
import com.elnobex.data.network.model.purchase.PurchaseItem;
import com.elnobex.dialogs.OnDialogDimiss;
import com.elnobex.dialogs.PaymentAcceptedDialogFragment;
import com.elnobex.fragment.purchase.PurchaseConfirmationDialog;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PurchaseActivity extends AppCompatActivity implements WalletInterface, OnDialogDimiss {

    /**
     * Custom pager whose swiping is turned off in initViews, so it moves only through
     * setCurrentItem calls from the back controls and nextFragment.
     */
    private DAViewPager viewPager;
    AppCompatImageView backArrow, cancelButton;
    /**
     * Assigned an empty list in onCreate; purchase builds and sends its own local list instead.
     */
    private ArrayList<PurchaseItem> purchaseItems;
    private boolean isDelivery;
    private String consultId;
    private String dependentId;
    private boolean isDependent;
    /**
     * Cart chosen in the fragments; purchase reads only its values, and an empty or null map makes
     * purchase return without posting.
     */
    private HashMap<String, PrescriptionDetail> purchaseItemHashMap;
    private Dialog progressDialog;
    private String mCurrency;
    /**
     * Admin fee as pushed by a fragment; purchase sends it only if it is a Double.
     */
    private Object adminFeeObj;
    private String vendorId;
    /**
     * Defaults to delivery; purchase compares it case-insensitively with "SELF_COLLECT" and
     * "DELIVERY", and any other value sends neither pickup nor delivery details.
     */
    private String deliveryCollectionType = "DELIVERY";
    private String deliveryStartDate;
    private String deliveryTimeZone;
    private String deliveryNotes;
    private String promoCode;
    /**
     * Default and the two fields after it are passed as extras to the home screen after a delivery
     * order.
     */
    private String deliveryDay = "Today";
    private String deliveryOverflow = "";
    private String deliveryTime;
    private String prescriptionSource;
    private Pharmacy selectedPharmacy;

    //analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;
    /**
     * The two prices are kept rounded to 2 decimals by their setters; the discount is stored as
     * given.
     */
    private double mPrice;
    private double mPriceFinal;
    private double mDiscount;

    private boolean isClinicGSTRegistered;

    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        hideActionBar();
        // The consult and dependant ids come from the launching intent and are sent unchanged with
        // the purchase.
        consultId = getIntent().getStringExtra("consultantId");
        dependentId = getIntent().getStringExtra("dependentId");
        isDependent = getIntent().getBooleanExtra("consultForDependent", false);
        progressDialog = DialogUtils.getProgressBar(this);
        purchaseItems = new ArrayList<>();

        initViews();
        // Dependant details are fetched only when an id is present and the intent also flags the
        // consult as for a dependant; otherwise the app-wide dependant flag is reset so an earlier
        // flow doesn't leak into this one.
        if (dependentId != null && isDependent) {
            getDependentDetails();
        } else {
            DAWApp.getInstance().setDependent(false);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //initialize FB Analytics
        mFbLogger = AppEventsLogger.newLogger(PurchaseActivity.this);

        //event parameters
        Bundle params = new Bundle();
        // Opening this screen is logged as a select-content event to Firebase and as a custom
        // event to Facebook.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Click_buy_medication");

        //log firebase event
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        //log FB event
        mFbLogger.logEvent("Click_buy_medication");

        // Used by the back controls to broadcast reset events to the fragments.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Returns true only for a delivery whose start time has already passed in the delivery time
     * zone. A start date that can't be parsed (parseDate returns 0) or any exception counts as
     * valid, so a bad date never blocks the user here.
     */
    public boolean isTimeInvalid() {

        long deliveryStartTime = 0;
        boolean isInvalid = false;

        if (isDelivery && deliveryDay != null && deliveryTimeZone != null) {

            //parse deliveryStartDate
            deliveryStartTime = parseDate(deliveryStartDate);
            // 0 is the parse-failure value from parseDate, so the method returns false here.
            if (deliveryStartTime == 0) return isInvalid;
            try {
                long currentTime = Calendar.getInstance(TimeZone.getTimeZone(deliveryTimeZone)).getTimeInMillis();
                long currentTime1 = System.currentTimeMillis();

                // Both sides are epoch milliseconds, so this compares instants: a start one minute
                // in the past gives a positive difference and true.
                isInvalid = (currentTime - deliveryStartTime) > 0;

            } catch (Exception ex) {
                isInvalid = false;
            }
        }

        return isInvalid;
    }

    /**
     * Parses a "day-month-year hour:minute" string in the delivery time zone into epoch
     * milliseconds; a string of another shape, such as "tomorrow", throws inside, is logged, and
     * yields 0.
     */
    public long parseDate(String deliveryStartDate) {
        SimpleDateFormat customDateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
        customDateFormatter.setTimeZone(TimeZone.getTimeZone(deliveryTimeZone));
        long deliveryStartTime = 0;
        try {
            deliveryStartTime = customDateFormatter.parse(deliveryStartDate).getTime();
            return deliveryStartTime;
        } catch (Exception ex) {
            Log.e("ERR", "" + ex.getMessage());
        }

        return deliveryStartTime;
    }

    private void initViews() {
        viewPager = (DAViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so the fragments keep
        // their entered state while the user steps back and forth.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setEnableSwipe(false);
        backArrow = (AppCompatImageView) findViewById(R.id.back_arrow);
        cancelButton = (AppCompatImageView) findViewById(R.id.cancel_button);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 finishes the activity and clears the promo code; any later page steps
                // back one page and broadcasts RESET_PROMO so the fragments can update the promo
                // code.
                int position = viewPager.getCurrentItem();
                if (position > 0) {
                    viewPager.setCurrentItem(position - 1);

                    //update promo code
                    Intent intent = new Intent("RESET_PROMO");
                    localBroadcastManager.sendBroadcast(intent);
                } else {
                    finish();
                    DAWApp.getInstance().clearPromoCode();
                    DAWApp.getInstance().setPromoCodeApplied(false);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's cancel label is "yes" and its ok label is "no"; what happens on
                // either choice is handled by the dialog, and onDismiss below sends the user home.
                PurchaseConfirmationDialog fm = new PurchaseConfirmationDialog();
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.are_you_sure_cancel));
                args.putString("cancel_text", getString(R.string.yes));
                args.putString("ok_text", getString(R.string.no));
                fm.setArguments(args);
                fm.show(getSupportFragmentManager(), "AA");
            }
        });

        PurchasePagerAdapter adapter = new PurchasePagerAdapter(this,
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        tabLayout.setupWithViewPager(viewPager);
        // tabs are not clickable, navigation happens only through the pager
        LinearLayout viewGroup = (LinearLayout) tabLayout.getChildAt(0);
        viewGroup.setEnabled(false);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setClickable(false);
        }
    }

    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    public void setAdminFee(Object adminFee) {
        this.adminFeeObj = adminFee;
    }

    public Object getAdminFee() {
        return this.adminFeeObj;
    }

    public boolean isClinicGSTRegistered() {
        return this.isClinicGSTRegistered;
    }

    public void setClinicGSTRegistered(boolean flag) {
        this.isClinicGSTRegistered = flag;
    }

    public void setPrescriptionSource(String source) {
        this.prescriptionSource = source;
    }

    public String getPrescriptionSource() {
        return this.prescriptionSource;
    }


    public String getConsultid() {
        return consultId;
    }

    /**
     * Shrinks each tab to its title and sets margins: the first tab gets the external margin at
     * its start, the last at its end, and all other sides get the internal margin. With external
     * 16 and internal 8 over three tabs the margins are 16/8, 8/8, 8/16; a single tab takes the
     * first-tab branch, 16/8.
     */
    public void wrapTabIndicatorToTitle(TabLayout tabLayout, int externalMargin, int internalMargin) {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();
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
            // A new layout pass is needed for the changed padding and margins to take effect.
            tabLayout.requestLayout();
        }
    }

    private void settingMargin(ViewGroup.MarginLayoutParams layoutParams, int start, int end) {
        // From API 17 start and end margins are used so right-to-left layouts mirror correctly;
        // older versions only have left and right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(start);
            layoutParams.setMarginEnd(end);
            return;
        }
        layoutParams.leftMargin = start;
        layoutParams.rightMargin = end;
    }

    /**
     * Stores the map itself; later changes by the caller are seen by purchase.
     */
    public void setPurchaseItems(HashMap<String, PrescriptionDetail> purchaseItems) {
        purchaseItemHashMap = purchaseItems;
    }

    /**
     * Sends the given event to Mixpanel with the payment method and a fixed screen name; nothing
     * is sent if DAWApp has no Mixpanel instance, and a JSON error leaves the properties partly
     * filled.
     */
    private void trackMixpanel(String eventName, String value) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("paymentMethod", value);
                props.put("screenName", "PaymentMethodsScreen");
            } catch (Exception ex) {
            }
            mixpanel.track(eventName, props);
        }
    }

    @Override
    public void purchase() {
        // Credit card payments are tracked with their detail, other types with the type itself;
        // this is logged before the empty-cart check, so it happens even when nothing is posted.
        if (DAWApp.getInstance().getPaymentType().equalsIgnoreCase("CREDITCARD")) {
            trackMixpanel("confirmPurchaseButtonTapped", DAWApp.getInstance().getPaymentTypeDetail());
        } else {
            trackMixpanel("confirmPurchaseButtonTapped", DAWApp.getInstance().getPaymentType());
        }

        if (purchaseItemHashMap == null || purchaseItemHashMap.size() == 0) {
            return;
        }

        DAHelper.trackMixpanel("screenView", "MedPaymentConfirmation");
        // Each cart entry becomes one PurchaseItem carrying inventory id, prescription item id,
        // quantity and type; the order follows the HashMap's iteration order.
        List<PrescriptionDetail> prescriptionDetails = new ArrayList<>(purchaseItemHashMap.values());
        Purchase purchase = new Purchase();
        ArrayList<PurchaseItem> purchaseItems = new ArrayList<>();
        for (PrescriptionDetail prescriptionDetail : prescriptionDetails) {
            PurchaseItem purchaseItem = new PurchaseItem();
            purchaseItem.setItemId(prescriptionDetail.getInventoryItemId());
            purchaseItem.setPrescriptionItemId(prescriptionDetail.getPrescriptionItemId());
            purchaseItem.setQuantity(prescriptionDetail.getQuantity());
            purchaseItem.setType(prescriptionDetail.getType());
            purchaseItems.add(purchaseItem);
        }
        purchase.setPurchaseItems(purchaseItems);
        purchase.setConsultId(consultId);
        purchase.setDependentId(dependentId);
        purchase.setConsultForDependent(isDependent);
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so a final
        // price of 12.5 is sent as "12.50".
        purchase.setTotalPrice(String.format(Locale.US, "%.2f", getFinalPrice()));
        purchase.setCurrency(DAWApp.getInstance().getCurrency());
        purchase.setDeliveryCollectionType(deliveryCollectionType);

        // Self-collect sends the pickup clinic's tags (when a pickup location is set) and the
        // vendor; delivery sends notes and the start date converted to UTC from the delivery time
        // zone.
        if ("SELF_COLLECT".equalsIgnoreCase(deliveryCollectionType)) {
            Location pickupLocation = DAWApp.getInstance().getPickupLocation();
            if (pickupLocation != null)
                purchase.setClinicTags(pickupLocation.tags);
            purchase.setVendorId(vendorId);
        } else if ("DELIVERY".equalsIgnoreCase(deliveryCollectionType)) {
            purchase.setDeliveryNotes(deliveryNotes);
            String deliveryDate = DateUtils.deliveryDateToUTC(deliveryStartDate, deliveryTimeZone);
            purchase.setDeliveryStartDate(deliveryDate);

        }


        // The promo and group codes are read from DAWApp's shared state, and each is sent only
        // when marked applied and present.
        if (DAWApp.getInstance().isPromoCodeApplied() && DAWApp.getInstance().getPromoCode() != null) {
            purchase.setPromoCode(DAWApp.getInstance().getPromoCode());
        }

        if (adminFeeObj != null) {
            try {
                // Only a Double is accepted here: any other type throws on the cast, the exception
                // is swallowed, and the fee is left out of the request; 1.5 is sent as "1.5".
                purchase.setAdminFee("" + (Double) adminFeeObj);
            } catch (Exception ex) {
            }
        }

        if (DAWApp.getInstance().isGroupCodeApplied() && DAWApp.getInstance().getUserGroup() != null && DAWApp.getInstance().getUserGroup().groupId != null) {
            purchase.setUserGroupId(DAWApp.getInstance().getUserGroup().groupId);
        }

        purchase.setPaymentProviderType(DAWApp.getInstance().getPaymentType());

        // The progress dialog and performance trace are stopped in both callbacks, so every
        // outcome of the request closes them.
        DialogUtils.startCircularProgress(progressDialog);
        String authToken = AppUtils.getFirebaseAppToken(this);

        final Trace tracePurchase = FirebasePerformance.getInstance().newTrace("purchasePostConsult");
        tracePurchase.start();
        NetworkClient.PurchaseAPI.purchasePostConsult(authToken, purchase, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                tracePurchase.stop();
                DAHelper.trackMixpanel("screenView", "MedPurchaseSuccess");
                DialogUtils.stopCircularProgress(progressDialog);
                // A successful response with an empty body stops the progress dialog but shows no
                // payment dialog and stays on this screen.
                if (jsonObject != null) {
                    showPayment();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                tracePurchase.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(PurchaseActivity.this, getString(R.string.purchase_failed));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unlike the back arrow, the system back button steps back without animation and also
        // broadcasts UPDATE_TIMEPICKER along with RESET_PROMO.
        int position = viewPager.getCurrentItem();
        if (position > 0) {
            viewPager.setCurrentItem(position - 1, false);
            Intent intent = new Intent("UPDATE_TIMEPICKER");
            localBroadcastManager.sendBroadcast(intent);

            //update promo code
            Intent intent1 = new Intent("RESET_PROMO");
            localBroadcastManager.sendBroadcast(intent1);
        } else {
            super.onBackPressed();
            DAWApp.getInstance().clearPromoCode();
            DAWApp.getInstance().setPromoCodeApplied(false);
        }
    }

    private void showPayment() {
        // Both timers below work on this one dialog instance; the delayed task checks visibility
        // before dismissing because the activity may already be finishing.
        final PaymentAcceptedDialogFragment payment = PaymentAcceptedDialogFragment.newInstance(false, 0.0,null);
        payment.show(getSupportFragmentManager(), "AA");
        // cash on delivery keeps the dialog open; other payment types return home after a delay
        if (!DAWApp.getInstance().getPaymentType().equalsIgnoreCase("cod")) {
            // After 3000 ms the user is taken home and the dialog is dismissed if still visible;
            // any exception from the dismissal is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToHomeScreen();
                    try {
                        if (payment.isVisible())
                            payment.dismiss();
                    } catch (Exception ex) {

                    }
                }
            }, 3000);
        }
    }

    /**
     * Skips the request when there is no auth token. On success the response is parsed into
     * DependantDetailResponse, and the dependant flag and the dependant's user group are stored in
     * DAWApp for later pricing and purchase steps.
     */
    private void getDependentDetails() {
        String authToken = AppUtils.getFirebaseAppToken(this);
        if (!TextUtils.isEmpty(authToken)) {
            final HashMap<String, Object> object = new HashMap<>();
            final Trace traceGetDependent = FirebasePerformance.getInstance().newTrace("getDependentDetails");
            traceGetDependent.start();
            NetworkClient.API.getDependentDetails(authToken, dependentId, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    traceGetDependent.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        DependantDetailResponse dependantDetailResponse = gson.fromJson("" + jsonObject, DependantDetailResponse.class);
                        if (dependantDetailResponse != null) {
                            DAWApp.getInstance().setDependent(true);
                            DAWApp.getInstance().setDependentUserGroup(dependantDetailResponse.getUserGroup());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError e) {
                    traceGetDependent.stop();
                    // A 401 only asks DAWApp to refresh the token; the request is not retried
                    // here, so the dependant flag stays as it was.
                    if (e != null && e.getResponse() != null && e.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    private void goToHomeScreen() {
        DAWApp.getInstance().setPromoCodeApplied(false);
        DAWApp.getInstance().clearPromoCode();
        Intent intent = new Intent(this, HomeScreenActivity.class);
        // CLEAR_TOP reuses an existing home screen in the task, removing the activities above it,
        // and the extras tell it whether to show delivery details or a collection message.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isDelivery()) {
            intent.putExtra("MEDICATION_DELIVERY", "MEDICATION_DELIVERY");
            intent.putExtra("MEDICATION_DELIVERY_DAY", deliveryDay);
            intent.putExtra("MEDICATION_DELIVERY_OVERFLOW", deliveryOverflow);
            intent.putExtra("MEDICATION_DELIVERY_TIME", deliveryTime);
        } else
            intent.putExtra("MEDICATION_COLLECT", "MEDICATION_COLLECT");
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        DAWApp.getInstance().clearPromoCode();
        DAWApp.getInstance().setPromoCodeApplied(false);
    }

    /**
     * The only forward navigation, called by the fragments with the index of the page to show,
     * animated.
     */
    public void nextFragment(int tagPosition) {
        viewPager.setCurrentItem(tagPosition, true);
    }

    public void setUpdatedPrice(double price) {
        // BigDecimal.valueOf goes through the shortest decimal string of the double, so 10.005
        // rounds HALF_UP to 10.01 rather than down because of binary error.
        mPrice = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public double getUpdatedPrice() {
        return mPrice;
    }

    public void setFinalPrice(double price) {
        // Same 2-decimal rounding; purchase sends this value as the total price.
        mPriceFinal = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public double getDiscount() {
        return mDiscount;
    }

    public void setDiscount(double discount) {
        mDiscount = discount;
    }

    public double getFinalPrice() {
        return mPriceFinal;
    }

    public void setDelivery(boolean isDelivery) {
        this.isDelivery = isDelivery;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCurrency() {
        return mCurrency;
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

    public void setDeliveryTimeZone(String deliveryTimeZone) {
        this.deliveryTimeZone = deliveryTimeZone;
    }

    public void setDeliveryNotes(String deliveryNotes) {
        this.deliveryNotes = deliveryNotes;
    }

    public void setPromoCode(String mPromoCode) {
        this.promoCode = mPromoCode;
    }

    public void setDeliveryDay(String deliveryDay) {
        this.deliveryDay = deliveryDay;
    }

    public String getDeliveryOverflow() {
        return deliveryOverflow;
    }

    public void setDeliveryOverflow(String deliveryOverflow) {
        this.deliveryOverflow = deliveryOverflow;
    }

    public void setDeliveryTime(String time) {
        this.deliveryTime = time;
    }

    public void setSelectedPharmacy(Pharmacy mSelectedPharmacy) {
        this.selectedPharmacy = mSelectedPharmacy;
    }

    @Override
    public void onDismiss() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        startActivity(intent);
        finish();
    }
}
