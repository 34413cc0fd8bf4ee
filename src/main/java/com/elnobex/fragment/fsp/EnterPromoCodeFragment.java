/*
 * Lets the user enter a promo code and checks it with the discount service, using a route picked
 * from the service held in the DAWApp singleton. A VALID reply stores the code in DAWApp and shows
 * a PromoDialogFragment. The discount itself is applied only when an "UPDATE_PROMO" local
 * broadcast reaches the receiver, which calls applyDiscount. The receiver is registered in
 * onViewCreated and unregistered in onDestroyView. applyDiscount either switches this screen to a
 * free "continue" layout, or passes the discount to FSPActivity, broadcasts "UPDATE_PRICE" and
 * leaves the screen.
 */
package com.elnobex.fragment.fsp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.promo.MarketplaceDetails;
import com.elnobex.data.network.model.promo.PromocodeMultipleBody;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.dialogs.IDConfirmDialogFragment;
import com.elnobex.marketplace.PromoDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EnterPromoCodeFragment extends BaseFSPFragment {
    TextView tvPromoCode;
    TextView tvAmount;
    TextView tvError;
    EditText etPromoCode;

    RelativeLayout enterPromoCodeLyt;
    RelativeLayout payWithPromoCodeLyt;

    Button btnDone;
    Button btnPayWithcard;

    ImageView ivRemovePromo;

    RelativeLayout mainContainer;

    /**
     * Set to true only by a VALID server reply or by applyDiscount, and the pay button does
     * nothing until it is true.
     */
    boolean discountApplied;
    /**
     * Holds the server's "discountedAmount", which applyDiscount subtracts from the service price;
     * if "UPDATE_PROMO" arrives before any VALID reply it is still 0, so the difference is the
     * full price.
     */
    double discountedAmount = 0.00f;
    /**
     * Chosen by applyDiscount and read by the pay button to choose between the ID confirmation
     * dialog and card entry.
     */
    boolean isFree;

    private Dialog progressDialogfrag;

    private FSPFragmentHelper fragmentHelper;
    private PatientDetailsListener listener;

    LocalBroadcastManager localBroadcastManager;

    /**
     * Only "UPDATE_PROMO" is handled, and it is the only action in the filter it is registered
     * with.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_PROMO")) {
                applyDiscount();
            }
        }
    };

    /**
     * The helper and listener are assigned straight onto the new instance rather than through
     * fragment arguments, so only this object holds them.
     */
    public static EnterPromoCodeFragment getInstance(FSPFragmentHelper fragmentHelper, PatientDetailsListener consultListener1) {
        EnterPromoCodeFragment fragment = new EnterPromoCodeFragment();
        fragment.fragmentHelper = fragmentHelper;
        fragment.listener = consultListener1;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Paired with the unregisterReceiver call in onDestroyView, so the receiver lives exactly
        // as long as the view.
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("UPDATE_PROMO"));

        tvPromoCode = view.findViewById(R.id.tv_promo_code);
        tvAmount = view.findViewById(R.id.tv_amount);
        tvError = view.findViewById(R.id.tvError);
        enterPromoCodeLyt = view.findViewById(R.id.rl_enter_promo_code);
        payWithPromoCodeLyt = view.findViewById(R.id.rl_pay_with_promo_code);

        etPromoCode = view.findViewById(R.id.etPromocode);

        btnDone = (Button)view.findViewById(R.id.btnDone);

        btnPayWithcard = view.findViewById(R.id.btn_pay_with_card);

        ivRemovePromo = view.findViewById(R.id.iv_remove_promo1);
        ivRemovePromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any stored code before going back, so the previous screen sees no promo.
                DAWApp.getInstance().setPromoCode(null);
                getActivity().onBackPressed();
            }
        });

        mainContainer = view.findViewById(R.id.mainContainer);

        DAHelper.trackMixpanel("screenView", "PromoCode");

        progressDialogfrag = DialogUtils.getProgressBar(getActivity());

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Block repeated taps for a short moment
                v.setEnabled(false);
                v.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setEnabled(true);
                        v.setClickable(true);
                    }
                }, 500);
                // Validation runs at once; the 500 ms delay only re-enables the button so a quick
                // second tap cannot start a second request.
                validatePromoCode();
            }
        });

        btnPayWithcard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                v.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setEnabled(true);
                        v.setClickable(true);
                    }
                }, 500);
                // Until a code has been applied, taps do nothing. A free order goes to ID
                // confirmation; otherwise card entry opens with an amount of 0.00 and false.
                if (discountApplied) {
                    if (isFree) {
                        IDConfirmDialogFragment.newInstance(fragmentHelper).show(getFragmentManager(), "AA");
                    } else {
                        fragmentHelper.showCardInfoFragment(0.00f, false);
                    }
                }
            }
        });

        mainContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
            }
        });

        // Puts focus and the keyboard on the code field as soon as the view is built.
        KeyboardUtils.showSoftInput(etPromoCode, getActivity());
    }

    /**
     * Sends the event with a single "screenName" property; if the JSON put throws, the exception
     * is swallowed and the event is still sent, and nothing is sent when the Mixpanel instance is
     * null.
     */
    private void trackMixpanel(String eventName, String userAction) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if(mixpanelAPI != null){

            JSONObject params = new JSONObject();
            try {
                params.put("screenName", userAction);
            }
            catch (Exception ex) {}
            mixpanelAPI.track(eventName, params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the keyboard again on every resume, for example after returning from the promo
        // dialog.
        KeyboardUtils.showSoftInput(etPromoCode, getContext());
        trackMixpanel("addPromoCode", "PaymentModeSelectionScreen");
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears the view down, matching the registration in
        // onViewCreated.
        localBroadcastManager.unregisterReceiver(broadcastListener);
        super.onDestroyView();
    }

    @Override
    public int getMyViewResource() {
        return R.layout.activity_enter_promocode;
    }

    @Override
    protected void getDAUserDetails() {
        // User details come from the helper supplied to getInstance.
        daUser = fragmentHelper.getDAUserDetails();
    }

    /**
     * Builds a PromocodeMultipleBody from the field text, the selected price and a route, then
     * posts it; success and failure are handled in the Retrofit callback.
     */
    private void validatePromoCode(){
        // An empty field only shows an error, and no request is made.
        if (CommonUtils.isEmpty(etPromoCode)) {
            tvError.setText(R.string.enter_promo_code);
        }
        else {
            String firebaseAppToken = AppUtils.getFirebaseAppToken(getActivity());

            // Without a Firebase token it returns silently, before the progress dialog is shown.
            if (TextUtils.isEmpty(firebaseAppToken)) {
                return;
            }

            DialogUtils.startCircularProgress(progressDialogfrag);

            double billAmount = DAWApp.getInstance().getSelectedServicePriceValue();

            PromocodeMultipleBody body = new PromocodeMultipleBody();
            body.promoCode = etPromoCode.getText().toString().trim();
            // Locale.US keeps a dot as the decimal separator, so a price of 49.5 is sent as
            // "49.50" on any device locale.
            body.billAmount = String.format(Locale.US, "%.2f", billAmount);

            // Pick the promo route from the selected service
            String selectedService = DAWApp.getInstance().getSelectedService();
            // Branch order matters: the service checks run first and the promo route only decides
            // the route when none of them match. "specialist" sets a route only when a type is
            // selected, and the covid names are compared case-sensitively.
            if ("specialist".equalsIgnoreCase(selectedService)) {
                Type selectedType = DAWApp.getInstance().getSelectedType();
                if (selectedType != null) {
                    body.route = "SPECIALIST";
                    body.specialistTypeId = selectedType.getId();
                }
            }
            else if ("covid19_travelgp".equals(selectedService) || "covid19_gp".equals(selectedService)) {
                body.route = "TRAVEL";
            }
            else if ("mentalWellness".equalsIgnoreCase(selectedService)) {
                body.route = "MENTALWELLNESS";
            }
            else if ("nutrition".equalsIgnoreCase(selectedService)) {
                body.route = "NUTRITION";
            }
            else if("MARKETPLACE".equalsIgnoreCase(DAWApp.getInstance().getPromoRoute())){
                body.route = "MARKETPLACE";

                MarketplaceDetails marketplaceDetails = new MarketplaceDetails();

                CartItemDetail mpSelectedItem = DAWApp.getInstance().getMPSelectedItem();
                // With no selected cart item, the route is still MARKETPLACE but no item details
                // are attached.
                if(mpSelectedItem != null){
                    marketplaceDetails.itemId = mpSelectedItem.getItemId();
                    marketplaceDetails.categoryId = mpSelectedItem.getCategoryId();
                    marketplaceDetails.itemType = mpSelectedItem.getCategoryItemType();

                    ArrayList<MarketplaceDetails> list = new ArrayList<>();
                    list.add(marketplaceDetails);
                    body.marketplaceDetails = list;
                }
            }
            else {
                body.route = DAWApp.getInstance().getPromoRoute();
            }

            // The stored code is cleared before the call, so a rejected or failed validation
            // leaves no promo applied.
            DAWApp.getInstance().setPromoCode(null);
            DAWApp.getInstance().setPromoCodeApplied(false);

                // The trace is stopped in both success and failure, so it covers the whole round
                // trip.
                final Trace trace = FirebasePerformance.getInstance().newTrace("validatePromoCode");
                trace.start();
                NetworkClient.DiscountAPI.validatePromoCodeMultipleItems(firebaseAppToken, body, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        trace.stop();
                        DialogUtils.stopCircularProgress(progressDialogfrag);
                        if (jsonObject != null) {
                            // The status is compared case-insensitively, so "valid" counts as
                            // well.
                            if (jsonObject.has("status") && "VALID".equalsIgnoreCase(jsonObject.get("status").getAsString())) {
                                discountApplied = true;
                                DAWApp.getInstance().setPromoCode(etPromoCode.getText().toString().trim());
                                DAWApp.getInstance().setPromoCodeApplied(true);
                                discountedAmount = jsonObject.get("discountedAmount").getAsDouble();

                                String promoDisclaimer = null;
                                if(jsonObject.has("promoDisclaimer")){
                                    promoDisclaimer = jsonObject.get("promoDisclaimer").getAsString();
                                }

                                // The callback can arrive after the fragment has left its
                                // activity, so the dialog is added only while an activity is
                                // attached.
                                if (getActivity() != null) {
                                    // commitAllowingStateLoss lets the dialog be added even if the
                                    // activity has already saved its state.
                                    getActivity().getSupportFragmentManager().beginTransaction().add(PromoDialogFragment.newInstance(getActivity(), promoDisclaimer), "AA").commitAllowingStateLoss();
                                }


                            }
                            else if (jsonObject.has("errorMessage")) {
                                tvError.setText(jsonObject.get("errorMessage").getAsString());
                            }
                            else {
                                tvError.setText(R.string.invalid_promo);
                            }
                        }
                        else {
                            tvError.setText(R.string.invalid_promo);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        trace.stop();
                        DialogUtils.stopCircularProgress(progressDialogfrag);
                        // Only a 401 triggers a token refresh; other failures show no text in the
                        // error view.
                        if (error != null && error.getResponse() != null) {
                            int status = error.getResponse().getStatus();
                            if (status == 401) {
                                DAWApp.getInstance().refreshToken();
                            }
                        }
                    }
                });
        }
    }

    public void applyDiscount() {
        // Guards against broadcasts arriving while the fragment is detached, since the rest needs
        // the activity.
        if (getActivity() == null) {
            return;
        }

        discountApplied = true;
        // Stores the field's text as it reads now, not the text sent in the request.
        DAWApp.getInstance().setPromoCode(etPromoCode.getText().toString().trim());
        DAWApp.getInstance().setPromoCodeApplied(true);

        double diff = DAWApp.getInstance().getSelectedServicePriceValue() - discountedAmount;
        // The remainder is rounded by AppUtils.round and tested against 0.01. For example, a price
        // of 20.00 with 20.00 returned gives 0 and a free order, while a price of 20.00 with 5.00
        // returned gives 15 and the paid path.
        if(AppUtils.round(diff) <= 0.01){
            isFree = true;
            tvAmount.setText("");
            btnDone.setText(getString(R.string.conti));
            btnPayWithcard.setText(getString(R.string.conti));
            tvPromoCode.setText(etPromoCode.getText().toString().trim());
            enterPromoCodeLyt.setVisibility(View.GONE);
            payWithPromoCodeLyt.setVisibility(View.VISIBLE);
        }
        else {
            isFree = false;
            // Only an FSPActivity host receives the discount; any other host still gets the
            // broadcast and the back press.
            if (getActivity() instanceof FSPActivity) {
                ((FSPActivity) getActivity()).setPromoDiscount(discountedAmount);
            }
            // Other screens listening for "UPDATE_PRICE" are told to refresh before this screen is
            // popped.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("UPDATE_PRICE"));
            getActivity().onBackPressed();
        }
    }

}
