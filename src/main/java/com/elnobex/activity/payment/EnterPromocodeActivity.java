/*
 * Lets the user type a promo code, checks it with the discount service, and records the result in
 * app-wide state on DAWApp. onCreate reads the price and context flags from the launching intent
 * and binds the views. initViews and the keyboard Done action then call one of two validators,
 * chosen by fromMarketplace. validatePromoCode picks a route from the selected service.
 * validatePromoCodeMultipleItems sends every cart item under the MARKETPLACE route. Both clear any
 * stored promo before the request. On a VALID reply they store the code and then show the reduced
 * price here, store the discount and send an UPDATE_PROMO local broadcast, or both.
 */
package com.elnobex.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.promo.MarketplaceDetails;
import com.elnobex.data.network.model.promo.PromocodeMultipleBody;
import com.elnobex.data.network.model.purchase.PurchaseItem;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.marketplace.PromoDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Results leave this screen only through DAWApp state and the UPDATE_PROMO broadcast; no activity
 * result is set.
 */
public class EnterPromocodeActivity extends AppCompatActivity {

    @BindView(R.id.etPromocode)
    EditText etPromoCode;

    @BindView(R.id.tvError)
    TextView tvError;

    @BindView(R.id.btnDone)
    Button btnDone;

    /**
     * Shown, in place of enterPromoCodeLyt, after a code is accepted on the paths that display the
     * new price here.
     */
    @BindView(R.id.rl_pay_with_promo_code)
    RelativeLayout payWithPromoCodeLyt;

    @BindView(R.id.rl_enter_promo_code)
    RelativeLayout enterPromoCodeLyt;
    @BindView(R.id.tv_promo_code)
    TextView tvPromoCode;
    /**
     * Receives the discounted price, prefixed with the app currency, after a code is accepted.
     */
    @BindView(R.id.tv_amount)
    TextView tvAmount;

