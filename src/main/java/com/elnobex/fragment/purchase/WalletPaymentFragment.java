/*
 * Runs the payment step of a purchase. The user picks wallet, card or cash on delivery and sees
 * the subtotal, admin fee, total and reward points; the purchase itself is then handed to
 * PurchaseActivity. onCreateView binds the views, sets the starting payment choice, registers one
 * BroadcastReceiver for six actions and starts a wallet fetch. From then on, broadcasts and two
 * server callbacks drive every price, promo and group-discount change. The fields finalPrice,
 * subTotal, adminFee, walletFactor, creditCardFactor, isFree and discountApplied are shared by the
 * click handlers, updatePoints, applyDiscount and validateUserGroup. Promo, group-code, wallet and
 * payment-type state is also written to the DAWApp singleton, and many paths cast getActivity()
 * straight to PurchaseActivity.
 */
package com.elnobex.fragment.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.activity.payment.AddCardActivity;
import com.elnobex.activity.payment.EnterPromocodeActivity;
import com.elnobex.activity.purchase.PurchaseActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.data.network.model.group.UserGroupDetails;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.dialogs.ExpiredDialogFragment;
import com.elnobex.document.DocUtils;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WalletPaymentFragment extends Fragment {

    Button btnConfirm;
    Button btnPromoCode;
    RelativeLayout rlyt_promo;
    TextView cigna_text;
    TextView group_desc;
    private GridLayout gridLyt;
    private TextView tvConfirm;
    RelativeLayout rlyt_promo_free;

    LinearLayout lytAdminFee;
    TextView tvSubTotal;
    TextView tvAdminFee;
    private TextView tvTotal;
    TextView tv_amount;

    TextView tv_total_text;
    TextView tvTotalText1;
    private TextView tv_card_details;
    private TextView tv_wallet_balance;
    private ImageView ivCard;

    private RelativeLayout rlyt_card;
    private RelativeLayout rlyt_cash;

    private ConstraintLayout rlyt_wallet;

    private LinearLayout lyt_points;

    private ImageView ivWalletRadio;
    private ImageView ivCodRadio;
    private ImageView ivCreditCardRadio;

    TextView tvPromoCode;

    RelativeLayout enterPromoCodeLyt;

    RelativeLayout payWithPromoCodeLyt;

    ImageView tv_remove_promo1;

    TextView tv_promo_code1;

    TextView tv_promo1;

    TextView tvPoints;

    TextView tvPointsInfo;

    LinearLayout lytClaim;
    ImageView ivClaimHint;

    LinearLayout lytTelemedFee;
    TextView tvCignaSubTotal;
    TextView tvTeleMedicineFee;
    TextView tvClaimable;

    /**
     * Reward points per unit of price for each payment method. They start at 0, so no points show
     * until getWalletBalance or validateUserGroup fills them. They are multiplied with finalPrice
     * in updatePoints.
     */
    double walletFactor;
    double creditCardFactor;

    /**
     * isFree marks a total under 0.01 once a discount has been applied. discountApplied marks that
     * a promo or group discount is active. checkWalletAndPurchase skips every wallet and card
     * check only when both are true.
     */
    boolean isFree;
    boolean discountApplied;

    /**
     * Holds one of "wallet", "creditcard" or "cod". checkWalletAndPurchase maps these to DAWALLET,
     * CREDITCARD and COD, and updatePoints picks a reward factor from it.
     */
    private String paymentTypeSelected = "wallet";

    private FSPFragmentHelper fragmentHelper;
    private Dialog progressDialog;
    /**
     * Kept in a field so that onDestroyView can unregister the same receiver that onCreateView
     * registered.
     */
    LocalBroadcastManager localBroadcastManager;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button btnPayWithcard;
    ImageView ivRemovePromo;

    private String mParam1;
    private String mParam2;


    /**
     * Builds the fragment with an empty argument bundle. The helper is set straight on the
     * instance, so it lives only in memory and is not part of the saved arguments.
     */
    public static WalletPaymentFragment newInstance(FSPFragmentHelper fragmentHelper, PatientDetailsListener listener) {
        WalletPaymentFragment fragment = new WalletPaymentFragment();
        Bundle args = new Bundle();
        fragment.fragmentHelper = fragmentHelper;
        fragment.setArguments(args);
        return fragment;

    }

    private boolean isPayWithPromoCode = false;

    /**
     * Stays null until the runnable posted by initBalloon has run. The claim-hint click checks for
     * null, so a tap before then does nothing.
     */
    private Balloon balloon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same receiver is registered once for each of six actions, and its onReceive tells
        // them apart by the action string. A single unregisterReceiver call in onDestroyView drops
        // all six registrations.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("CUSTOM_ACTION"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("RESET_PROMO"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("UPDATE_PRICE"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("UPDATE_PROMO"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("CARD_ADDED"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("HOME_PAGE"));

        // Created before any network call, because getWalletBalance at the end of this method and
        // validateUserGroup both start and stop this dialog.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        View view = inflater.inflate(R.layout.fragment_wallet_payment, container, false);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnPromoCode = view.findViewById(R.id.btn_promocode);
        rlyt_promo = view.findViewById(R.id.rlyt_promo);
        cigna_text = view.findViewById(R.id.cigna_text);
        group_desc = view.findViewById(R.id.group_desc);
        gridLyt = view.findViewById(R.id.gridlyt);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        rlyt_promo_free = view.findViewById(R.id.rlyt_promo_free);
        lytAdminFee = view.findViewById(R.id.lyt_admin_fee);
        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvAdminFee = view.findViewById(R.id.tvAdminFee);
        tvTotal = view.findViewById(R.id.tvTotal1);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_total_text = view.findViewById(R.id.tv_total_text);
        tvTotalText1 = view.findViewById(R.id.tvTotalText1);
        tv_card_details = view.findViewById(R.id.tv_card_details);
        tv_wallet_balance = view.findViewById(R.id.tv_wallet_balance);
        ivCard = view.findViewById(R.id.iv_card);
        rlyt_card = view.findViewById(R.id.rlyt_card);
        rlyt_wallet = view.findViewById(R.id.rlyt_wallet);
        lyt_points = view.findViewById(R.id.lyt_points);
        ivWalletRadio = view.findViewById(R.id.ivWalletRadio);
        ivCodRadio = view.findViewById(R.id.ivCodRadio);
        ivCreditCardRadio = view.findViewById(R.id.ivCreditCardRadio);
        tvPromoCode = view.findViewById(R.id.tv_promo_code);
        enterPromoCodeLyt = view.findViewById(R.id.rl_enter_promo_code);
        payWithPromoCodeLyt = view.findViewById(R.id.rl_pay_with_promo_code);
        tv_remove_promo1 = view.findViewById(R.id.iv_remove_promo1);
        tv_promo_code1 = view.findViewById(R.id.tv_promo_code1);
        tv_promo1 = view.findViewById(R.id.tv_promo1);
        tvPoints = view.findViewById(R.id.tv_points);
        tvPointsInfo = view.findViewById(R.id.tv_points_info);
        lytClaim = view.findViewById(R.id.lyt_claim);
        ivClaimHint = view.findViewById(R.id.ivClaimHint);
        lytTelemedFee = view.findViewById(R.id.lyt_telemed_fee);
        tvCignaSubTotal = view.findViewById(R.id.tvCignaSubTotal);
        tvTeleMedicineFee = view.findViewById(R.id.tvTeleMedicineFee);
        tvClaimable = view.findViewById(R.id.tvClaimable);
        btnPayWithcard = view.findViewById(R.id.btn_pay_with_discount);
        rlyt_cash = view.findViewById(R.id.rlyt_cash);
        ivRemovePromo = view.findViewById(R.id.iv_remove_promo);

        DAHelper.trackMixpanel("screenView", "MarketplacePayment");

        // The promo-code button is forced visible here only for the marketplace route. Otherwise
        // it keeps its layout visibility until applyDiscount, a remove handler or
        // validateUserGroup changes it.
        if ("marketplace".equals(DAWApp.getInstance().getServiceRoute())) {
            btnPromoCode.setVisibility(View.VISIBLE);
        }
        if (DAWApp.getInstance().isShowCOD()) {
            rlyt_cash.setVisibility(View.VISIBLE);
        } else {
            rlyt_cash.setVisibility(View.GONE);
        }
        // Each of the three row handlers sets paymentTypeSelected and keeps exactly one row and
        // one radio selected. It then calls updatePoints so the points line uses the chosen
        // method's factor and the other method's comparison hint.
        rlyt_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentTypeSelected = "cod";
                trackMixpanel("choosePaymentType", "COD");
                rlyt_wallet.setSelected(false);
                rlyt_card.setSelected(false);
                rlyt_cash.setSelected(true);
                ivWalletRadio.setSelected(false);
                ivCreditCardRadio.setSelected(false);
                ivCodRadio.setSelected(true);
                updatePoints();
            }
        });

        rlyt_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentTypeSelected = "wallet";
                trackMixpanel("choosePaymentType", "wallet");
                rlyt_wallet.setSelected(true);
                rlyt_cash.setSelected(false);
                rlyt_card.setSelected(false);
                ivWalletRadio.setSelected(true);
                ivCreditCardRadio.setSelected(false);
                ivCodRadio.setSelected(false);
                updatePoints();

            }
        });
        // The card handler also records a card brand in DAWApp, taken from whichever icon
        // getWalletBalance or validateUserGroup last put in ivCard.
        rlyt_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                paymentTypeSelected = "creditcard";
                trackMixpanel("choosePaymentType", "card");
                rlyt_card.setSelected(true);
                rlyt_cash.setSelected(false);
                rlyt_wallet.setSelected(false);
                ivWalletRadio.setSelected(false);
                ivCreditCardRadio.setSelected(true);
                ivCodRadio.setSelected(false);
                updatePoints();
                try {
                    // Compares the icon's drawable constant state with that of a freshly loaded
                    // mastercard drawable. A match gives MASTERCARD; any other icon, and any
                    // exception such as an icon with no drawable, gives VISA.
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


        // Sets the starting choice: the wallet when the app allows it, otherwise the credit card
        // with the wallet row removed. The cash radio starts unselected either way. updatePoints
        // can still switch to credit card later if DAWApp holds no wallet.
        if (DAWApp.getInstance().isShowWallet()) {
            paymentTypeSelected = "wallet";
            rlyt_wallet.setSelected(true);
            rlyt_cash.setSelected(false);
            rlyt_card.setSelected(false);
            ivWalletRadio.setSelected(true);
            ivCreditCardRadio.setSelected(false);
        } else {
            paymentTypeSelected = "creditcard";
            rlyt_wallet.setVisibility(View.GONE);
            rlyt_card.setSelected(true);
            rlyt_cash.setSelected(false);
            ivWalletRadio.setSelected(false);
            ivCreditCardRadio.setSelected(true);
        }
        ivCodRadio.setSelected(false);

        // Removing the promo rebuilds the price from PurchaseActivity.getUpdatedPrice and adds the
        // current adminFee back. It also clears both the promo and group-code flags in DAWApp, so
        // a later purchase carries neither. Example: an updated price of 40.00 and adminFee 2.50
        // give subTotal 40.00 and finalPrice 42.50. updatePoints runs after finalPrice is set, so
        // the points and the payment grid follow the restored total.
        ivRemovePromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double updatedPrice = ((PurchaseActivity) getActivity()).getUpdatedPrice();
                subTotal = updatedPrice;
                finalPrice = updatedPrice + adminFee;
                tvSubTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), subTotal));
                updatePoints();
                tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                enterPromoCodeLyt.setVisibility(View.VISIBLE);
                discountApplied = false;
                DAWApp.getInstance().setPromoCodeApplied(false);
                DAWApp.getInstance().setGroupCodeApplied(false);
                btnPromoCode.setVisibility(View.VISIBLE);
                tvPromoCode.setVisibility(View.GONE);
                rlyt_promo.setVisibility(View.GONE);
                cigna_text.setVisibility(View.GONE);
                tvConfirm.setText(R.string.confirm_payment_method);
                gridLyt.setVisibility(View.VISIBLE);
                // The claim row is hidden only for this group type, because validateUserGroup
                // shows it, through initClaimView, only for the same type.
                if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                    lytClaim.setVisibility(View.GONE);
                }
            }
        });

        // Does the same reset as the other remove icon. It also hides the full-discount layout
        // that applyDiscount and validateUserGroup show when the total falls below 0.01.
        tv_remove_promo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double updatedPrice = ((PurchaseActivity) getActivity()).getUpdatedPrice();
                subTotal = updatedPrice;
                finalPrice = updatedPrice + adminFee;
                tvSubTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), subTotal));
                updatePoints();
                tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                payWithPromoCodeLyt.setVisibility(View.GONE);
                enterPromoCodeLyt.setVisibility(View.VISIBLE);
                discountApplied = false;
                DAWApp.getInstance().setPromoCodeApplied(false);
                DAWApp.getInstance().setGroupCodeApplied(false);
                btnPromoCode.setVisibility(View.VISIBLE);
                tvPromoCode.setVisibility(View.GONE);
                rlyt_promo.setVisibility(View.GONE);
                cigna_text.setVisibility(View.GONE);
                tvConfirm.setText(R.string.confirm_payment_method);
                gridLyt.setVisibility(View.VISIBLE);
                if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                    lytClaim.setVisibility(View.GONE);
                }
            }
        });

        btnPayWithcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Block double taps for a second
                btnPayWithcard.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnPayWithcard.setClickable(true);
                    }
                }, 1000);


                // Both payment buttons go through checkWalletAndPurchase. It decides whether to
                // confirm, open the wallet dialog, ask for a card or reload the wallet first.
                checkWalletAndPurchase();
            }
        });
        btnPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current updated price and a MEDICATION flag. This fragment learns of
                // promo changes only through the UPDATE_PROMO broadcast, which runs applyDiscount.
                Intent intent = new Intent(getActivity(), EnterPromocodeActivity.class);
                intent.putExtra("PRICE", ((PurchaseActivity) getActivity()).getUpdatedPrice());
                intent.putExtra("MEDICATION", true);
                startActivity(intent);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkWalletAndPurchase();
            }
        });
        // Starts one wallet fetch each time the view is created. Its callback fills in the
        // balance, card details and reward factors, and then calls updatePoints.
        getWalletBalance();
        return view;
    }

    @Override
    public void onDestroyView() {
        // One call removes the receiver for every action it was registered with above, so no
        // broadcast reaches views that are being destroyed.
        localBroadcastManager.unregisterReceiver(broadcastListener);
        super.onDestroyView();
    }

    /**
     * Price state in the display currency. subTotal is the price after discount but without
     * adminFee. finalPrice is the amount compared with the wallet balance and used for points.
     * Anything below 0.01 counts as free and hides the payment choice.
     */
    double adminFee;
    double subTotal;
    double finalPrice;

    /**
     * Does nothing unless the activity is alive and the order is a delivery. Otherwise it shows
     * the claim row and has the hint icon open the tooltip, once initBalloon has built it.
     */
    private void initClaimView() {
        if (getActivity() == null || getActivity().isFinishing() || !((PurchaseActivity) getActivity()).isDelivery()) {
            return;
        }
        lytClaim.setVisibility(View.VISIBLE);
        ivClaimHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (balloon != null) {
                    balloon.showAlignTop(ivClaimHint);
                }
            }
        });
    }

    /**
     * The work is posted to a later main-thread message, so the hint icon's screen position is
     * read after the current work finishes rather than while the callback is still running.
     */
    private void initBalloon(boolean isFullDiscount, double amount) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Point the tooltip arrow at the claim hint icon
                int[] locations = new int[2];
                ivClaimHint.getLocationOnScreen(locations);
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int padding = 0;
                padding = ScreenUtils.getPixels(getActivity(), 11);
                // The arrow position is a fraction of the screen width. Example: if the icon
                // starts at x 900, the padding from ScreenUtils.getPixels is 33 and the screen is
                // 1080 wide, the arrow sits at 933 / 1080, about 0.86.
                float rightWithPadding = locations[0] + padding;
                float arrowPosition = rightWithPadding / screenWidth;

                balloon = new Balloon.Builder(getContext())
                        .setArrowSize(7)
                        .setArrowOrientation(ArrowOrientation.TOP)
                        .setIsVisibleArrow(true)
                        .setWidthRatio(1.0f)
                        .setLayout(R.layout.claim_tooltip_layout)
                        .setArrowPosition(arrowPosition)
                        .setCornerRadius(2f)
                        .setAlpha(1)
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.white))
                        .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black))
                        .setBalloonAnimation(BalloonAnimation.FADE)
                        .build();
                TextView tvInfo = balloon.getContentView().findViewById(R.id.tvInfo);
                // The wording depends on whether the discount covers the whole total. The amount
                // shown is the claimable amount passed in, formatted for the current currency.
                if (isFullDiscount) {
                    tvInfo.setText(String.format(Locale.US, getString(R.string.tooltip_available_claim_limit_full), AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), amount)));
                } else {
                    tvInfo.setText(String.format(Locale.US, getString(R.string.tooltip_available_claim_limit_partial), AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), amount)));
                }
            }
        });
    }

    // Reacts to price, promo and card updates sent from the purchase flow
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CUSTOM_ACTION refreshes the total label, which depends on whether the clinic is GST
            // registered, and the admin fee taken from PurchaseActivity. If the fee is not a
            // Double, the cast throws, the catch hides the row, and adminFee keeps its previous
            // value.
            if (intent.getAction().equals("CUSTOM_ACTION")) {
                if (getActivity() instanceof PurchaseActivity) {
                    boolean isClinicGstRegistered = ((PurchaseActivity) getActivity()).isClinicGSTRegistered();

                    Object abc = ((PurchaseActivity) getActivity()).getAdminFee();
                    if (isClinicGstRegistered) {
                        tvTotalText1.setText(R.string.total_amount_gst);
                        tv_total_text.setText(R.string.total_amount_gst);
                    } else {
                        tvTotalText1.setText(R.string.total_amount);
                        tv_total_text.setText(R.string.total_amount);
                    }
                    if (abc != null) {
                        try {
                            adminFee = ((Double) abc).doubleValue();
                            if (adminFee > 0) {
                                lytAdminFee.setVisibility(View.VISIBLE);
                                tvAdminFee.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), adminFee));
                            } else {
                                lytAdminFee.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            lytAdminFee.setVisibility(View.GONE);
                        }
                    } else {
                        lytAdminFee.setVisibility(View.GONE);
                    }
                }
            } else if (intent.getAction().equals("UPDATE_PRICE")) {
                // UPDATE_PRICE takes the activity's final price as it is, without adminFee or
                // discount, and refreshes points. For non-marketplace prescriptions with a known
                // group id, validateUserGroup then recomputes finalPrice with the group discount
                // and the server's admin fee.
                if (getActivity() instanceof PurchaseActivity) {
                    finalPrice = ((PurchaseActivity) getActivity()).getFinalPrice();
                    ((PurchaseActivity) getActivity()).getCurrency();
                    tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                    updatePoints();
                    if (getActivity() instanceof PurchaseActivity) {
                        if ("marketplace".equalsIgnoreCase(((PurchaseActivity) getActivity()).getPrescriptionSource())) {
                            return;
                        }
                        UserGroup userGroup = DAWApp.getInstance().getUserGroup();
                        if (userGroup != null && userGroup.groupId != null) {
                            validateUserGroup(userGroup.groupId);
                        }
                    } else {
                        UserGroup userGroup = DAWApp.getInstance().getUserGroup();
                        if (userGroup != null && userGroup.groupId != null) {
                            validateUserGroup(userGroup.groupId);
                        }
                    }
                }

            } else if (intent.getAction().equals("UPDATE_PROMO")) {
                // Each remaining action only delegates. A promo change re-runs the discount math,
                // a new card or the home-page action reloads the wallet so the card details and
                // the balance check stay current, and a reset clears the promo.
                applyDiscount();
            } else if (intent.getAction().equals("CARD_ADDED")) {
                getWalletBalance();
            } else if (intent.getAction().equals("HOME_PAGE")) {
                getWalletBalance();
            } else if (intent.getAction().equals("RESET_PROMO")) {
                removePromo();
            }
        }
    };

    /**
     * Both helpers toggle only the payment heading and the method grid. The callers decide
     * visibility by whether finalPrice is under 0.01.
     */
    private void hidePayment() {
        tvConfirm.setVisibility(View.GONE);
        gridLyt.setVisibility(View.GONE);
    }

    private void showPayment() {
        tvConfirm.setVisibility(View.VISIBLE);
        gridLyt.setVisibility(View.VISIBLE);
    }

    /**
     * This is the broadcast-driven version of the remove handlers. It leaves the confirm text and
     * the grid alone, and any exception, such as from a detached view, is caught and ignored.
     */
    private void removePromo() {
        if (!(getActivity() instanceof PurchaseActivity)) {
            return;
        }
        try {
            // Example: an updated price of 30.00 and adminFee 1.00 give subTotal 30.00 and
            // finalPrice 31.00.
            double updatedPrice = ((PurchaseActivity) getActivity()).getUpdatedPrice();
            subTotal = updatedPrice;
            finalPrice = updatedPrice + adminFee;
            tvSubTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), subTotal));
            tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
            updatePoints();

            ((PurchaseActivity) getActivity()).getCurrency();
            tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
            payWithPromoCodeLyt.setVisibility(View.GONE);
            enterPromoCodeLyt.setVisibility(View.VISIBLE);
            discountApplied = false;
            DAWApp.getInstance().setPromoCodeApplied(false);
            DAWApp.getInstance().setGroupCodeApplied(false);
            btnPromoCode.setVisibility(View.VISIBLE);
            tvPromoCode.setVisibility(View.GONE);
            rlyt_promo.setVisibility(View.GONE);
            cigna_text.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Maps the selected method to the payment type stored in DAWApp before any check, so the value
     * is set even when a wallet reload or a dialog stops the purchase.
     */
    private void checkWalletAndPurchase() {
        if (paymentTypeSelected.equalsIgnoreCase("wallet")) {
            DAWApp.getInstance().setPaymentType("DAWALLET");
        } else if (paymentTypeSelected.equalsIgnoreCase("creditcard")) {
            DAWApp.getInstance().setPaymentType("CREDITCARD");

        } else {
            DAWApp.getInstance().setPaymentType("COD");

        }
        // A fully free discounted order goes straight to confirmation, skipping the wallet-balance
        // and saved-card checks.
        if (discountApplied && isFree) {
            confirmPurchase();

        } else {
            WalletWithRewardFactor wallet = DAWApp.getInstance().getWalletWithRewardFactor();
            // When no wallet has been loaded yet, this only starts a fetch and returns. The user
            // has to tap again after it arrives.
            if (wallet == null) {
                getWalletBalance();
                return;
            }
            if (paymentTypeSelected.equalsIgnoreCase("wallet")) {
                // Example: finalPrice 30.00 against a balance of 25.00 opens the wallet dialog
                // with 30.00, while 20.00 against 25.00 confirms at once.
                if (finalPrice > wallet.wallet.balance) {
                    PurchaseWalletDialogFragment.newInstance((PurchaseActivity) getActivity(), true, finalPrice).show(getFragmentManager(), "AA");
                } else {
                    confirmPurchase();
                }
            } else {
                // Every type other than wallet, cod included, needs a saved card, shown by a
                // non-empty masked number. Without one, the add-card screen opens, and its
                // CARD_ADDED broadcast later reloads the wallet here.
                if (wallet.maskedCardNum != null && wallet.maskedCardNum.length() > 0) {
                    confirmPurchase();
                } else {
                    startActivity(new Intent(getActivity(), AddCardActivity.class));
                }
            }
        }

    }

    /**
     * Shows the expiry dialog instead of buying when PurchaseActivity reports the time as invalid.
     * Nothing happens if the host is not a PurchaseActivity.
     */
    private void confirmPurchase() {
        if (getActivity() instanceof PurchaseActivity) {
            boolean isInvalid = ((PurchaseActivity) getActivity()).isTimeInvalid();
            if (isInvalid) {
                ExpiredDialogFragment.newInstance(getActivity(), null, false, true).show(getFragmentManager(), "AA");
            } else {
                ((PurchaseActivity) getActivity()).purchase();
            }
        }

    }

    /**
     * Recomputes the payment-grid visibility, the forced method when no wallet exists, and the
     * points line, all from finalPrice, paymentTypeSelected and the two reward factors.
     */
    private void updatePoints() {
        if (finalPrice < 0.01) {
            hidePayment();
        } else {
            showPayment();
        }

        // With no wallet in DAWApp, credit card is forced and the wallet row is dimmed and made
        // unclickable. Once a wallet exists, only clickability comes back; the selection and alpha
        // are left as they are.
        if (DAWApp.getInstance().getWallet() == null) {
            paymentTypeSelected = "creditcard";
            rlyt_card.setSelected(true);
            rlyt_cash.setSelected(false);
            rlyt_wallet.setSelected(false);
            ivWalletRadio.setSelected(false);
            ivCreditCardRadio.setSelected(true);
            ivCodRadio.setSelected(false);
            rlyt_card.setAlpha(1.0f);
            rlyt_wallet.setAlpha(0.55f);
            rlyt_wallet.setClickable(false);
        } else {
            rlyt_wallet.setClickable(true);
        }


        // Points are the floor of price times factor. Example: finalPrice 25.50 with walletFactor
        // 2 and creditCardFactor 1 gives 51 wallet points and 25 card points. With wallet
        // selected, 51 is shown and no hint appears. With card selected, 25 is shown and the hint
        // offers 26 more through the other method.
        long walletPoints = (int) Math.floor(finalPrice * walletFactor);
        long cardPoints = (int) Math.floor(finalPrice * creditCardFactor);
        if (paymentTypeSelected.equalsIgnoreCase("wallet")) {
            if (cardPoints > walletPoints) {
                tvPointsInfo.setVisibility(View.VISIBLE);
                long diff = cardPoints - walletPoints;
                tvPointsInfo.setText(String.format(Locale.US, getString(R.string.earn_more_points), String.valueOf(diff)));
            } else {
                tvPointsInfo.setVisibility(View.GONE);
            }
            if (walletPoints > 0) {
                lyt_points.setVisibility(View.VISIBLE);
                tvPoints.setText("" + walletPoints);
            } else {
                // INVISIBLE rather than GONE keeps the row's space in the layout when no points
                // are earned.
                lyt_points.setVisibility(View.INVISIBLE);
            }
        } else {
            if (walletPoints > cardPoints) {
                tvPointsInfo.setVisibility(View.VISIBLE);
                long diff = walletPoints - cardPoints;
                tvPointsInfo.setText(String.format(Locale.US, getString(R.string.earn_more_points), String.valueOf(diff)));
            } else {
                tvPointsInfo.setVisibility(View.GONE);
            }
            if (cardPoints > 0) {
                lyt_points.setVisibility(View.VISIBLE);
                tvPoints.setText("" + cardPoints);
            } else {
                lyt_points.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The context is cast to Activity before use, so a non-Activity context throws here.
     */
    protected void showToast(Context context, String message) {
        DialogUtils.showErrorMessage((Activity) context, message);
    }

    /**
     * Applies the promo discount stored in DAWApp to the activity's final price. It sets
     * finalPrice, discountApplied, isFree and the promo or free-order layouts to match.
     */
    public void applyDiscount() {
        String code = DAWApp.getInstance().getPromoCode();
        double promoDiscount = DAWApp.getInstance().getPromoDiscount();
        if (!(getActivity() instanceof PurchaseActivity)) {
            return;
        }
        double originalPrice = ((PurchaseActivity) getActivity()).getFinalPrice();
        ((PurchaseActivity) getActivity()).getCurrency();
        // Example: an original price of 20.00 with a discount of 25.00 gives -5.00, which rounds
        // below 0.01 and hides payment. A discount of 5.00 gives 15.00, and payment stays shown.
        double discountedPrice = originalPrice - promoDiscount;
        finalPrice = AppUtils.round(discountedPrice);
        if (finalPrice < 0.01) {
            hidePayment();
        } else {
            showPayment();
        }
        tv_total_text.setVisibility(View.VISIBLE);
        tv_amount.setVisibility(View.VISIBLE);

        // Treated as no promo when the promo flag is off, the code is null or the discount is
        // negative. The total then shows the undiscounted price, although finalPrice already holds
        // the discounted value computed above.
        if (!DAWApp.getInstance().isPromoCodeApplied() || code == null || promoDiscount < 0.0) {
            discountApplied = false;
            isFree = false;
            rlyt_promo.setVisibility(View.GONE);
            tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), originalPrice));
        } else {
            DAWApp.getInstance().setPromoCodeApplied(true);
            DAWApp.getInstance().setGroupCodeApplied(false);
            discountApplied = true;
            tvPromoCode.setText(code);
            btnPromoCode.setVisibility(View.INVISIBLE);
            tvPromoCode.setVisibility(View.VISIBLE);
            rlyt_promo.setVisibility(View.VISIBLE);
            // A discounted price under 0.01 switches to the free-order layout, blanks both amount
            // views and sets isFree, so checkWalletAndPurchase confirms without payment checks.
            if (discountedPrice < 0.01) {
                isFree = true;
                enterPromoCodeLyt.setVisibility(View.GONE);
                payWithPromoCodeLyt.setVisibility(View.VISIBLE);
                rlyt_promo_free.setVisibility(View.VISIBLE);
                tv_promo_code1.setText(DAWApp.getInstance().getPromoCode());
                tv_remove_promo1.setVisibility(View.VISIBLE);
                tvPromoCode.setVisibility(View.VISIBLE);
                tv_amount.setText("");
                tvTotal.setText("");
                tv_total_text.setVisibility(View.GONE);
                tv_amount.setVisibility(View.GONE);
            } else {
                isFree = false;
                tv_total_text.setVisibility(View.VISIBLE);
                tv_amount.setVisibility(View.VISIBLE);
                tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), discountedPrice));
            }
        }
    }

    /**
     * Returns early without a host activity, because the token lookup needs it. The dialog is
     * stopped in both callbacks.
     */
    private void getWalletBalance() {
        if (getActivity() == null) return;
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());

        HashMap<String, String> params = new HashMap<>();
        NetworkClient.PurchaseAPI.getWalletBalanceWithRewardFactor(token, false, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    WalletWithRewardFactor wallet = gson.fromJson(jsonObject, WalletWithRewardFactor.class);
                    // The parsed wallet and its inner wallet object are stored in DAWApp.
                    // checkWalletAndPurchase and updatePoints read them from there, not from this
                    // callback.
                    DAWApp.getInstance().setWalletWithRewardFactor(wallet);
                    DAWApp.getInstance().setWallet(wallet.wallet);
                    if (wallet != null) {
                        if (wallet.wallet != null)
                            tv_wallet_balance.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), wallet.wallet.balance));
                    }
                    if (wallet != null) {
                        if (wallet.maskedCardNum != null && wallet.maskedCardNum.length() > 0) {
                            // Only the two card-brand strings change the icon, matched without
                            // regard to case. Any other paymentType leaves the previous icon,
                            // which the card row's click handler then reads as VISA.
                            if ("Visa".equalsIgnoreCase(wallet.paymentType)) {
                                ivCard.setImageResource(R.drawable.visa);
                            } else if ("Master Card".equalsIgnoreCase(wallet.paymentType)) {
                                ivCard.setImageResource(R.drawable.mastercard);
                            }
                            tv_card_details.setText(getString(R.string.ending_with) + " " + wallet.maskedCardNum);
                        } else {
                            tv_card_details.setText("");
                        }
                    }
                    // The reward factors are applied only when the server sends them. Otherwise
                    // the earlier values, 0 at first, remain and updatePoints is not called from
                    // here.
                    if (wallet != null && wallet.rewardFactor != null) {
                        walletFactor = wallet.rewardFactor.walletFactor;
                        creditCardFactor = wallet.rewardFactor.creditCardFactor;

                        updatePoints();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 asks DAWApp to refresh the token. This call is not retried, so the wallet
                // stays unloaded until another action calls getWalletBalance.
                if (error != null && error.getResponse() != null
                        && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Does nothing when no Mixpanel instance exists. A failure while building the properties is
     * ignored, and the event is sent with whatever properties were added.
     */
    private void trackMixpanel(String event, String mode) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI == null) return;
        JSONObject props = new JSONObject();
        try {
            props.put("paymentMode", mode);
            props.put("screenName", "PaymentMethodsScreen");
        } catch (Exception e) {
        }
        mixpanelAPI.track(event, props);
    }

    private JsonObject jsonObject = null;


    /**
     * Marketplace prescriptions only show the promo button. Other cases ask the server for the
     * group's discount, admin fee, reward factors and wallet, then rebuild every price view from
     * that answer.
     */
    private void validateUserGroup(String groupId) {
        if (getActivity() instanceof PurchaseActivity && "marketplace".equalsIgnoreCase(((PurchaseActivity) getActivity()).getPrescriptionSource())) {
            btnPromoCode.setVisibility(View.VISIBLE);
        } else {
            String token = AppUtils.getFirebaseAppToken(getActivity());
            // An empty token stops the call before the progress dialog starts, so no dialog is
            // left open.
            if (CommonUtils.isEmpty(token)) {
                return;
            }
            DialogUtils.startCircularProgress(progressDialog);
            finalPrice = ((PurchaseActivity) getActivity()).getFinalPrice();
            String consultId = ((PurchaseActivity) getActivity()).getConsultid();
            HashMap<String, Object> params = new HashMap<>();
            params.put("userGroupId", groupId);
            params.put("consultId", consultId);
            // The price is sent as a US-formatted two-decimal string, for example 12.5 becomes
            // "12.50", so the decimal separator does not depend on the device locale.
            params.put("price", String.format(Locale.US, "%.2f", finalPrice));
            params.put("serviceType", "medication");
            String selectedProduct = DAWApp.getInstance().getSelectedService();
            if ("covid19_travelgp".equals(selectedProduct) || "covid19_gp".equals(selectedProduct)) {
                params.put("moduleType", "COVID-19");
            }
            if (((PurchaseActivity) getActivity()).isDelivery()) {
                params.put("deliveryCollectionType", "DELIVERY");
            } else {
                params.put("deliveryCollectionType", "SELF_COLLECT");
            }
            // Both code flags are cleared before the request. Until the callback sets them again,
            // DAWApp reports neither a promo nor a group code as applied.
            DAWApp.getInstance().setPromoCodeApplied(false);
            DAWApp.getInstance().setGroupCodeApplied(false);

            // The performance trace is stopped in both the success and the failure callback, so it
            // always ends when the request finishes.
            Trace myTrace = FirebasePerformance.getInstance().newTrace("validateUserGroup");
            myTrace.start();
            NetworkClient.DiscountAPI.validateUserGroup(token, false, params, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    myTrace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        UserGroupDetails savedUserGroup = gson.fromJson(jsonObject, UserGroupDetails.class);
                        // Reward factors from the group answer replace those from the wallet
                        // fetch, and points are recomputed straight away.
                        if (savedUserGroup != null && savedUserGroup.reward != null) {
                            creditCardFactor = savedUserGroup.reward.creditCardFactor;
                            walletFactor = savedUserGroup.reward.walletFactor;
                            updatePoints();
                        }
                        if (savedUserGroup != null) {
                            if (savedUserGroup.wallet != null) {
                                tv_wallet_balance.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), savedUserGroup.wallet.balance));
                            }
                            if (savedUserGroup.maskedCardNum != null && savedUserGroup.maskedCardNum.length() > 0) {
                                if ("Visa".equalsIgnoreCase(savedUserGroup.paymentType)) {
                                    ivCard.setImageResource(R.drawable.visa);
                                } else if ("Master Card".equalsIgnoreCase(savedUserGroup.paymentType)) {
                                    ivCard.setImageResource(R.drawable.mastercard);
                                }
                                tv_card_details.setText(getString(R.string.ending_with) + " " + savedUserGroup.maskedCardNum);
                            } else {
                                tv_card_details.setText("");
                            }
                        }

                        // Only VALID and EXCEED_LIMIT apply a discount. Any other status leaves
                        // prices as they were, apart from the promo-button visibility.
                        if ("VALID".equalsIgnoreCase(savedUserGroup.status)
                                || "EXCEED_LIMIT".equalsIgnoreCase(savedUserGroup.status)) {
                            // The discount is read from the raw JSON rather than the parsed object
                            // and handed to PurchaseActivity together with the admin fee.
                            double discount = jsonObject.get("discountedAmount").getAsDouble();
                            if (getActivity() instanceof PurchaseActivity) {
                                ((PurchaseActivity) getActivity()).setDiscount(discount);
                                ((PurchaseActivity) getActivity()).setAdminFee(savedUserGroup.adminFeeAmount);
                            }

                            // adminFee is reset to 0 first, so a missing or non-Double fee from
                            // the server adds nothing to finalPrice below.
                            Object abc = savedUserGroup.adminFeeAmount;
                            adminFee = 0.00;
                            if (abc != null) {
                                try {
                                    adminFee = ((Double) abc).doubleValue();
                                    if (adminFee > 0) {
                                        lytAdminFee.setVisibility(View.VISIBLE);
                                        tvAdminFee.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), adminFee));
                                    } else {
                                        lytAdminFee.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    lytAdminFee.setVisibility(View.GONE);
                                }
                            } else {
                                lytAdminFee.setVisibility(View.GONE);
                            }
                            // Only VALID marks the group code as applied. EXCEED_LIMIT still
                            // applies the discount but leaves the flag off and keeps the promo
                            // button visible.
                            DAWApp.getInstance().setPromoCodeApplied(false);
                            if ("VALID".equalsIgnoreCase(savedUserGroup.status)) {
                                DAWApp.getInstance().setGroupCodeApplied(true);
                            } else {
                                DAWApp.getInstance().setGroupCodeApplied(false);
                            }

                            // Example: an activity price of 50.00, a discount of 30.00 and
                            // adminFee 2.00 give finalPrice 22.00 and subTotal 20.00. Rounding
                            // keeps the free-order checks below from tripping on floating-point
                            // residue.
                            finalPrice = AppUtils.round(((PurchaseActivity) getActivity()).getFinalPrice() - discount + adminFee);
                            subTotal = AppUtils.round(((PurchaseActivity) getActivity()).getFinalPrice() - discount);
                            tvSubTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), subTotal));
                            if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                                // For this group type the telemedicine fee is added on top.
                                // Example: with the numbers above and a fee of 5.00, finalPrice
                                // becomes 27.00, and a discount of 30.00 is at least 27.00, so the
                                // tooltip uses the full-claim wording.
                                finalPrice = finalPrice + savedUserGroup.telemedicineFeeAmount;
                                boolean isCompletelyFreed = discount >= finalPrice;
                                initBalloon(isCompletelyFreed, savedUserGroup.totalClaimableAmount);
                                initClaimView();

                                // This local subTotal shadows the field and holds the undiscounted
                                // activity price, shown as this group's own subtotal line.
                                double subTotal = ((PurchaseActivity) getActivity()).getFinalPrice();
                                tvCignaSubTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), subTotal));
                                tvTeleMedicineFee.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), savedUserGroup.telemedicineFeeAmount));
                                String signalToBeAdded = "";
                                // A minus sign is added only for a positive claimable amount, so
                                // the line reads as a deduction.
                                if (savedUserGroup.discountedAmount > 0) {
                                    signalToBeAdded = "-";
                                }
                                tvClaimable.setText(signalToBeAdded + AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), savedUserGroup.discountedAmount));
                            }
                            tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                            tv_total_text.setVisibility(View.VISIBLE);
                            tv_amount.setVisibility(View.VISIBLE);

                            // A zero discount hides the promo row. Any other value marks
                            // discountApplied and may add group-specific text that uses the
                            // wallet's currency symbol.
                            if (discount == 0.00) {
                                rlyt_promo.setVisibility(View.GONE);
                            } else {
                                discountApplied = true;
                                rlyt_promo.setVisibility(View.VISIBLE);
                                tvPromoCode.setVisibility(View.VISIBLE);
                                if ("CIGNA".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                                    cigna_text.setVisibility(View.VISIBLE);
                                    cigna_text.setText(String.format(Locale.US, getString(R.string.cigna_disc_text),
                                            DocUtils.getCurrencySymbol(DAWApp.getInstance().getWallet().currency),
                                            String.format(Locale.US, "%.2f", discount)));
                                } else if ("MAXICARE".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                                    cigna_text.setVisibility(View.VISIBLE);
                                    cigna_text.setText(String.format(Locale.US, getString(R.string.maxicare_disc_text),
                                            DocUtils.getCurrencySymbol(DAWApp.getInstance().getWallet().currency),
                                            String.format(Locale.US, "%.2f", discount)));
                                }


                            }

                            tvPromoCode.setText(DAWApp.getInstance().getUserGroup().groupName);
                            if ("EXCEED_LIMIT".equalsIgnoreCase(savedUserGroup.status)) {
                                btnPromoCode.setVisibility(View.VISIBLE);
                            } else {
                                btnPromoCode.setVisibility(View.INVISIBLE);
                            }

                            // Free is detected when a price that was originally at least 0.01
                            // drops below 0.01 after the discount. For this group type only the
                            // grid is hidden and the confirm text changes; other types switch to
                            // the free-order layout.
                            double orignalPrice = ((PurchaseActivity) getActivity()).getFinalPrice();
                            if ((orignalPrice >= 0.01) && (finalPrice < 0.01)) {
                                isFree = true;
                                if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                                    gridLyt.setVisibility(View.GONE);
                                    tvConfirm.setText(R.string.confirm_purchase);
                                } else {
                                    enterPromoCodeLyt.setVisibility(View.GONE);
                                    payWithPromoCodeLyt.setVisibility(View.VISIBLE);

                                    // For these two group types the remove icon is hidden and the
                                    // amount stays visible, so the free order cannot be reverted
                                    // from this layout.
                                    if ("CIGNA".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType) ||
                                            "MAXICARE".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                                        rlyt_promo_free.setVisibility(View.INVISIBLE);
                                        if (DAWApp.getInstance().isGroupCodeApplied()) {
                                            tv_promo_code1.setText(DAWApp.getInstance().getUserGroup().groupName);
                                        } else {
                                            tv_promo_code1.setText(DAWApp.getInstance().getPromoCode());
                                        }
                                        tv_remove_promo1.setVisibility(View.INVISIBLE);
                                        tv_amount.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                                        tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                                    } else {
                                        rlyt_promo_free.setVisibility(View.VISIBLE);
                                        if (DAWApp.getInstance().isGroupCodeApplied()) {
                                            tv_promo_code1.setText(DAWApp.getInstance().getUserGroup().groupName);
                                        } else {
                                            tv_promo_code1.setText(DAWApp.getInstance().getPromoCode());
                                        }
                                        tv_remove_promo1.setVisibility(View.VISIBLE);
                                        tvPromoCode.setVisibility(View.VISIBLE);
                                        tv_amount.setText("");
                                        tvTotal.setText("");
                                        tv_total_text.setVisibility(View.GONE);
                                        tv_amount.setVisibility(View.GONE);
                                    }
                                }
                            } else if ((orignalPrice + adminFee) < 0.01) {
                                double temp = orignalPrice - discount;
                                if ((temp + adminFee) < 0.01) {
                                    isFree = true;
                                    enterPromoCodeLyt.setVisibility(View.GONE);
                                    payWithPromoCodeLyt.setVisibility(View.VISIBLE);
                                    rlyt_promo_free.setVisibility(View.INVISIBLE);
                                    tv_promo_code1.setText(DAWApp.getInstance().getPromoCode());
                                    tv_remove_promo1.setVisibility(View.INVISIBLE);
                                    tvPromoCode.setVisibility(View.INVISIBLE);
                                    tv_amount.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), temp));
                                    tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), temp));
                                }

                            }
                            if ("EXCEED_LIMIT".equalsIgnoreCase(savedUserGroup.status)) {
                                btnPromoCode.setVisibility(View.VISIBLE);
                            } else {
                                btnPromoCode.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        // An empty body from the server leaves prices untouched and shows the
                        // promo button, so a code can still be entered by hand.
                        btnPromoCode.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    myTrace.stop();
                    // Any failure shows the promo button so a code can still be entered. A 401
                    // also asks DAWApp to refresh the token, without retrying this call.
                    btnPromoCode.setVisibility(View.VISIBLE);
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (error != null && error.getResponse() != null
                            && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }

    }
}
