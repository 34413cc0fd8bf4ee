/*
 * Runs the payment step of a subscription purchase hosted by GeSubscriptionEligibilityActivity:
 * the user picks wallet or saved card, applies or removes a promo code, sets auto-renewal and
 * confirms. The price comes from the activity. The wallet balance, saved card and reward factors
 * come from one wallet request whose result is kept on the DAWApp singleton. Local broadcasts that
 * arrive while the view exists re-read the price, the promo or the wallet. Confirming records the
 * payment type, then does one of four things: hands off to the activity's purchase, offers a
 * wallet top-up, opens card entry, or refetches the wallet. The fields finalPrice,
 * da_wallet_selected, discountApplied and isFree carry the state between these paths.
 */
package com.elnobex.fragment.ge_subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.activity.payment.AddCardActivity;
import com.elnobex.activity.payment.EnterPromocodeActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.data.network.model.subscription.Policy;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.fragment.purchase.PurchaseWalletDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the chosen payment method and the shown total in fields, while the host activity owns the
 * base price, the discount, the auto-renewal flag and the purchase call.
 */
public class SubscriptionPaymentFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Created in onCreateView and shown only while the wallet request is in flight.
     */
    private Dialog progressDialog;
    private TextView tvTotal, tvTotalLabel;
    private LinearLayout lyt_points;
    private ConstraintLayout rlyt_wallet;
    private RelativeLayout rlyt_card;
    private TextView tv_wallet_balance;
    private ImageView ivWalletRadio, ivCreditCardRadio;
    private TextView tv_card_details;
    private ImageView ivCard;
    /**
     * The amount shown as the total, used for reward points and compared against the wallet
     * balance. It is re-read from the activity on create, on UPDATE_PRICE and on promo removal,
     * and applyDiscount sets it to the rounded discounted price.
     */
    double finalPrice;
    /**
     * True means the wallet pays. onCreateView sets it from isShowWallet, the two row clicks
     * change it, and updatePoints forces it false while no wallet is loaded.
     */
    private boolean da_wallet_selected = true;
     private boolean isPayWithPromoCode = false;
    private FSPFragmentHelper fragmentHelper;
    /**
     * Points earned per unit of price for each method. Both stay 0 until a wallet response carries
     * a rewardFactor, so points stay hidden until then.
     */
    double creditCardFactor, walletFactor;
    private JsonObject jsonObject = null;
    /**
     * Registered for five actions in onCreateView and removed in onDestroyView, so it only reacts
     * while the fragment's views exist.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_PRICE")) {
                if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
                    // Takes the price the activity reports through getFinalPrice and redraws the
                    // total and the points for it.
                    finalPrice = ((GeSubscriptionEligibilityActivity) getActivity()).getFinalPrice();
                    ((GeSubscriptionEligibilityActivity) getActivity()).getCurrency();
                    tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                    updatePoints();
                }
            } else if (intent.getAction().equals("UPDATE_PROMO")) {
                // The promo code and discount are read from DAWApp inside applyDiscount, so
                // whatever set them must do so before this broadcast.
                applyDiscount();
            } else if (intent.getAction().equals("CARD_ADDED")) {
                // Refetching the wallet brings in the new masked card number and card icon.
                getWalletBalance();
            } else if (intent.getAction().equals("HOME_PAGE")) {
                getWalletBalance();
            }else if (intent.getAction().equals("RESET_PROMO")){
                // Clears the discount the same way the remove icons do.
                removePromo();
            }
        }
    };

    LocalBroadcastManager localBroadcastManager;
    Plan selectedPlan;
    Policy selectedPolicy;
    RelativeLayout rlyt_auto_renew, enterPromoCodeLyt;
    Button btnConfirm;
    Button btnPromoCode;
    RelativeLayout rlyt_promo,payWithPromoCodeLyt;
    TextView tvPromoCode,tv_promo1,tv_promo_code1,cigna_text;
    ImageView ivRemovePromo,tv_remove_promo1;
    TextView tv_auto_renew_info, tvTnc;
    SwitchCompat swtch;
    Button btnPayWithcard;
    RelativeLayout rlyt_promo_free;
    /**
     * When both are true, checkWalletAndPurchase skips the wallet and card checks and purchases
     * directly. Both are set only in applyDiscount and cleared on removal.
     */
    boolean discountApplied,isFree;
    TextView tv_total_text, tv_amount;

    /**
     * The arguments Bundle stays empty; the helper is assigned straight to the field.
     */
    public static SubscriptionPaymentFragment newInstance(FSPFragmentHelper fragmentHelper, PatientDetailsListener listener) {
        SubscriptionPaymentFragment fragment = new SubscriptionPaymentFragment();
        Bundle args = new Bundle();
        fragment.fragmentHelper = fragmentHelper;
        fragment.setArguments(args);
        return fragment;
    }

    TextView tvPoints, tvPointsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each action gets its own filter on the same receiver; one unregisterReceiver call in
        // onDestroyView drops all five.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("RESET_PROMO"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("UPDATE_PRICE"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("UPDATE_PROMO"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("CARD_ADDED"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("HOME_PAGE"));
        progressDialog = DialogUtils.getProgressBar(getActivity());
        View view = inflater.inflate(R.layout.fragment_wallet_payment, container, false);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnPromoCode = view.findViewById(R.id.btn_promocode);
        rlyt_promo = view.findViewById(R.id.rlyt_promo);
        cigna_text = view.findViewById(R.id.cigna_text);
        rlyt_promo_free = view.findViewById(R.id.rlyt_promo_free);
        rlyt_auto_renew = view.findViewById(R.id.rlyt_auto_renew);
        tv_auto_renew_info = view.findViewById(R.id.tv_auto_renew_info);
        tvTnc = view.findViewById(R.id.tvTnc);
        swtch = view.findViewById(R.id.swtch);
        // Passes each change to the activity's auto-renewal flag. Only switching on is tracked;
        // switching off sends no event.
        swtch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
                    ((GeSubscriptionEligibilityActivity) getActivity()).setAutoRenewal(b);
                    if (b) {
                        DAHelper.trackMixpanel("autoRenewalOptedIn", "PaymentMethodsScreen");
                    }
                }
            }
        });
        tvTotal = view.findViewById(R.id.tvTotal1);
        tvTotalLabel = view.findViewById(R.id.tvTotalText1);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_total_text = view.findViewById(R.id.tv_total_text);
        tv_card_details = view.findViewById(R.id.tv_card_details);
        tv_wallet_balance = view.findViewById(R.id.tv_wallet_balance);
        ivCard = view.findViewById(R.id.iv_card);
        rlyt_card = view.findViewById(R.id.rlyt_card);
        rlyt_wallet = (ConstraintLayout) view.findViewById(R.id.rlyt_wallet);
        lyt_points = view.findViewById(R.id.lyt_points);
        ivWalletRadio = view.findViewById(R.id.ivWalletRadio);
        ivCreditCardRadio = view.findViewById(R.id.ivCreditCardRadio);
        tvPromoCode = view.findViewById(R.id.tv_promo_code);
        enterPromoCodeLyt = view.findViewById(R.id.rl_enter_promo_code);
        payWithPromoCodeLyt = view.findViewById(R.id.rl_pay_with_promo_code);
        tv_remove_promo1 = view.findViewById(R.id.iv_remove_promo1);
        tv_promo_code1 = view.findViewById(R.id.tv_promo_code1);
        tv_promo1 = view.findViewById(R.id.tv_promo1);
        tvPoints = view.findViewById(R.id.tv_points);
        tvPointsInfo = view.findViewById(R.id.tv_points_info);
        // Sets the opening choice. When the wallet is not shown, its row is hidden and the card is
        // preselected; updatePoints later keeps this consistent with the loaded wallet.
        if (DAWApp.getInstance().isShowWallet()) {
            da_wallet_selected = true;
            rlyt_wallet.setSelected(true);
            ivWalletRadio.setSelected(true);
            ivCreditCardRadio.setSelected(false);

        } else {
            rlyt_wallet.setVisibility(View.GONE);
            da_wallet_selected = false;
            rlyt_card.setSelected(true);
            ivWalletRadio.setSelected(false);
            ivCreditCardRadio.setSelected(true);

        }
        btnPayWithcard = view.findViewById(R.id.btn_pay_with_discount);
        ivRemovePromo = view.findViewById(R.id.iv_remove_promo);
        // The promo button is made visible only for the "marketplace" route; otherwise it keeps
        // the layout's own visibility.
        if ("marketplace".equals(DAWApp.getInstance().getServiceRoute())) {
            btnPromoCode.setVisibility(View.VISIBLE);
        }
        // Selecting the wallet recomputes the points for it. The row is not clickable while
        // updatePoints has it dimmed for lack of wallet data.
        rlyt_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                da_wallet_selected = true;
                rlyt_wallet.setSelected(true);
                rlyt_card.setSelected(false);
                ivWalletRadio.setSelected(true);
                ivCreditCardRadio.setSelected(false);
                updatePoints();

            }
        });

        // Selecting the card also records a card brand on DAWApp for the purchase.
        rlyt_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                da_wallet_selected = false;
                rlyt_card.setSelected(true);
                rlyt_wallet.setSelected(false);
                ivWalletRadio.setSelected(false);
                ivCreditCardRadio.setSelected(true);
                updatePoints();
                // Card brand is derived from the icon currently shown; defaults to VISA
                try {
                    // Drawables from the same resource share one ConstantState, so this tells
                    // whether getWalletBalance set the mastercard icon. Any other icon, or an
                    // exception such as a missing drawable, falls back to VISA.
                    if (ivCard.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.mastercard).getConstantState())
                        DAWApp.getInstance().setPaymentTypeDetail("MASTERCARD");
                    else {
                        DAWApp.getInstance().setPaymentTypeDetail("VISA");
                    }
                } catch (Exception e) {
                    DAWApp.getInstance().setPaymentTypeDetail("VISA");
                }

            }
        });
        // Drops the discount on the activity and re-reads the undiscounted price. It then restores
        // the enter-promo controls and clears the app-wide promo and group code flags, so later
        // screens see no code applied.
        ivRemovePromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
                    ((GeSubscriptionEligibilityActivity) getActivity()).setDiscount(0);
                    finalPrice = ((GeSubscriptionEligibilityActivity) getActivity()).getUpdatedPrice();
                    updatePoints();
                    ((GeSubscriptionEligibilityActivity) getActivity()).getCurrency();
                    tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                    enterPromoCodeLyt.setVisibility(View.VISIBLE);
                    discountApplied = false;
                    DAWApp.getInstance().setPromoCodeApplied(false);
                    DAWApp.getInstance().setGroupCodeApplied(false);
                    btnPromoCode.setVisibility(View.VISIBLE);
                    tvPromoCode.setVisibility(View.GONE);
                    rlyt_promo.setVisibility(View.GONE);
                    cigna_text.setVisibility(View.GONE);
                }
            }
        });

        // This remove icon sits in the full-discount layout, so it also hides payWithPromoCodeLyt
        // to bring back the normal entry row.
        tv_remove_promo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
                    ((GeSubscriptionEligibilityActivity) getActivity()).setDiscount(0);
                    finalPrice = ((GeSubscriptionEligibilityActivity) getActivity()).getUpdatedPrice();
                    updatePoints();
                    ((GeSubscriptionEligibilityActivity) getActivity()).getCurrency();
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
                }
            }
        });

        btnPayWithcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Block repeated taps for a second
                btnPayWithcard.setClickable(false);
                // The handler posts to the main thread, so the button is re-enabled there after
                // 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnPayWithcard.setClickable(true);
                    }
                }, 1000);
                checkWalletAndPurchase();
        }
        });
        // Passes the current price, a subscription flag and the plan id. The discount itself is
        // applied here only when an UPDATE_PROMO broadcast arrives.
        btnPromoCode.setOnClickListener(view1 -> {
                Intent intent = new Intent(getActivity(), EnterPromocodeActivity.class);
                intent.putExtra("PRICE", ((GeSubscriptionEligibilityActivity) getActivity()).getUpdatedPrice());
                intent.putExtra("SUBSCRIPTION", true);
                intent.putExtra("PLAN_ID", ((GeSubscriptionEligibilityActivity) getActivity()).getPlanID());
                startActivity(intent);
        }
        );

        // Same path as the pay-with-discount button, but without the one-second tap guard.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWalletAndPurchase();

            }
        });

        // The request is asynchronous. The total and the points below are drawn at once from the
        // activity's price and redrawn when the response lands.
        getWalletBalance();

        // This cast has no instanceof guard, so it needs the host to be
        // GeSubscriptionEligibilityActivity.
        finalPrice = ((GeSubscriptionEligibilityActivity) getActivity()).getUpdatedPrice();
        // At this point the factors are still 0, so no points show. With no wallet on DAWApp yet,
        // the card is forced and the wallet row is dimmed.
        updatePoints();
        tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Must happen before the views go, because the receiver writes to view fields.
        localBroadcastManager.unregisterReceiver(broadcastListener);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Policy and plan are read here, once the activity is attached. Both stay null for any
        // other host, which skips the blocks below.
        if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
            selectedPolicy = ((GeSubscriptionEligibilityActivity) getActivity()).getSelectedPolicy();
            selectedPlan = ((GeSubscriptionEligibilityActivity) getActivity()).getSelectedPlan();

        }


        if (selectedPolicy != null) {
            // The auto-renew row is shown only when the policy allows it. Otherwise it keeps the
            // layout's visibility.
            if (selectedPolicy.isAutoRenewalAllowed()) {
                rlyt_auto_renew.setVisibility(View.VISIBLE);
                tv_auto_renew_info.setText(selectedPolicy.getAutoRenewalMessage());
            }

            // The activity's flag starts as the policy's allowance, whatever the switch shows,
            // until the user toggles it.
            if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
                ((GeSubscriptionEligibilityActivity) getActivity()).setAutoRenewal(selectedPolicy.isAutoRenewalAllowed());
            }

            // Policy terms are set first; a non-null plan below overwrites tvTnc, so plan text
            // wins when both exist.
            if (!TextUtils.isEmpty(selectedPolicy.getTncUrl())) {
                tvTnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.plan_purchase_tnc2), selectedPolicy.getTncUrl())));
                tvTnc.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (selectedPlan != null) {
            // For a PROGRAMME plan in country SG, the total, its label and the promo button are
            // hidden, and a fixed terms string without a URL is used.
            if ("PROGRAMME".equalsIgnoreCase(selectedPlan.getSubscriptionType()) && "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                tvTotal.setVisibility(View.INVISIBLE);
                tvTotalLabel.setVisibility(View.INVISIBLE);
                btnPromoCode.setVisibility(View.INVISIBLE);
                tvTnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.wellness_purchase_tnc))));
            } else
                tvTnc.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.plan_purchase_tnc2), selectedPlan.getTncUrl())));
            tvTnc.setMovementMethod(LinkMovementMethod.getInstance());
        }


    }

    /**
     * Handles RESET_PROMO with the same steps as the remove icons. Any exception, for example from
     * views not yet set, is swallowed and leaves the state partly reset.
     */
    private void removePromo() {
        if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
            try {
                ((GeSubscriptionEligibilityActivity) getActivity()).setDiscount(0);
                finalPrice = ((GeSubscriptionEligibilityActivity) getActivity()).getUpdatedPrice();
                updatePoints();
                ((GeSubscriptionEligibilityActivity) getActivity()).getCurrency();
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
            } catch (Exception ce) {

            }
        }
    }
    /**
     * Sends a Mixpanel event with optional groupId and screenName properties. Nothing is sent when
     * the app has no Mixpanel instance. A failed put is ignored and the event still goes out with
     * what was added.
     */
    public void trackMixpanel(String event, String premiumPlanId, String screenName) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject object = new JSONObject();
            try {
                if (premiumPlanId != null)
                    object.put("groupId", premiumPlanId);
                if (screenName != null)
                    object.put("screenName", screenName);
            } catch (Exception ignored) {
            }
            mixpanelAPI.track(event, object);
        }
    }

    /**
     * The order matters: tracking and the payment type come first, so the type is set on DAWApp
     * even when the flow stops for a refetch, top-up or card entry.
     */
    private void checkWalletAndPurchase() {
        if (swtch.isChecked())
            DAHelper.trackMixpanel("autoRenewalOptedIn", "PaymentMethodsScreen");

        // The plan id is turned into a string by concatenation; without a plan the groupId
        // property is left out.
        trackMixpanel("confirmPurchcaseTappedForSubscription", selectedPlan != null ? selectedPlan.getPlanId() + "" : null, "PaymentMethodsScreen");
        if(da_wallet_selected)
            DAWApp.getInstance().setPaymentType("DAWALLET");
        else
            DAWApp.getInstance().setPaymentType("CREDITCARD");

        // A free promo needs neither wallet funds nor a card, so it goes straight to the purchase.
        if(discountApplied && isFree){
            confirmPurchase();
        }else {
            WalletWithRewardFactor walletWithRewardFactor = DAWApp.getInstance().getWalletWithRewardFactor();
            // With no wallet data, this tap only starts a refetch; the user has to confirm again
            // after it returns.
            if (walletWithRewardFactor == null) {
                getWalletBalance();
                return;
            }
            if (da_wallet_selected) {
                // Not enough wallet balance: offer a top-up first
                if (finalPrice > walletWithRewardFactor.wallet.balance) {
                    // The top-up dialog gets the host activity, the method and the price to cover.
                    // For example, price 30 against balance 20 opens it, and price 20 against
                    // balance 20 purchases.
                    PurchaseWalletDialogFragment.newInstance((GeSubscriptionEligibilityActivity) getActivity(), da_wallet_selected,finalPrice).show(getFragmentManager(), "AA");
                } else confirmPurchase();
            } else {
                // A card counts as saved when the masked number is non-empty. Without one, card
                // entry opens, and its CARD_ADDED broadcast refreshes the wallet data.
                if (walletWithRewardFactor.maskedCardNum != null && walletWithRewardFactor.maskedCardNum.length() > 0)
                    confirmPurchase();
                else
                    startActivity(new Intent(getActivity(), AddCardActivity.class));
            }
        }
    }

    private void confirmPurchase() {
        // Does nothing for any host other than GeSubscriptionEligibilityActivity.
        if (getActivity() instanceof GeSubscriptionEligibilityActivity)
            ((GeSubscriptionEligibilityActivity) getActivity()).purchase();
    }

    /**
     * First syncs the wallet row with whether a wallet is loaded, then shows the points for the
     * selected method and how many more the other method would earn.
     */
    private void updatePoints() {
        // With no wallet, the card is forced and the wallet row is dimmed to 0.55 and made
        // unclickable. That unclickable state is the marker the next branch uses to restore it.
        if (DAWApp.getInstance().getWallet() == null) {
            da_wallet_selected = false;
            rlyt_card.setSelected(true);
            rlyt_wallet.setSelected(false);
            ivWalletRadio.setSelected(false);
            ivCreditCardRadio.setSelected(true);
            rlyt_card.setAlpha(1f);
            rlyt_wallet.setAlpha(0.55f);
            rlyt_wallet.setClickable(false);
        } else if (!rlyt_wallet.isClickable()) {
            // The wallet has loaded since the row was dimmed: the row is restored along with the
            // opening choice (wallet when the wallet is shown).
            da_wallet_selected = DAWApp.getInstance().isShowWallet();
            rlyt_wallet.setSelected(da_wallet_selected);
            rlyt_card.setSelected(!da_wallet_selected);
            ivWalletRadio.setSelected(da_wallet_selected);
            ivCreditCardRadio.setSelected(!da_wallet_selected);
            rlyt_wallet.setAlpha(1f);
            rlyt_wallet.setClickable(true);
        }
        // For example, price 49.99, walletFactor 2 and creditCardFactor 1 give 99 and 49. With the
        // wallet selected, 99 shows and the hint stays hidden. With the card selected, 49 shows
        // and the hint offers 50 more.
        long walletpoints = (int) Math.floor(finalPrice * walletFactor);
        long cashPoints = (int) Math.floor(finalPrice * creditCardFactor);
        if (da_wallet_selected) {
            if (cashPoints > walletpoints) {
                tvPointsInfo.setVisibility(View.VISIBLE);
                tvPointsInfo.setText(String.format(Locale.US, getString(R.string.earn_more_points), String.valueOf(cashPoints - walletpoints)));
            } else {
                tvPointsInfo.setVisibility(View.INVISIBLE);
            }

            if (walletpoints > 0) {
                lyt_points.setVisibility(View.VISIBLE);
                tvPoints.setText("" + walletpoints);
            } else {
                lyt_points.setVisibility(View.INVISIBLE);
            }
        } else {
            if (walletpoints > cashPoints) {
                tvPointsInfo.setVisibility(View.VISIBLE);
                tvPointsInfo.setText(String.format(Locale.US, getString(R.string.earn_more_points), String.valueOf(walletpoints - cashPoints)));
            } else {
                tvPointsInfo.setVisibility(View.INVISIBLE);
            }

            if (cashPoints > 0) {
                lyt_points.setVisibility(View.VISIBLE);
                tvPoints.setText("" + cashPoints);
            } else {
                lyt_points.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Casts the given context to Activity for the error dialog, so callers must pass an Activity.
     */
    protected void showToast(Context context, String message) {
        DialogUtils.showErrorMessage((Activity) context, message);
    }

    /**
     * Subtracts the promo discount stored on DAWApp from the activity's getFinalPrice and records
     * the discount on the activity. It then shows the applied code, or the full-discount layout,
     * or reverts the promo display.
     */
    public void applyDiscount() {
        String promoCode= DAWApp.getInstance().getPromoCode();
        final double discount= DAWApp.getInstance().getPromoDiscount();
        if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
            double currentPrice = ((GeSubscriptionEligibilityActivity) getActivity()).getFinalPrice();
            ((GeSubscriptionEligibilityActivity) getActivity()).setDiscount(discount);
            ((GeSubscriptionEligibilityActivity) getActivity()).getCurrency();
            double updatedPrice =  currentPrice-discount;
             // finalPrice gets the rounded value for points and the wallet check, while the total
             // text below uses the unrounded difference.
             finalPrice = AppUtils.round(updatedPrice);
             tv_total_text.setVisibility(View.VISIBLE);
             tv_amount.setVisibility(View.VISIBLE);



            if (selectedPlan != null && "PROGRAMME".equalsIgnoreCase(selectedPlan.getSubscriptionType()) && "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                tvTotal.setVisibility(View.INVISIBLE);
                tvTotalLabel.setVisibility(View.INVISIBLE);
                btnPromoCode.setVisibility(View.INVISIBLE);
            }

            // The code shows as applied only when DAWApp already marks a promo as applied, the
            // code is non-null and the discount is not negative. Any other case falls to the
            // revert branch.
            if( DAWApp.getInstance().isPromoCodeApplied() &&  promoCode!=null && discount >= 0){
               DAWApp.getInstance().setPromoCodeApplied(true);
               DAWApp.getInstance().setGroupCodeApplied(false);
               discountApplied = true;
               tvPromoCode.setText(promoCode);
               btnPromoCode.setVisibility(View.INVISIBLE);
               tvPromoCode.setVisibility(View.VISIBLE);
               rlyt_promo.setVisibility(View.VISIBLE);

               // The discount covers the whole price
               if (updatedPrice < 0.01) {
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

                   if (selectedPlan != null && "PROGRAMME".equalsIgnoreCase(selectedPlan.getSubscriptionType()) && "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                       tvTotal.setVisibility(View.INVISIBLE);
                       tvTotalLabel.setVisibility(View.INVISIBLE);
                       btnPromoCode.setVisibility(View.INVISIBLE);
                   }

                       tvTotal.setText( AppUtils.getAmountForLocale( DAWApp.getInstance().getCurrency(),updatedPrice));
                   }

                   } else{
               // The code is not shown as applied and the total goes back to the activity's price,
               // but the discount set on the activity above stays.
               discountApplied = false;
               isFree = false;
               rlyt_promo.setVisibility(View.GONE);
               tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), currentPrice));

               }

        }

        // Points follow the new finalPrice. On the revert branch, finalPrice still holds the
        // discounted value.
        updatePoints();
      }



    /**
     * Fetches the wallet, saved card and reward factors, stores them on DAWApp for
     * checkWalletAndPurchase and updatePoints, and redraws the wallet and card rows.
     */
    private void getWalletBalance() {

        // Without an activity there is no context for the token or the progress dialog, so no
        // request is made.
        if (getActivity() == null) {
            return;
        }

        DialogUtils.startCircularProgress(progressDialog);
        String companyId = AppUtils.getFirebaseAppToken(getActivity());

        HashMap<String, String> param = new HashMap<String, String>();
        NetworkClient.PurchaseAPI.getWalletBalanceWithRewardFactor(companyId, true, param, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                // Retrofit 1 callbacks run on the main thread, so the views below can be changed
                // directly.
                DialogUtils.stopCircularProgress(progressDialog);

                if (object != null) {
                    Gson gson = new Gson();
                    WalletWithRewardFactor walletBalanceWithRewardFactor = gson.fromJson(object, WalletWithRewardFactor.class);
                    // Stored before the activity check so the data is kept even if this fragment's
                    // screen is already gone.
                    DAWApp.getInstance().setWalletWithRewardFactor(walletBalanceWithRewardFactor);
                    DAWApp.getInstance().setWallet(walletBalanceWithRewardFactor.wallet);
                    // A page gone meanwhile (the screen was turned or closed) has nothing to show it on.
                    if (getActivity() == null) return;

                    if (walletBalanceWithRewardFactor != null && walletBalanceWithRewardFactor.wallet != null)
                        tv_wallet_balance.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), walletBalanceWithRewardFactor.wallet.balance));

                    if (walletBalanceWithRewardFactor != null && walletBalanceWithRewardFactor.maskedCardNum != null && walletBalanceWithRewardFactor.maskedCardNum.length() > 0) {
                        // The icon is chosen from paymentType; any other type keeps the current
                        // icon, which the card row click reads to pick a brand.
                        if ("Visa".equalsIgnoreCase(walletBalanceWithRewardFactor.paymentType))
                            ivCard.setImageResource(R.drawable.visa);

                        else if ("Master Card".equalsIgnoreCase(walletBalanceWithRewardFactor.paymentType))
                            ivCard.setImageResource(R.drawable.mastercard);
                        tv_card_details.setText(getString(R.string.ending_with) + " " + walletBalanceWithRewardFactor.maskedCardNum);
                    } else {
                        tv_card_details.setText("");

                    }

                    // Factors change only when the response has a rewardFactor. The updatePoints
                    // call also re-enables the wallet row now that a wallet exists.
                    if (walletBalanceWithRewardFactor != null && walletBalanceWithRewardFactor.rewardFactor != null) {
                        walletFactor = walletBalanceWithRewardFactor.rewardFactor.walletFactor;
                        creditCardFactor = walletBalanceWithRewardFactor.rewardFactor.creditCardFactor;
                        updatePoints();

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);

                // A 401 triggers a token refresh; this request is not retried here.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

}