    /**
     * Created in initViews; shown while a validation request is in flight and stopped in both
     * callbacks.
     */
    private Dialog progressDialog;
    /**
     * Bill amount from the PRICE extra, or 0 if that extra is absent. It is sent as billAmount and
     * is the base for the discounted price.
     */
    private double price;
    /**
     * Together with fromSubscription, this makes validatePromoCode store the discount and
     * broadcast instead of showing the new price here.
     */
    private boolean fromMedication;
    /**
     * Chooses validatePromoCodeMultipleItems over validatePromoCode for both the button and the
     * keyboard action.
     */
    private boolean fromMarketplace;
    private boolean fromSubscription;
    /**
     * Sent as subscriptionPlanId only when fromSubscription is set.
     */
    private String planId;
    LocalBroadcastManager localBroadcastManager;
    /**
     * May be null when the CART_ITEMS extra is absent; each element becomes one MarketplaceDetails
     * entry in the multi-item request.
     */
    ArrayList<PurchaseItem> purchaseItems; // this holds the purchase items list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind below, and bind must run before
        // initViews, which uses btnDone and etPromoCode.
        setContentView(R.layout.activity_enter_promocode);
        localBroadcastManager = LocalBroadcastManager.getInstance(this); // initialize the local broadcast manager

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_button_white_vector);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }

        ScreenUtils.hideStatusBar(this);

        ButterKnife.bind(this);

        DAHelper.trackMixpanel("screenView", "PromoCode");

        // Each extra is read only when its key is present, so missing extras leave the defaults:
        // 0, false or null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("PRICE")) {
            price = getIntent().getExtras().getDouble("PRICE", 0);
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("MEDICATION")) {
            fromMedication = getIntent().getExtras().getBoolean("MEDICATION", false);
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("FROM_MARKETPLACE")){
            fromMarketplace = getIntent().getExtras().getBoolean("FROM_MARKETPLACE", false);
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("FROM_MARKETPLACE")){
            // Read whenever the FROM_MARKETPLACE key exists; if CART_ITEMS is absent,
            // getParcelableArrayList gives null and no item details are sent.
            purchaseItems = getIntent().getExtras().getParcelableArrayList("CART_ITEMS");
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SUBSCRIPTION")) {
            fromSubscription = getIntent().getExtras().getBoolean("SUBSCRIPTION", false);
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("PLAN_ID")) {
            planId = getIntent().getExtras().getString("PLAN_ID", null);
        }

        initViews();

        DAHelper.trackMixpanel("addPromoCode", "PaymentModeSelectionScreen");

        // Shows a Done action on the soft keyboard so the code can be submitted without tapping
        // the button.
        etPromoCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etPromoCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes the Done action; any other action returns false and
                // falls through to the default handling.
                if(i == EditorInfo.IME_ACTION_DONE){
                    KeyboardUtils.hideSoftInput(EnterPromocodeActivity.this);

                    if (fromMarketplace){
                        validatePromoCodeMultipleItems();
                    } else {
                        validatePromoCode();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Sends a Mixpanel event named by the first argument, with the screen name, the current time
     * in the default locale, and the code when it is non-null. Nothing is sent if DAWApp has no
     * Mixpanel instance. An exception while building the properties is ignored, and the event
     * still goes out with whatever was added before it.
     */
    private void trackMixpanel(String booking, String screenName , String promoCode) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject properties = new JSONObject();
            try {
                if(promoCode!=null)
                    properties.put("promoCode", promoCode);
                properties.put("date", new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy").format(new Date()));
                properties.put("screenName", screenName);
            } catch (Exception ignored) {
            }
            mixpanelAPI.track(booking, properties);
        }
    }
    /**
     * Must run after ButterKnife.bind, since it attaches listeners to bound views.
     */
    private void initViews() {
        progressDialog = DialogUtils.getProgressBar(this);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fromMarketplace){
                    validatePromoCodeMultipleItems();
                } else {
                    validatePromoCode();
                }

            }
        });

        Window window = this.getWindow();
        // Tapping anywhere on the content root closes the keyboard.
        window.getDecorView().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(EnterPromocodeActivity.this);
            }
        });

        // Opens the keyboard on the code field as soon as the screen appears.
        KeyboardUtils.showSoftInput(etPromoCode, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only home finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * Validates one code for the current consultation or purchase. Empty input only shows an
     * error. A missing token returns with no request and no message. Otherwise the method builds
     * the request body, clears any stored promo, and calls the discount API; the callback updates
     * state and the UI.
     */
    private void validatePromoCode() {

        if (CommonUtils.isEmpty(etPromoCode)) {
            tvError.setText(R.string.enter_promo_code);
        } else {

            String token = AppUtils.getFirebaseAppToken(EnterPromocodeActivity.this);
            if (!CommonUtils.isEmpty(token)) {

                DialogUtils.startCircularProgress(progressDialog);

                PromocodeMultipleBody body = new PromocodeMultipleBody();
                final String code = etPromoCode.getText().toString().trim();
                body.promoCode = code;

                // Locale.US keeps a dot as the decimal separator on any device; for example, a
                // price of 12.5 is sent as "12.50".
                body.billAmount = String.format(Locale.US, "%.2f", price);
                if (DAWApp.getInstance().isDependent()) {
                    body.isConsultForDependent = true;
                    body.dependentId = DAWApp.getInstance().getDependentID();
                }
                // The route is chosen by the first match. "specialist" maps by type name: "ENT" to
                // ENT, "Paediatrics" to PEDIATRICS, any other name to SPECIALIST, and the type id
                // is also sent. If the type is null, no route is set. For example, service
                // "Specialist" with type "paediatrics" gives route PEDIATRICS.
                String selectedService = DAWApp.getInstance().getSelectedService();
                if ("specialist".equalsIgnoreCase(selectedService)) {

                    Type type = DAWApp.getInstance().getSelectedType();
                    if (type != null) {
                        if ("ENT".equalsIgnoreCase(type.getSepcialistTypeName())) {
                            body.route = "ENT";
                        } else if ("Paediatrics".equalsIgnoreCase(type.getSepcialistTypeName())) {
                            body.route = "PEDIATRICS";
                        } else {
                            body.route = "SPECIALIST";
                        }
                        body.specialistTypeId = type.getId();
                    }
                } else if ("covid19_travelgp".equals(selectedService) || "covid19_gp".equals(selectedService)) {
                    body.route = "TRAVEL";
                } else if ("mentalWellness".equalsIgnoreCase(selectedService)) {
                    body.route = "MENTALWELLNESS";
                } else if ("ent".equalsIgnoreCase(selectedService)) {
                    body.route = "ENT";
                } else if ("pediatrics".equalsIgnoreCase(selectedService)) {
                    body.route = "PEDIATRICS";
                } else if ("nutrition".equalsIgnoreCase(selectedService)) {
                    body.route = "NUTRITION";
                } else if ("MARKETPLACE".equalsIgnoreCase(DAWApp.getInstance().getPromoRoute())) {
                    body.route = "MARKETPLACE";

                    MarketplaceDetails mpDetails = new MarketplaceDetails();
                    CartItemDetail selectedItem = DAWApp.getInstance().getMPSelectedItem();
                    // Without a selected item, the MARKETPLACE route is sent with no item details.
                    if (selectedItem != null) {
                        mpDetails.itemId = selectedItem.getItemId();
                        mpDetails.categoryId = selectedItem.getCategoryId();
                        mpDetails.itemType = selectedItem.getCategoryItemType();

                        ArrayList<MarketplaceDetails> mpDetailsList = new ArrayList<>();
                        mpDetailsList.add(mpDetails);
                        body.marketplaceDetails = mpDetailsList;
                    }

                } else {
                    body.route = DAWApp.getInstance().getPromoRoute();
                }

                // Subscription overrides whichever route was chosen above.
                if (fromSubscription) {
                    body.route = "SUBSCRIPTION";
                    body.subscriptionPlanId = planId;
                }

                // The stored promo is cleared before the call, so a rejected or failed request
                // leaves no code applied.
                DAWApp.getInstance().setPromoCode(null);
                DAWApp.getInstance().setPromoCodeApplied(false);

                // The performance trace covers only the network call and is stopped first in both
                // callbacks.
                final Trace myTrace = FirebasePerformance.getInstance().newTrace("validatePromoCode");
                myTrace.start();

                NetworkClient.DiscountAPI.validatePromoCodeMultipleItems(token, body, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        myTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (jsonObject != null) {
                            // Only a status of VALID, in any letter case, counts as accepted.
                            // Otherwise the server's errorMessage is shown, or the default
                            // invalid-code text if there is none.
                            if (jsonObject.has("status") && "VALID".equalsIgnoreCase(jsonObject.get("status").getAsString())) {

                                trackMixpanel("promoCodeEntered" , "PromoCodeScreen" , code);

                                // discountedAmount is read as the amount taken off the price. For
                                // example, a price of 50.00 with discountedAmount 12.50 gives
                                // newPrice 37.50, which is shown as the currency followed by
                                // "37.50".
                                double discont = jsonObject.get("discountedAmount").getAsDouble();
                               String promoDisclaimer = null;
                                if (jsonObject.has("promoDisclaimer")) {
                                    promoDisclaimer = jsonObject.get("promoDisclaimer").getAsString();
                                }

                                double newPrice = AppUtils.round(price - discont);

                                // In the regular flow the result is shown on this screen. For
                                // medication or subscription, the discount is stored instead and
                                // other screens are told through the broadcast.
                                if (!fromMedication && !fromSubscription) {
                                    DAWApp.getInstance().setPromoCode(code);
                                    DAWApp.getInstance().setPromoCodeApplied(true);
                                    tvAmount.setText(String.format(Locale.US, DAWApp.getInstance().getCurrency() + "%.2f", newPrice));
                                    tvPromoCode.setText(code);
                                    enterPromoCodeLyt.setVisibility(View.GONE);
                                    payWithPromoCodeLyt.setVisibility(View.VISIBLE);

                                    PromoDialogFragment dialog = PromoDialogFragment.newInstance(EnterPromocodeActivity.this, promoDisclaimer);
                                    // commitAllowingStateLoss lets the disclaimer dialog be added
                                    // even if the reply arrives after the activity's state was
                                    // saved.
                                    getSupportFragmentManager().beginTransaction().add(dialog, "AA").commitAllowingStateLoss();
                                } else {
                                    DAWApp.getInstance().setPromoCode(code);
                                    DAWApp.getInstance().setPromoCodeApplied(true);
                                    // The discount is stored before the broadcast, so a receiver
                                    // of UPDATE_PROMO can read it.
                                    DAWApp.getInstance().setPromoDiscount(discont);

                                    // send a broadcast message that the promo_code has change
                                    Intent i = new Intent("UPDATE_PROMO");
                                    localBroadcastManager.sendBroadcast(i);

                                    PromoDialogFragment dialog = PromoDialogFragment.newInstance(EnterPromocodeActivity.this, promoDisclaimer);
                                    getSupportFragmentManager().beginTransaction().add(dialog, "AA").commitAllowingStateLoss();
                                }

                            } else {
                                if (jsonObject.has("errorMessage")) {
                                    tvError.setText(jsonObject.get("errorMessage").getAsString());
                                } else {
                                    tvError.setText(R.string.invalid_promo);
                                }
                            }
                        } else {
                            tvError.setText(R.string.invalid_promo);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        myTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (error != null) {
                            if (error.getResponse() != null) {
                                if (error.getResponse().getStatus() == 401) {
                                    DAWApp.getInstance().refreshToken();
                                }
                            }
                        }
                    }
                });
            }

        }
    }
    /**
     * Validates one code against the whole cart. The route is always MARKETPLACE, and no
     * dependent, specialist or subscription data is added. Empty input and token handling match
     * validatePromoCode.
     */
    private void validatePromoCodeMultipleItems() {

        if (CommonUtils.isEmpty(etPromoCode)) {
            tvError.setText(R.string.enter_promo_code);
        } else {

            String token = AppUtils.getFirebaseAppToken(EnterPromocodeActivity.this);
            if (!CommonUtils.isEmpty(token)) {

                DialogUtils.startCircularProgress(progressDialog);

                PromocodeMultipleBody body = new PromocodeMultipleBody();
                final String code = etPromoCode.getText().toString().trim();
                body.promoCode = code;

                body.billAmount = String.format(Locale.US, "%.2f", price);

                body.route = "MARKETPLACE";

                ArrayList<MarketplaceDetails> multipleItemPurchased = new ArrayList<>();

                // Each cart item becomes one entry with its integer item id, category id 0 and its
                // type; a cart of three items sends three entries. A null cart sends none.
                if (purchaseItems != null) {
                    for (PurchaseItem purchaseItem : purchaseItems) {
                        MarketplaceDetails mpDetails = new MarketplaceDetails();

                        mpDetails.itemId = purchaseItem.getIntItemId();
                        mpDetails.categoryId = 0; // this does not contain the category Id
                        mpDetails.itemType = purchaseItem.getType();

                        multipleItemPurchased.add(mpDetails);
                    }

                    body.marketplaceDetails = multipleItemPurchased;
                }

                // Cleared before the request for the same reason as in validatePromoCode: only a
                // VALID reply sets a code again.
                DAWApp.getInstance().setPromoCode(null);
                DAWApp.getInstance().setPromoCodeApplied(false);

                final Trace myTrace = FirebasePerformance.getInstance().newTrace("validatePromoCode");
                myTrace.start();

                NetworkClient.DiscountAPI.validatePromoCodeMultipleItems(token, body, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        myTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (jsonObject != null) {
                            if (jsonObject.has("status") && "VALID".equalsIgnoreCase(jsonObject.get("status").getAsString())) {

                                trackMixpanel("promoCodeEntered" , "PromoCodeScreen" , code);

                                double discont = jsonObject.get("discountedAmount").getAsDouble();
                                String promoDisclaimer = null;
                                if (jsonObject.has("promoDisclaimer")) {
                                    promoDisclaimer = jsonObject.get("promoDisclaimer").getAsString();
                                }

                                double newPrice = AppUtils.round(price - discont);

                                // The marketplace path stores the discount and broadcasts without
                                // changing this screen. The other path shows the new price here
                                // and also broadcasts.
                                if (fromMarketplace) {
                                    DAWApp.getInstance().setPromoCode(code);
                                    DAWApp.getInstance().setPromoCodeApplied(true);
                                    DAWApp.getInstance().setPromoDiscount(discont);

                                    // send a broadcast message that the promo_code has change
                                    Intent i = new Intent("UPDATE_PROMO");
                                    localBroadcastManager.sendBroadcast(i);

                                    PromoDialogFragment dialog = PromoDialogFragment.newInstance(EnterPromocodeActivity.this, promoDisclaimer);
                                    getSupportFragmentManager().beginTransaction().add(dialog, "AA").commitAllowingStateLoss();
                                } else {
                                    DAWApp.getInstance().setPromoCode(code);
                                    DAWApp.getInstance().setPromoCodeApplied(true);
                                    // newPrice is computed as in validatePromoCode, from the
                                    // intent price minus the returned discount.
                                    tvAmount.setText(String.format(Locale.US, DAWApp.getInstance().getCurrency() + "%.2f", newPrice));

                                    // send a broadcast message that the promo_code has change
                                    Intent i = new Intent("UPDATE_PROMO");
                                    localBroadcastManager.sendBroadcast(i);

                                    tvPromoCode.setText(code);
                                    enterPromoCodeLyt.setVisibility(View.GONE);
                                    payWithPromoCodeLyt.setVisibility(View.VISIBLE);

                                    PromoDialogFragment dialog = PromoDialogFragment.newInstance(EnterPromocodeActivity.this, promoDisclaimer);
                                    getSupportFragmentManager().beginTransaction().add(dialog, "AA").commitAllowingStateLoss();
                                }


                            } else {
                                if (jsonObject.has("errorMessage")) {
                                    tvError.setText(jsonObject.get("errorMessage").getAsString());
                                } else {
                                    tvError.setText(R.string.invalid_promo);
                                }
                            }
                        } else {
                            tvError.setText(R.string.invalid_promo);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        myTrace.stop();
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (error != null) {
                            if (error.getResponse() != null) {
                                if (error.getResponse().getStatus() == 401) {
                                    DAWApp.getInstance().refreshToken();
                                }
                            }
                        }
                    }
                });

            }

        }
    }
}
