/*
 * Runs the payment step of a booking: it shows the price of the selected service, applies a
 * group-code, promo or membership-plan discount, lets the user pay by wallet or by card, and
 * routes the confirm tap to the next dialog or screen. After the view is built, showPaymentInfo
 * asks the server for a tax-aware price. Its callback runs updatePrices on success with a body and
 * on failure, and updatePrices chooses between the free, promo and plain paths, then loads the
 * wallet, reward factors and plan policies. The fields finalPrice, optedPrice, discountApplied,
 * isFree and da_wallet_selected are the state these steps share, alongside values held by the
 * DAWApp singleton. While the view exists, local broadcasts for price updates, the home page and
 * added cards re-enter this flow.
 */
package com.elnobex.fragment.fsp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.adapters.OptInPolicyAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.MembershipPurchaseDetails;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.group.UserGroupDetails;
import com.elnobex.data.network.model.purchase.PriceWithTaxRequest;
import com.elnobex.data.network.model.purchase.PriceWithTaxResponse;
import com.elnobex.data.network.model.subscription.OptInPolicy;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.dialogs.IDConfirmDialogFragment;
import com.elnobex.dialogs.InsufficientWalletDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.SimpleSpanBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment is its own click listener for the confirm and promo-code buttons; other views get
 * anonymous listeners in onViewCreated. daUser and progressDialog are not declared here, so they
 * are fields of BaseFSPFragment.
 */
public class PaymentInfoFragment extends BaseFSPFragment implements View.OnClickListener {
    TextView tvAmount, tvConsultation;
    private TextView text1, tvTotalPrice;
    TextView text3, text4, text5;
    private RelativeLayout rlyt_card;
    private ConstraintLayout rlyt_wallet;
    Button btnConfirm;
    LinearLayout lyt2, lyt3, lyt5;
    TextView tvPoints, tvPointsInfo;
    ImageView tv_remove_promo1;
    private ImageView iv_remove_promo1, ivCard, ivWalletRadio,
            ivCreditCardRadio, ivRefreshWallet;
    RelativeLayout enterPromoCodeLyt, payWithPromoCodeLyt;
    Button promoCode, btnPayWithcard;
    /**
     * Amount taken off the service price while a promo code is in force. When it is zero or less,
     * updatePrices renders the group-code result through applyGroupCode instead.
     */
    private double promoDiscount;
    TextView tv_promo_code1, tv_promo1;
    private TextView tv_promo;
    View rlyt_promo_down, rlyt_promo_up;
    TextView cigna_text, group_desc;

    /**
     * Selects the discount branch in updatePrices. getInstance sets it, and an UPDATE_PRICE
     * broadcast forces it to true.
     */
    private boolean isPayWithPromoCode = false;
    private TextView tv_card_details, tv_wallet_balance, tvPromoCode, tv_auto_renew;
    private TextView labelTotal, tv_auto_renew_info, tvConfirm, tv_points_for_plan;
    private RelativeLayout rlyt_auto_renew, rlyt_promo_free;
    private SwitchCompat swtch;
    private FSPFragmentHelper fragmentHelper;
    private LinearLayout lyt_policies, lyt_points;
    private RecyclerView policies_rcv;
    private PatientDetailsListener listener;
    /**
     * Plan chosen in showOptinInfo, or null when no plan is taken. The auto-renew switch writes
     * into this object and pushes it back to the helper.
     */
    private MembershipPurchaseDetails membershipPurchaseDetails;
    /**
     * Price of the opted-in plan, or 0 when none. It is added to finalPrice for the shown total
     * and for the wallet-balance check, and it is the only base for reward points.
     */
    private double optedPrice;
    private boolean optedIn;
    /**
     * True means pay from the wallet, false means pay by card. updatePoints forces it to false
     * whenever DAWApp holds no wallet.
     */
    private boolean da_wallet_selected = true;
    /**
     * A positive value replaces the top text with the consultation-duration label, with slot as
     * its format argument.
     */
    private int slot;
    /**
     * Points per unit of plan price for each payment mode. They are filled from a wallet response
     * or from group details and multiplied by optedPrice in updatePoints.
     */
    double walletFactor = 0.0;
    double creditCardFactor = 0.0;
    /**
     * Group-code result handed in by getInstance, or null. updateUI and applyGroupCode read its
     * "status" and "discountedAmount" keys. An UPDATE_PRICE broadcast clears it.
     */
    private JsonObject jsonObject = null;
    private TextView tvPrice;
    /**
     * True when the discounted price is at most 0.01. Together with discountApplied it sends the
     * user straight to ID confirmation with no payment.
     */
    boolean isFree = false;
    /**
     * Consultation price after any discount. It excludes optedPrice, so totals add the two.
     */
    double finalPrice = 0;
    /**
     * btnPayWithcard does nothing until a discount has set this flag.
     */
    boolean discountApplied = false;
    double selectedServicePrice;
    LocalBroadcastManager localBroadcastManager;
    private TextView tvTnc;
    private View divider;
    private GridLayout gridLyt;
    
    /**
     * Builds the fragment by assigning fields directly rather than through an arguments Bundle.
     * jsonObject may be null, which means there is no group-code result to show.
     */
    public static PaymentInfoFragment getInstance(FSPFragmentHelper helper, PatientDetailsListener listener, boolean isPayWithPromoCode, JsonObject
            jsonObject, double promoDiscount, int slot) {
        PaymentInfoFragment fragment = new PaymentInfoFragment();
        fragment.fragmentHelper = helper;
        fragment.listener = listener;
        fragment.isPayWithPromoCode = isPayWithPromoCode;
        fragment.jsonObject = jsonObject;
        fragment.promoDiscount = promoDiscount;
        fragment.slot = slot;
        return fragment;
    }


    /**
     * Supplies the base class's daUser from the helper instead of loading it here.
     */
    @Override
    protected void getDAUserDetails() {
        daUser = fragmentHelper.getDAUserDetails();
    }

    @Override
    public int getMyViewResource() {
        return R.layout.fragment_payment_info;
    }

    /**
     * The order of these steps matters. Receivers are registered first, finalPrice is seeded from
     * DAWApp before any network reply, every view lookup happens before initUI and the listeners
     * that use the views, and showPaymentInfo runs last to start the network chain.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "PaymentDetails");
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // One receiver is registered under three filters. The single unregisterReceiver call in
        // onDestroyView removes all three registrations, because LocalBroadcastManager unregisters
        // by receiver.
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("UPDATE_PRICE"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("HOME_PAGE"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("CARD_ADDED"));

        // The starting price comes from DAWApp before the tax lookup. getPriceWithTax may later
        // overwrite the app's value, and updatePrices then reads the new one.
        selectedServicePrice = finalPrice = DAWApp.getInstance().getSelectedServicePriceValue();
        // The default payment mode follows whether the wallet is shown, and the Mixpanel event
        // records that default.
        if (DAWApp.getInstance().isShowWallet()) {
            da_wallet_selected = true;
            trackMixpanel("choosePaymentType", "wallet");
        } else {
            da_wallet_selected = false;
            trackMixpanel("choosePaymentType", "card");
        }
        tvPrice = view.findViewById(R.id.tvPrice);
        text1 = view.findViewById(R.id.text1);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        lyt2 = view.findViewById(R.id.lyt2);
        lyt3 = view.findViewById(R.id.lyt3);
        lyt5 = view.findViewById(R.id.lyt5);
        text5 = view.findViewById(R.id.text5);
        rlyt_promo_down = view.findViewById(R.id.rlyt_promo_down);
        rlyt_promo_up = view.findViewById(R.id.rlyt_promo_up);
        cigna_text = view.findViewById(R.id.cigna_text);
        group_desc = view.findViewById(R.id.group_desc);
        divider = view.findViewById(R.id.divider);
        gridLyt = view.findViewById(R.id.gridlyt);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        ivRefreshWallet = view.findViewById(R.id.ivRefreshWallet);
        // The refresh icon is visible only while the wallet reports processing. A tap reloads the
        // balance and passes optedIn as the free-trial flag.
        ivRefreshWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWalletBalance(optedIn);
            }
        });
        rlyt_promo_free = view.findViewById(R.id.rlyt_promo_free);
        tv_promo = view.findViewById(R.id.tv_promo);
        iv_remove_promo1 = view.findViewById(R.id.iv_remove_promo1);
        tvPromoCode = view.findViewById(R.id.tv_promo_code);
        rlyt_auto_renew = view.findViewById(R.id.rlyt_auto_renew);
        tv_auto_renew = view.findViewById(R.id.tv_auto_renew);
        tv_auto_renew_info = view.findViewById(R.id.tv_auto_renew_info);
        tvTnc = view.findViewById(R.id.tvTnc);
        swtch = view.findViewById(R.id.swtch);
        swtch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed separates a user toggle from the programmatic setChecked in
                // showOptinInfo. Only a real toggle changes autoRenewal, and the change is pushed
                // to the helper so the purchase carries it.
                if (compoundButton.isPressed()) {
                    if (membershipPurchaseDetails != null) {
                        membershipPurchaseDetails.autoRenewal = b;
                        fragmentHelper.setMembershipPurchaseDetails(membershipPurchaseDetails);
                    }
                }
            }
        });
        lyt_policies = view.findViewById(R.id.lyt_policies);
        policies_rcv = view.findViewById(R.id.policies_rcv);
        policies_rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        tv_points_for_plan = view.findViewById(R.id.tv_points_for_plan);
        tvTotalPrice = view.findViewById(R.id.tvTotalPrice);
        labelTotal = view.findViewById(R.id.label_total);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        promoCode = view.findViewById(R.id.btn_promocode);
        // This one progress dialog is started and stopped by every getWalletBalance call.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        // Shows the untaxed app price until updatePrices replaces it after the tax lookup.
        String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), DAWApp.getInstance().getSelectedServicePriceValue());
        tvPrice.setText(price);

        btnConfirm.setOnClickListener(this);
        promoCode.setOnClickListener(this);

        tv_card_details = view.findViewById(R.id.tv_card_details);
        tv_wallet_balance = view.findViewById(R.id.tv_wallet_balance);
        ivCard = view.findViewById(R.id.iv_card);
        rlyt_card = view.findViewById(R.id.rlyt_card);
        rlyt_wallet = view.findViewById(R.id.rlyt_wallet);
        lyt_points = view.findViewById(R.id.lyt_points);
        ivWalletRadio = view.findViewById(R.id.ivWalletRadio);
        ivCreditCardRadio = view.findViewById(R.id.ivCreditCardRadio);
        tvConsultation = view.findViewById(R.id.tvConsultation);
        tvAmount = view.findViewById(R.id.tv_amount);
        enterPromoCodeLyt = view.findViewById(R.id.rl_enter_promo_code);
        tv_remove_promo1 = view.findViewById(R.id.iv_remove_promo);
        tv_promo_code1 = view.findViewById(R.id.tv_promo_code1);
        tv_promo1 = view.findViewById(R.id.tv_promo1);
        tvPoints = view.findViewById(R.id.tv_point);
        tvPointsInfo = view.findViewById(R.id.tv_points_info);
        payWithPromoCodeLyt = view.findViewById(R.id.rl_pay_with_promo_code);
        btnPayWithcard = view.findViewById(R.id.btn_pay_with_discount);
        // In wallet mode the card rows lyt3 and text4 are set to INVISIBLE rather than GONE, so
        // they keep their space in the layout.
        if (da_wallet_selected) {
            lyt3.setVisibility(View.INVISIBLE);
            text4.setVisibility(View.INVISIBLE);
        }

        // Applies the radio state and labels. It may hide the wallet row entirely when the wallet
        // is not to be shown.
        initUI();
        if ("marketplace".equals(DAWApp.getInstance().getServiceRoute())) {
            promoCode.setVisibility(View.VISIBLE);
        }

        // Selecting the wallet mirrors the card handler. For the "CIGNA_LHB" group type the card
        // rows become GONE instead of invisible. updatePoints then recalculates the points hint,
        // and it can switch back to card mode if no wallet is cached.
        rlyt_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                da_wallet_selected = true;
                if ("mentalWellness".equals(DAWApp.getInstance().getSelectedService())) {
                    lyt2.setVisibility(View.GONE);
                    lyt3.setVisibility(View.INVISIBLE);
                    text3.setVisibility(View.GONE);
                    text4.setVisibility(View.INVISIBLE);
                }
                trackMixpanel("choosePaymentType", "wallet");
                rlyt_wallet.setSelected(true);
                rlyt_card.setSelected(false);
                ivWalletRadio.setSelected(true);
                ivCreditCardRadio.setSelected(false);

                if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                    lyt3.setVisibility(View.GONE);
                    text4.setVisibility(View.GONE);
                } else {
                    lyt3.setVisibility(View.INVISIBLE);
                    text4.setVisibility(View.INVISIBLE);
                }
                updatePoints();
            }
        });

        // Selecting the card makes lyt3 and text4 visible after the mentalWellness block as well,
        // so both paths end with the card rows shown.
        rlyt_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                da_wallet_selected = false;
                if ("mentalWellness".equals(DAWApp.getInstance().getSelectedService())) {
                    lyt2.setVisibility(View.GONE);
                    lyt3.setVisibility(View.VISIBLE);
                    text3.setVisibility(View.GONE);
                    text4.setVisibility(View.VISIBLE);
                }
                trackMixpanel("choosePaymentType", "card");
                rlyt_card.setSelected(true);
                rlyt_wallet.setSelected(false);
                ivWalletRadio.setSelected(false);
                ivCreditCardRadio.setSelected(true);
                lyt3.setVisibility(View.VISIBLE);
                text4.setVisibility(View.VISIBLE);
                updatePoints();
                // The card brand is read by comparing the ImageView's drawable ConstantState with
                // the mastercard resource. Any other image, or any exception such as a missing
                // drawable, records "VISA" as the payment type detail.
                try {
                    if (ivCard.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.mastercard).getConstantState()) {
                        DAWApp.getInstance().setPaymentTypeDetail("MASTERCARD");
                    } else {
                        DAWApp.getInstance().setPaymentTypeDetail("VISA");
                    }
                } catch (Exception e) {
                    DAWApp.getInstance().setPaymentTypeDetail("VISA");
                }
            }
        });


        // Clears any promo or group discount. It restores the payment options, sets the activity's
        // promo discount to zero, resets finalPrice to the app price, clears the applied flags,
        // reruns initUI and hides every promo label.
        iv_remove_promo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentOptions();
                if (getActivity() instanceof FSPActivity) {
                    ((FSPActivity) getActivity()).setPromoDiscount(0.0);
                }
                // Example: a 50.00 service with a 20.00 promo showed 30.00. After removal,
                // finalPrice, tvPrice and tvTotalPrice return to 50.00, and tvAmount shows
                // "50.00".
                double finalPrice_ = DAWApp.getInstance().getSelectedServicePriceValue();
                finalPrice = finalPrice_;
                tvTotalPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                updatePoints();
                // tvAmount is formatted with Locale.US to two decimals, separately from the
                // currency formatting used for the other price labels.
                tvAmount.setText(String.format(Locale.US, "%.2f", finalPrice_));
                tvAmount.setVisibility(View.VISIBLE);
                payWithPromoCodeLyt.setVisibility(View.GONE);
                enterPromoCodeLyt.setVisibility(View.VISIBLE);
                discountApplied = false;
                text1.setText(getString(R.string.payment_what));
                if (slot > 0) {
                    setDurationText();
                }
                String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice_);
                tvPrice.setText(price);
                tvPrice.setVisibility(View.VISIBLE);
                DAWApp.getInstance().setPromoCodeApplied(false);
                DAWApp.getInstance().setGroupCodeApplied(false);
                initUI();
                promoCode.setVisibility(View.VISIBLE);
                tv_promo1.setVisibility(View.GONE);
                cigna_text.setVisibility(View.GONE);
                rlyt_promo_up.setVisibility(View.GONE);
                rlyt_promo_down.setVisibility(View.GONE);
                tv_promo_code1.setVisibility(View.GONE);
                tv_remove_promo1.setVisibility(View.GONE);
                // This runs after initUI, which may show the claim-limit rows for
                // generalPractitioner. For "CIGNA_LHB" they end up hidden.
                if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                    lyt5.setVisibility(View.GONE);
                    text5.setVisibility(View.GONE);
                }
            }
        });
        // Performs the same reset as the other remove icon. showPromoApplied disables and dims
        // this icon while a plan price is in force, so the reset cannot clear a plan-driven price.
        tv_remove_promo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentOptions();
                if (getActivity() instanceof FSPActivity) {
                    ((FSPActivity) getActivity()).setPromoDiscount(0.0);
                }
                double finalPrice_ = DAWApp.getInstance().getSelectedServicePriceValue();
                finalPrice = finalPrice_;
                tvTotalPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                updatePoints();
                tvAmount.setText(String.format(Locale.US, "%.2f", finalPrice_));
                tvAmount.setVisibility(View.VISIBLE);
                text1.setText(getString(R.string.payment_what));
                if (slot > 0) {
                    setDurationText();
                }
                payWithPromoCodeLyt.setVisibility(View.GONE);
                enterPromoCodeLyt.setVisibility(View.VISIBLE);
                discountApplied = false;
                String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice);
                tvPrice.setText(price);
                tvPrice.setVisibility(View.VISIBLE);
                DAWApp.getInstance().setPromoCodeApplied(false);
                DAWApp.getInstance().setGroupCodeApplied(false);
                initUI();
                promoCode.setVisibility(View.VISIBLE);
                tv_promo1.setVisibility(View.GONE);
                cigna_text.setVisibility(View.GONE);
                rlyt_promo_up.setVisibility(View.GONE);
                rlyt_promo_down.setVisibility(View.GONE);
                tv_promo_code1.setVisibility(View.GONE);
                tv_remove_promo1.setVisibility(View.GONE);
                if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                    lyt5.setVisibility(View.GONE);
                    text5.setVisibility(View.GONE);
                }
            }
        });

        // Acts only once a discount is applied. A free result goes to ID confirmation; otherwise
        // the card screen opens with finalPrice, which excludes optedPrice, and the chosen mode.
        btnPayWithcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (discountApplied) {
                    if (isFree) {
                        IDConfirmDialogFragment.newInstance(fragmentHelper).show(getFragmentManager(), "AA");
                    } else {
                        fragmentHelper.showCardInfoFragment(finalPrice, da_wallet_selected);
                    }
                }
            }
        });
        // For the "CIGNA" group type, a fee label formatted with slot replaces text1. Because it
        // runs after initUI, it overrides the service and duration text.
        if ("CIGNA".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
            String label = String.format(getString(R.string.the_fee_is_calculated), slot);
            text1.setText(label);
        }
        // Starts the network chain: tax price, then updatePrices, then the wallet and policies.
        showPaymentInfo();
    }

    /**
     * Receivers are removed before super.onDestroyView, so a late broadcast cannot reach views
     * that are gone.
     */
    @Override
    public void onDestroyView() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastListener);
        }
        super.onDestroyView();
    }

    /**
     * The payment grid, divider and confirm text are toggled together. Only applyGroupCode hides
     * them, for a fully covered "CIGNA_LHB" price, and both remove-promo handlers show them again.
     */
    private void showPaymentOptions() {
        gridLyt.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
    }

    private void hidePaymentOptions() {
        gridLyt.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.GONE);
    }

    /**
     * Sends nothing when DAWApp has no Mixpanel instance. If building props throws, the exception
     * is swallowed and the event is still sent with whatever props were set. The timestamp uses
     * the device's default locale.
     */
    private void trackMixpanel(String eventName, String payment_mode) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                DateFormat formatter = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
                Date date = new Date();
                String date_time = formatter.format(date);
                props.put("date", date_time);
                props.put("paymentMode", payment_mode);
                props.put("screenName", "PaymentModeSelectionScreen");
            } catch (Exception e) {
            }
            mixpanel.track(eventName, props);
        }
    }

    /**
     * HOME_PAGE and CARD_ADDED only reload the wallet, for example to pick up a newly saved card.
     * UPDATE_PRICE switches to the promo path, takes the discount from FSPActivity and recomputes
     * the prices.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("HOME_PAGE") || "CARD_ADDED".equalsIgnoreCase(intent.getAction())) {
                getWalletBalance(optedIn);
            } else if ("UPDATE_PRICE".equalsIgnoreCase(intent.getAction())) {
                // Clearing jsonObject sends updateUI down the wallet-and-policies path and makes
                // applyGroupCode hide the claim rows, so an earlier group result is not applied on
                // top of the new promo.
                jsonObject = null;
                isPayWithPromoCode = true;
                if (getActivity() instanceof FSPActivity) {
                    promoDiscount = ((FSPActivity) getActivity()).getPromoDiscount();
                }
                updatePrices();
            }
        }
    };


    /**
     * Sets the radio state and label visibility from da_wallet_selected, the selected service, the
     * country, the group type and the wallet flag, in that order. Later checks override earlier
     * ones: "CIGNA_LHB" turns the card rows from INVISIBLE to GONE, and a hidden wallet makes them
     * visible again.
     */
    private void initUI() {
        if (da_wallet_selected) {
            rlyt_wallet.setSelected(true);
            rlyt_card.setSelected(false);
            ivWalletRadio.setSelected(true);
            ivCreditCardRadio.setSelected(false);
        } else {
            rlyt_wallet.setSelected(false);
            rlyt_card.setSelected(true);
            ivWalletRadio.setSelected(false);
            ivCreditCardRadio.setSelected(true);
        }

        String selectedService = DAWApp.getInstance().getSelectedService();
        if ("mentalWellness".equals(selectedService)) {
            if (da_wallet_selected) {
                lyt2.setVisibility(View.GONE);
                lyt3.setVisibility(View.INVISIBLE);
                text3.setVisibility(View.GONE);
                text4.setVisibility(View.INVISIBLE);
            } else {
                lyt2.setVisibility(View.GONE);
                lyt3.setVisibility(View.VISIBLE);
                text3.setVisibility(View.GONE);
                text4.setVisibility(View.VISIBLE);
            }
            if("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                text1.setText(getString(R.string.payment_what_wellness_th));
            } else {
                text1.setText(getString(R.string.payment_what_wellness));
            }
        } else {
            // In "TH", text1 changes only for the four listed services; any other service keeps
            // whatever text1 already held.
            if("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                if("aesthetics".equals(selectedService)
                    || "nutrition".equalsIgnoreCase(selectedService)
                        || "specialist".equalsIgnoreCase(selectedService)
                        || "generalPractitioner".equalsIgnoreCase(selectedService)) {
                    text1.setText(getString(R.string.payment_what_th_15));
                }
            } else {
                text1.setText(getString(R.string.payment_what));
            }
        }

        // The duration label takes precedence over the service text whenever slot is positive.
        if(slot > 0) {
            setDurationText();
        }
        // For "CIGNA_LHB" the claim-limit rows lyt5 and text5 appear only for generalPractitioner,
        // and the card rows are removed. Other group types hide the claim rows.
        if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
            if ("generalPractitioner".equalsIgnoreCase(DAWApp.getInstance().getSelectedService())) {
                lyt5.setVisibility(View.VISIBLE);
                text5.setVisibility(View.VISIBLE);
            }
            lyt3.setVisibility(View.GONE);
            text4.setVisibility(View.GONE);
        } else {
            lyt5.setVisibility(View.GONE);
            text5.setVisibility(View.GONE);
        }
        // This branch leaves da_wallet_selected unchanged. It relies on onViewCreated having
        // already set it to false from the same isShowWallet flag.
        if(!DAWApp.getInstance().isShowWallet()){
            rlyt_wallet.setVisibility(View.GONE);
            rlyt_card.setSelected(true);
            lyt3.setVisibility(View.VISIBLE);
            text4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts slot as the format argument of the payment_consult_duration string.
     */
    private void setDurationText() {
        String label = String.format(getString(R.string.payment_consult_duration), slot);
        text1.setText(label);
    }

    /**
     * Points depend only on the plan price, not on the consultation. Each product is floored and
     * cast to int, which saturates at Integer.MAX_VALUE. Example: optedPrice 99.9 with
     * walletFactor 2 and creditCardFactor 1 gives 199 wallet points and 99 card points. Wallet
     * mode shows 199 with no hint, and card mode shows 99 with a hint to earn 100 more. With no
     * plan both values are 0, so the points row and the hint are hidden.
     */
    private void updatePoints() {
        long walletPoints = (int) Math.floor(optedPrice * walletFactor);
        long creditCardPoints = (int) Math.floor(optedPrice * creditCardFactor);
        // With no cached wallet, card mode is forced and the wallet row stops taking clicks. A
        // later call with a wallet makes the row clickable again but does not reselect it.
        if(DAWApp.getInstance().getWallet() == null) {
            da_wallet_selected = false;
            rlyt_card.setSelected(true);
            rlyt_wallet.setSelected(false);
            rlyt_wallet.setClickable(false);
            ivWalletRadio.setSelected(false);
            ivCreditCardRadio.setSelected(true);
        } else {
            rlyt_wallet.setClickable(true);
        }
        if(da_wallet_selected) {
            if(creditCardPoints > walletPoints) {
                tvPointsInfo.setVisibility(View.VISIBLE);
                String s = String.format(Locale.US, getString(R.string.earn_more_points), String.valueOf(creditCardPoints - walletPoints));
                tvPointsInfo.setText(s);
            } else {
                tvPointsInfo.setVisibility(View.GONE);
            }
            if(walletPoints > 0) {
                lyt_points.setVisibility(View.VISIBLE);
                tvPoints.setText(""+walletPoints);
            } else {
                lyt_points.setVisibility(View.GONE);
            }
        } else {
            if(walletPoints > creditCardPoints) {
                tvPointsInfo.setVisibility(View.VISIBLE);
                String s = String.format(Locale.US, getString(R.string.earn_more_points), String.valueOf(walletPoints - creditCardPoints));
                tvPointsInfo.setText(s);
            } else {
                tvPointsInfo.setVisibility(View.GONE);
            }
            if(creditCardPoints > 0) {
                lyt_points.setVisibility(View.VISIBLE);
                tvPoints.setText(""+creditCardPoints);
            } else {
                lyt_points.setVisibility(View.GONE);
            }

        }
    }

    /**
     * to show the payment info
     */
    private void showPaymentInfo() {
        getPriceWithTax();
    }

    /**
     * Returns early once the activity is gone or finishing, because the reply may arrive after the
     * user has left. The total is set to finalPrice plus optedPrice before a branch is chosen.
     */
    private void updatePrices() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        tvTotalPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice + optedPrice));
        // Any price at or below 0.01 counts as free. For example, a tax reply of 0.00 sets
        // finalPrice to 0 in getPriceWithTax, and this branch then shows the free layout.
        if(finalPrice <= 0.01) {
            isFree = true;
            discountApplied = true;
            tv_promo1.setVisibility(View.VISIBLE);
            tv_promo_code1.setVisibility(View.VISIBLE);
            tv_remove_promo1.setVisibility(View.VISIBLE);
            promoCode.setVisibility(View.GONE);
            rlyt_promo_up.setVisibility(View.VISIBLE);
            rlyt_promo_down.setVisibility(View.VISIBLE);
            enterPromoCodeLyt.setVisibility(View.GONE);
            payWithPromoCodeLyt.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.GONE);
            rlyt_promo_free.setVisibility(View.GONE);
            tv_promo.setVisibility(View.VISIBLE);
            iv_remove_promo1.setVisibility(View.VISIBLE);
            tvPromoCode.setVisibility(View.VISIBLE);
            btnPayWithcard.setText(getString(R.string.conti));
            updateUI();
        } else {
            // updateUI runs first so any group result is applied. If there is no positive promo
            // discount, applyGroupCode renders the group result; otherwise the promo label and the
            // promo price are shown.
            if (isPayWithPromoCode) {
                updateUI();
                if(promoDiscount <= 0.0) {
                    applyGroupCode();
                } else {
                    tv_promo1.setVisibility(View.VISIBLE);
                    tv_promo_code1.setVisibility(View.VISIBLE);
                    tv_remove_promo1.setVisibility(View.VISIBLE);
                    promoCode.setVisibility(View.GONE);
                    rlyt_promo_up.setVisibility(View.VISIBLE);
                    rlyt_promo_down.setVisibility(View.VISIBLE);
                    cigna_text.setVisibility(View.VISIBLE);
                    cigna_text.setText(R.string.only_one_promo);
                    tv_promo_code1.setText(DAWApp.getInstance().getPromoCode());
                    promoCode.setVisibility(View.GONE);
                    // Example: a price of 50.00 with a promoDiscount of 12.50 gives a finalPrice
                    // of 37.50, which becomes both the price and the total.
                    finalPrice = DAWApp.getInstance().getSelectedServicePriceValue() - promoDiscount;
                    String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice);
                    tvPrice.setText(price);
                    tvTotalPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                    getWalletBalance(optedIn);
                }
            } else {
                // The plain path has no discount. It shows the full app price, which may already
                // be the taxed one, and loads the wallet and plan policies.
                enterPromoCodeLyt.setVisibility(View.VISIBLE);
                finalPrice = DAWApp.getInstance().getSelectedServicePriceValue();
                String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice);
                tvPrice.setText(price);
                tvTotalPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                getWalletBalance(optedIn);
                getPolicies();
            }
        }

    }

    /**
     * Taps are ignored until wallet info is cached, because confirming reads the balance and the
     * saved card from it. The tapped view is disabled for 500 ms to absorb double taps.
     */
    @Override
    public void onClick(final View view) {
        if (DAWApp.getInstance().getWalletWithRewardFactor() == null) return;
        view.setEnabled(false);
        view.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
                view.setClickable(true);
            }
        }, 500);
        switch (view.getId()) {
            case R.id.btnConfirm:
                // The payment type string is stored in DAWApp before any dialog opens, so the next
                // step reads the chosen mode.
                if (da_wallet_selected) {
                    DAWApp.getInstance().setPaymentType("DAWALLET");
                } else {
                    DAWApp.getInstance().setPaymentType("CREDITCARD");
                }
                if (discountApplied && isFree) {
                    IDConfirmDialogFragment.newInstance(fragmentHelper).show(getFragmentManager(), "AA");
                } else {
                    WalletWithRewardFactor walletWithRewardFactor = DAWApp.getInstance().getWalletWithRewardFactor();
                    if (da_wallet_selected) {
                        // The balance check includes the plan. Example: finalPrice 30 plus
                        // optedPrice 20 gives 50; against a balance of 45, the insufficient-wallet
                        // dialog opens for 50, while a balance of 60 goes to ID confirmation.
                        if (finalPrice + optedPrice > walletWithRewardFactor.wallet.balance) {
                            InsufficientWalletDialogFragment.newInstance(fragmentHelper, da_wallet_selected, finalPrice + optedPrice).show(getFragmentManager(), "AA");
                        } else {
                            IDConfirmDialogFragment.newInstance(fragmentHelper).show(getFragmentManager(), "AA");
                        }
                    } else {
                        // In card mode, a saved masked card number skips card entry; an empty or
                        // missing one opens the card screen with finalPrice.
                        if (walletWithRewardFactor.maskedCardNum != null && walletWithRewardFactor.maskedCardNum.length() > 0) {
                            IDConfirmDialogFragment.newInstance(fragmentHelper).show(getFragmentManager(), "AA");
                        } else {
                            fragmentHelper.showCardInfoFragment(finalPrice, da_wallet_selected);
                        }
                    }
                }
                break;
            case R.id.btn_promocode:
                fragmentHelper.showPromoCodeFragment();
                break;
        }
    }

    /**
     * When a group result exists, it is parsed as UserGroupDetails for reward factors and the
     * claimable amount. A "VALID" status, matched case-insensitively, sets finalPrice to the
     * service price minus discountedAmount, rounded by AppUtils.round, and marks the discount
     * applied. Without a result, the wallet and policies are loaded.
     */
    private void updateUI() {
        UserGroup userGroup = DAWApp.getInstance().getUserGroup();
        if (jsonObject != null) {
            UserGroupDetails userGroupDetails = new Gson().fromJson(jsonObject, UserGroupDetails.class);
            if(userGroupDetails != null && userGroupDetails.reward != null) {
                walletFactor = userGroupDetails.reward.walletFactor.doubleValue();
                creditCardFactor = userGroupDetails.reward.creditCardFactor;
            }
            if (jsonObject.has("status") && "VALID".equalsIgnoreCase(jsonObject.get("status").getAsString())) {
                double discountedAmount = jsonObject.get("discountedAmount").getAsDouble();
                DAWApp.getInstance().setPromoCodeApplied(false);
                DAWApp.getInstance().setGroupCodeApplied(true);
                // Example: with a 60.00 service, a discountedAmount of 60.00 gives 0, which is the
                // free branch. A discountedAmount of 45.00 gives 15.00, which is the partial
                // branch showing 15.00 as both price and total.
                finalPrice = AppUtils.round(DAWApp.getInstance().getSelectedServicePriceValue() - discountedAmount);
                discountApplied = true;
                if (finalPrice <= 0.01d) {
                    if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                        // In the free case, the "CIGNA_LHB" claim text shows both the discounted
                        // amount and the total claimable amount. The partial case below shows only
                        // the claimable amount.
                        String slotInfo = String.format(Locale.US, getString(R.string.available_claim_limit_info_full), AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), discountedAmount), AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), userGroupDetails.totalClaimableAmount));
                        text5.setText(slotInfo);
                    }
                    isFree = true;
                    tvPrice.setVisibility(View.GONE);
                    rlyt_promo_free.setVisibility(View.VISIBLE);
                    tv_promo.setVisibility(View.VISIBLE);
                    iv_remove_promo1.setVisibility(View.VISIBLE);
                    tvPromoCode.setVisibility(View.VISIBLE);
                    btnPayWithcard.setText(getString(R.string.conti));
                    // A fully covered price fetches the wallet with the free-trial flag set to
                    // false, whatever optedIn is.
                    getWalletBalance(false);
                } else {
                    if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                        String slotInfo = String.format(Locale.US, getString(R.string.tooltip_available_claim_limit_partial), AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), userGroupDetails.totalClaimableAmount));
                        text5.setText(slotInfo);
                    }
                    isFree = false;
                    String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice);
                    tvPrice.setText(price);
                    tvPrice.setVisibility(View.VISIBLE);
                    cigna_text.setVisibility(View.VISIBLE);
                    tvTotalPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                    cigna_text.setText(R.string.only_one_promo);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        btnPayWithcard.setText(getActivity().getString(R.string.pay_with_card));
                    }
                }
                // The group name label changes only when DAWApp holds a user group.
                if (userGroup != null) {
                    tvPromoCode.setText(userGroup.groupName);
                }
            }

        } else {
            getWalletBalance(optedIn);
            getPolicies();
        }
    }

    /**
     * Highlights the plan_tnc text inside plan_purchase_tnc with the primary colour and bold when
     * it is found, and otherwise shows the plain text. Example: a pattern starting at index 20
     * with length 5 gets both spans over indexes 20 to 24. A tap opens policy.tncUrl with
     * ACTION_VIEW only when the URL is non-empty.
     */
    private void setupAutoRenewInfo(OptInPolicy policy) {
        String pattern = getString(R.string.plan_tnc);
        String str = getString(R.string.plan_purchase_tnc);
        int startIndex = str.indexOf(pattern);
        if (startIndex >= 0) {
            final SpannableStringBuilder sb = new SpannableStringBuilder(str);
            final ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
            sb.setSpan(fcs, startIndex, startIndex + pattern.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            final StyleSpan bss = new StyleSpan(Typeface.BOLD);
            sb.setSpan(bss, startIndex, startIndex + pattern.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvTnc.setText(sb, TextView.BufferType.SPANNABLE);
        } else {
            tvTnc.setText(str);
        }
        tvTnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(policy.tncUrl)) {
                    String url = policy.tncUrl;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });
        // The auto-renew controls appear only when the plan allows renewal. The switch becomes
        // INVISIBLE rather than GONE, so the row keeps its height.
        if (policy.autoRenewalAllowed) {
            tv_auto_renew.setVisibility(View.VISIBLE);
            tv_auto_renew_info.setVisibility(View.VISIBLE);
            swtch.setVisibility(View.VISIBLE);
            tv_auto_renew_info.setText(policy.autoRenewalMessage + "");
        } else {
            tv_auto_renew.setVisibility(View.GONE);
            tv_auto_renew_info.setVisibility(View.GONE);
            swtch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The policy adapter is given this fragment and reports the user's choice here. The switch is
     * checked first, so a new plan starts with autoRenewal true. Example: a plan priced 20 with a
     * videoConsultPrice of 10 shows a total of 30. Opting out zeroes optedPrice and restores the
     * app price.
     */
    public void showOptinInfo(OptInPolicy policy, boolean flag) {
        swtch.setChecked(true);
        if (flag) {
            optedIn = true;
            optedPrice = policy.price;
            MembershipPurchaseDetails membershipPurchaseDetails = new MembershipPurchaseDetails();
            membershipPurchaseDetails.currency = policy.currency;
            membershipPurchaseDetails.planId = policy.planId + "";
            membershipPurchaseDetails.policyId = policy.policyId + "";
            membershipPurchaseDetails.price = policy.price;
            membershipPurchaseDetails.autoRenewal = swtch.isChecked();
            this.membershipPurchaseDetails = membershipPurchaseDetails;
            fragmentHelper.setMembershipPurchaseDetails(membershipPurchaseDetails);
            setupAutoRenewInfo(policy);
            rlyt_auto_renew.setVisibility(View.VISIBLE);
            // The points-for-plan hint is not shown for "VN".
            if(!"VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                tv_points_for_plan.setVisibility(View.VISIBLE);
            }
            showPromoApplied(policy);
        } else {
            optedIn = false;
            optedPrice = 0;
            membershipPurchaseDetails = null;
            fragmentHelper.setMembershipPurchaseDetails(null);
            rlyt_auto_renew.setVisibility(View.GONE);
            tv_points_for_plan.setVisibility(View.GONE);
            hidePromoApplied();
        }
        tvTotalPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice + optedPrice));
        // The wallet is refetched with optedIn as the free-trial flag, so the balance and reward
        // factors match the plan state.
        getWalletBalance(optedIn);
    }

    /**
     * A plan is shown like a promo. Its title fills the label, the consultation price becomes the
     * plan's videoConsultPrice, and the remove icon is dimmed to 0.7 and disabled, so the plan
     * price can be dropped only by opting out.
     */
    private void showPromoApplied(OptInPolicy policy) {
        tv_promo1.setVisibility(View.VISIBLE);
        tv_promo_code1.setVisibility(View.VISIBLE);
        tv_remove_promo1.setVisibility(View.VISIBLE);
        tv_remove_promo1.setAlpha(0.7f);
        tv_remove_promo1.setEnabled(false);
        tv_remove_promo1.setClickable(false);
        promoCode.setVisibility(View.GONE);
        rlyt_promo_up.setVisibility(View.VISIBLE);
        rlyt_promo_down.setVisibility(View.VISIBLE);
        tv_promo_code1.setText(policy.title);
        cigna_text.setVisibility(View.VISIBLE);
        cigna_text.setText(R.string.change_promo);
        finalPrice = policy.videoConsultPrice;
        String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice);
        tvPrice.setText(price);
        tvTotalPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice + optedPrice));
    }

    /**
     * Undoes showPromoApplied and restores the app price. The total adds optedPrice, which
     * showOptinInfo has already set to 0 before calling this.
     */
    private void hidePromoApplied() {
        tv_promo1.setVisibility(View.GONE);
        tv_promo_code1.setVisibility(View.GONE);
        tv_remove_promo1.setVisibility(View.GONE);
        tv_remove_promo1.setAlpha(1f);
        tv_remove_promo1.setEnabled(true);
        tv_remove_promo1.setClickable(true);
        promoCode.setVisibility(View.VISIBLE);
        rlyt_promo_up.setVisibility(View.GONE);
        rlyt_promo_down.setVisibility(View.GONE);
        cigna_text.setVisibility(View.GONE);
        finalPrice = DAWApp.getInstance().getSelectedServicePriceValue();
        String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice);
        tvPrice.setText(price);
        tvTotalPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice + optedPrice));
    }

    /**
     * Fetches plans only when subscriptions are available, the route is not marketplace, the
     * service is generalPractitioner, and the user has no group and is not a dependent. The
     * request sends serviceRoute, plus clinicId when a provider with one is saved.
     */
    private void getPolicies() {
        if (!DAWApp.getInstance().isSubscriptionAvailable()) {
            return;
        }
        if ("marketplace".equalsIgnoreCase(DAWApp.getInstance().getServiceRoute())) {
            return;
        }
        if (!"generalPractitioner".equalsIgnoreCase(DAWApp.getInstance().getSelectedService())) {
            return;
        }

        if (DAWApp.getInstance().getUserGroup().groupId != null || DAWApp.getInstance().isDependent()) {
            return;
        }

        final String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceRoute", DAWApp.getInstance().getServiceRoute());
        SearchProvider provider = AppUtils.getSearchProvider(getActivity());
        if (provider != null && !TextUtils.isEmpty(provider.clinicId)) {
            params.put("clinicId", provider.clinicId);
        }
        Callback<JsonArray> cb = new Callback<JsonArray>() {
            @Override
            public void success(JsonArray settings, Response response) {
                // The adapter is set even when the list is empty. The policies section appears
                // only with at least one policy and no chosen programmes, and the total row is
                // shown whenever any policy exists.
                OptInPolicy[] policies = new Gson().fromJson(settings, OptInPolicy[].class);
                OptInPolicyAdapter adapter = new OptInPolicyAdapter(getActivity(), policies, PaymentInfoFragment.this);
                if (policies != null && policies.length > 0) {
                    if (listener != null
                            && listener.getProgrammes() != null
                            && listener.getProgrammes().size() > 0) {
                        lyt_policies.setVisibility(View.GONE);
                    } else {
                        lyt_policies.setVisibility(View.VISIBLE);
                    }
                    labelTotal.setVisibility(View.VISIBLE);
                    tvTotalPrice.setVisibility(View.VISIBLE);
                }
                policies_rcv.setAdapter(adapter);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(policies_rcv.getAdapter() != null) {
                            policies_rcv.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, 1000);
            }

            @Override
            public void failure(RetrofitError error) {
                // A 401 reply asks DAWApp to refresh the token; the request is not repeated here.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        };

        NetworkClient.PurchaseAPI.getGPPolicies(token, params, cb);
    }

    /**
     * Builds the price request from the group id, the specialty, the saved provider's doctor and
     * clinic ids, the COVID module type, programme ids and the route. The response decides whether
     * the consultation label mentions tax.
     */
    private void getPriceWithTax() {
        final String token = AppUtils.getFirebaseAppToken(getActivity());
        PriceWithTaxRequest priceWithTaxRequest = new PriceWithTaxRequest();
        priceWithTaxRequest.userGroupId = DAWApp.getInstance().getUserGroup().groupId;
        priceWithTaxRequest.specialty = DAWApp.getInstance().getSelectedService();
        SearchProvider provider = AppUtils.getSearchProvider(getActivity());
        if (provider != null && provider.doctorId != null) {
            priceWithTaxRequest.providerId = provider.doctorId;
        }
        if (provider != null && provider.clinicId != null) {
            priceWithTaxRequest.clinicId = provider.clinicId;
        }
        String selectedService = DAWApp.getInstance().getSelectedService();
        // Both COVID-19 services send the same "COVID-19" module type.
        if("covid19_gp".equals(selectedService)) {
            priceWithTaxRequest.moduleType = "COVID-19";
        } else if ("covid19_travelgp".equals(selectedService)) {
            priceWithTaxRequest.moduleType = "COVID-19";
        }

        // Chosen programmes go into the request, and when there are any, the plan policies section
        // is hidden at once.
        if (listener != null) {
            priceWithTaxRequest.programmeIds = listener.getProgrammes();
            if (listener.getProgrammes() != null
                    && listener.getProgrammes().size() > 0) {
                lyt_policies.setVisibility(View.GONE);
            }
        }
        priceWithTaxRequest.serviceRoute = DAWApp.getInstance().getServiceRoute();
        Callback<JsonObject> cb = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject settings, Response response) {
                if (settings != null) {
                    PriceWithTaxResponse priceWithTaxResponse = new Gson().fromJson(settings, PriceWithTaxResponse.class);
                    if (priceWithTaxResponse != null) {
                        // For a tax-inclusive reply the taxed price is stored in DAWApp, and
                        // updatePrices copies it into finalPrice through its branches. finalPrice
                        // is set here directly only when the price is at most 0.01, so
                        // updatePrices takes the free branch.
                        if(priceWithTaxResponse.getTaxInclusive()) {
                            double price = priceWithTaxResponse.getPrice();
                            if(price <= 0.01) {
                                finalPrice = price;
                            }
                            if(getActivity() instanceof FSPActivity) {
                                // The activity receives the app's price read before the taxed
                                // value overwrites it.
                                double selectedPrice = DAWApp.getInstance().getSelectedServicePriceValue();
                                ((FSPActivity) getActivity()).setSelectedServicePrice(selectedPrice);
                            }
                            DAWApp.getInstance().setSelectedServicePrice(price);
                            tvConsultation.setText(R.string.per_consultation_gst);
                        } else {
                            tvConsultation.setText(R.string.per_consultation);
                        }
                    }
                    // Runs whenever a body arrived, even if it did not parse. The failure callback
                    // also calls updatePrices, so the screen still renders with the app's own
                    // price.
                    updatePrices();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                updatePrices();
            }
        };

        NetworkClient.PurchaseAPI.getPriceWithTax(token, priceWithTaxRequest, cb);
    }

    /**
     * Shows progress and stops it on both outcomes. On success the parsed wallet is cached in
     * DAWApp before the activity check, so the cache updates even if the screen has closed. The
     * balance, card brand and masked number, reward factors with updatePoints, and the refresh
     * icon are then set, and exceptions from these view updates are swallowed.
     */
    private void getWalletBalance(boolean isFreeTrialApplied) {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> params = new HashMap<>();
        Callback<JsonObject> cb = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject settings, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (settings != null) {
                    WalletWithRewardFactor walletWithRewardFactor = new Gson().fromJson(settings, WalletWithRewardFactor.class);
                    DAWApp.getInstance().setWalletWithRewardFactor(walletWithRewardFactor);
                    DAWApp.getInstance().setWallet(walletWithRewardFactor.wallet);
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    try {
                        if (walletWithRewardFactor != null && walletWithRewardFactor.wallet != null) {
                            tv_wallet_balance.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), walletWithRewardFactor.wallet.balance.doubleValue()));
                        }
                        if (walletWithRewardFactor != null && walletWithRewardFactor.maskedCardNum != null && walletWithRewardFactor.maskedCardNum.length() > 0) {
                            // The brand is matched case-insensitively against "Visa" and "Master
                            // Card"; any other payment type keeps the previous icon.
                            if ("Visa".equalsIgnoreCase(walletWithRewardFactor.paymentType)) {
                                ivCard.setImageResource(R.drawable.visa);
                            } else if ("Master Card".equalsIgnoreCase(walletWithRewardFactor.paymentType)) {
                                ivCard.setImageResource(R.drawable.mastercard);
                            }
                            tv_card_details.setText(getString(R.string.ending_with) + " " + walletWithRewardFactor.maskedCardNum);
                        } else {
                            tv_card_details.setText("");
                        }
                        if (walletWithRewardFactor != null && walletWithRewardFactor.rewardFactor != null) {
                            walletFactor = walletWithRewardFactor.rewardFactor.walletFactor;
                            creditCardFactor = walletWithRewardFactor.rewardFactor.creditCardFactor;
                            updatePoints();
                        }
                        if(walletWithRewardFactor != null && walletWithRewardFactor.wallet != null) {
                            if(walletWithRewardFactor.wallet.processing) {
                                ivRefreshWallet.setVisibility(View.VISIBLE);
                            } else {
                                ivRefreshWallet.setVisibility(View.GONE);
                            }
                        }else {
                            ivRefreshWallet.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        };
        // The request sends the free-trial flag with an empty parameter map.
        NetworkClient.PurchaseAPI.getWalletBalanceWithRewardFactor(token, isFreeTrialApplied, params, cb);
    }

    /**
     * The group-code JSON is also parsed as WalletWithRewardFactor and rendered like a wallet
     * reply. A marketplace route returns early with only the promo button shown. A "VALID" status
     * then shows the group label and the discounted price. finalPrice_ stays local here; the field
     * finalPrice comes from updateUI, which updatePrices runs just before with the same formula.
     */
    private void applyGroupCode() {
        UserGroup userGroup = DAWApp.getInstance().getUserGroup();
        if (jsonObject != null) {
            Log.e("LOG", "apply group code:");
            if ("marketplace".equalsIgnoreCase(DAWApp.getInstance().getServiceRoute())) {
                promoCode.setVisibility(View.VISIBLE);
                return;
            }
            WalletWithRewardFactor walletWithRewardFactor = new Gson().fromJson(jsonObject, WalletWithRewardFactor.class);
            DAWApp.getInstance().setWalletWithRewardFactor(walletWithRewardFactor);
            DAWApp.getInstance().setWallet(walletWithRewardFactor.wallet);
            if (walletWithRewardFactor != null && walletWithRewardFactor.wallet != null) {
                tv_wallet_balance.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), walletWithRewardFactor.wallet.balance.doubleValue()));
            }
            if (walletWithRewardFactor != null && walletWithRewardFactor.maskedCardNum != null && walletWithRewardFactor.maskedCardNum.length() > 0) {
                if ("Visa".equalsIgnoreCase(walletWithRewardFactor.paymentType)) {
                    ivCard.setImageResource(R.drawable.visa);
                } else if ("Master Card".equalsIgnoreCase(walletWithRewardFactor.paymentType)) {
                    ivCard.setImageResource(R.drawable.mastercard);
                }
                tv_card_details.setText(getString(R.string.ending_with) + " " + walletWithRewardFactor.maskedCardNum);
            } else {
                tv_card_details.setText("");
            }
            if (walletWithRewardFactor != null && walletWithRewardFactor.rewardFactor != null) {
                walletFactor = walletWithRewardFactor.rewardFactor.walletFactor;
                creditCardFactor = walletWithRewardFactor.rewardFactor.creditCardFactor;
                updatePoints();
            }
            if(walletWithRewardFactor != null && walletWithRewardFactor.wallet != null) {
                if(walletWithRewardFactor.wallet.processing) {
                    ivRefreshWallet.setVisibility(View.VISIBLE);
                } else {
                    ivRefreshWallet.setVisibility(View.GONE);
                }
            }else {
                ivRefreshWallet.setVisibility(View.GONE);
            }
            if (jsonObject.has("status") && "VALID".equalsIgnoreCase(jsonObject.get("status").getAsString())) {
                tv_promo1.setVisibility(View.VISIBLE);
                tv_promo_code1.setVisibility(View.VISIBLE);
                tv_remove_promo1.setVisibility(View.VISIBLE);

                promoCode.setVisibility(View.GONE);
                rlyt_promo_up.setVisibility(View.VISIBLE);
                rlyt_promo_down.setVisibility(View.VISIBLE);
                double discountedAmount = jsonObject.get("discountedAmount").getAsDouble();
                DAWApp.getInstance().setPromoCodeApplied(false);
                DAWApp.getInstance().setGroupCodeApplied(true);
                double finalPrice_ = AppUtils.round(DAWApp.getInstance().getSelectedServicePriceValue() - discountedAmount);
                discountApplied = true;
                // A fully covered "CIGNA_LHB" price keeps the price visible and hides every
                // payment option. Other group types switch to the free promo layout with a
                // continue button.
                if (finalPrice_ <= 0.01d) {
                    isFree = true;
                    if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                        tvPrice.setVisibility(View.VISIBLE);
                        String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice_);
                        tvPrice.setText(price);
                        hidePaymentOptions();
                    } else {
                        payWithPromoCodeLyt.setVisibility(View.VISIBLE);
                        tvAmount.setVisibility(View.VISIBLE);
                        SimpleSpanBuilder ssb = new SimpleSpanBuilder();
                        ssb.appendWithLineBreak(getString(R.string.free), new ForegroundColorSpan(Color.parseColor("#121212")), new RelativeSizeSpan(2));
                        ssb.append(getString(R.string.per_consultation));
                        tvAmount.setText(ssb.build());
                        btnPayWithcard.setText(getString(R.string.conti));
                        tvPrice.setVisibility(View.GONE);
                        tvAmount.setVisibility(View.GONE);
                        rlyt_promo_free.setVisibility(View.VISIBLE);
                        tv_promo.setVisibility(View.VISIBLE);
                        iv_remove_promo1.setVisibility(View.VISIBLE);
                        tvPromoCode.setVisibility(View.VISIBLE);
                    }
                } else {
                    isFree = false;
                    String price = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice_);
                    tvPrice.setText(price);
                    btnPayWithcard.setText(getString(R.string.pay_with_card));
                    tvPrice.setVisibility(View.VISIBLE);
                }
                // The group name fills both promo labels when DAWApp holds a user group.
                if (userGroup != null) {
                    tv_promo_code1.setText(userGroup.groupName);
                    tvPromoCode.setText(userGroup.groupName);
                }
            }
        } else {
            // With no group result, the claim-limit rows stay hidden.
            lyt5.setVisibility(View.GONE);
            text5.setVisibility(View.GONE);
        }
    }
}
