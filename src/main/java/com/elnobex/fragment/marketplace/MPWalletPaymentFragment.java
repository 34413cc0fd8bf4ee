/*
 * Runs the payment step of a marketplace purchase hosted by MPPrescriptionPurchaseActivity. It
 * lets the user pick the wallet or a saved card, shows the total and reward points, shows or
 * clears a promo discount, and passes the purchase to the host's purchase(). onCreateView
 * registers one receiver for five local broadcast actions, wires the click handlers and calls
 * getWalletBalance. That request caches the wallet, card and reward factors in the DAWApp
 * singleton and in this fragment. The fields finalPrice, walletFactor, creditCardFactor,
 * da_wallet_selected, discountApplied and isFree are shared by updatePoints, applyDiscount,
 * removePromo and checkWalletAndPurchase, which all read or write them.
 */
package com.elnobex.fragment.marketplace;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.fragment.purchase.PurchaseWalletDialogFragment;
import com.elnobex.marketplace.MPPrescriptionPurchaseActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MPWalletPaymentFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private FSPFragmentHelper fragmentHelper;
    private String mParam1;
    private String mParam2;
    private TextView tvPrice;
    private TextView tvTotal;
    Button btnConfirm;
    Button btnPromoCode;
    RelativeLayout rlyt_promo;
    private LinearLayout lyt_points;
    TextView tv_amount;
    private TextView tv_card_details;
    private TextView tv_wallet_balance;
    private ImageView ivCard;
    private RelativeLayout rlyt_card;
    private ConstraintLayout rlyt_wallet;
    private ImageView ivWalletRadio, ivCreditCardRadio;
    private Dialog progressDialog;
    /**
     * True while the wallet is the chosen payment method. checkWalletAndPurchase reads it to set
     * the payment type and pick the check to run. updatePoints sets it back to false whenever
     * DAWApp holds no wallet.
     */
    private boolean da_wallet_selected = true;
    private boolean isPayWithPromoCode = false;
    TextView tvPromoCode, tvPoints, tvPointsInfo;
    /**
     * Amount to pay after any discount. It is loaded from the host's getFinalPrice on
     * UPDATE_PRICE, in applyDiscount and when a promo is removed. Both the points figures and the
     * wallet balance check use it.
     */
    double finalPrice;
    RelativeLayout enterPromoCodeLyt;
    ImageView tv_remove_promo1;
    TextView tv_promo_code1;
    RelativeLayout payWithPromoCodeLyt;
    Button btnPayWithcard;
    ImageView ivRemovePromo;
    /**
     * Set by applyDiscount and cleared on promo removal. Together with isFree it lets
     * checkWalletAndPurchase skip the balance and card checks.
     */
    boolean discountApplied;
    LocalBroadcastManager localBroadcastManager;
    boolean isFree;
    /**
     * Points earned per unit of price for each payment method, copied from the wallet response.
     * Both stay 0 until that response arrives, so before then both points figures compute to 0.
     */
    double walletFactor;
    double creditCardFactor;
    TextView tv_promo1;
    private JsonObject jsonObject = null;

    /**
     * Routes on the intent action. Only the five actions registered in onCreateView reach this
     * receiver, and any other action falls through all branches.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_PRICE")) {
                if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
                    // Loads the current price from the host again, then refreshes the shown total
                    // and the points for the new amount.
                    finalPrice = ((MPPrescriptionPurchaseActivity) getActivity()).getFinalPrice();
                    ((MPPrescriptionPurchaseActivity) getActivity()).getCurrency();
                    tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice));
                    updatePoints();
                }
            } else if (intent.getAction().equals("UPDATE_PROMO")) {
                applyDiscount();
            } else if (intent.getAction().equals("CARD_ADDED")) {
                // Adding a card and returning home both fetch the wallet again, so the card row
                // and the balance show current data.
                getWalletBalance();
            } else if (intent.getAction().equals("HOME_PAGE")) {
                getWalletBalance();
            } else if (intent.getAction().equals("RESET_PROMO")) {
                removePromo();
            }
        }
    };


    public MPWalletPaymentFragment() {
        // Required empty public constructor
    }


    /**
     * Keeps the helper on the new instance itself; the arguments bundle it attaches stays empty.
     */
    public static MPWalletPaymentFragment newInstance(FSPFragmentHelper fragmentHelper, PatientDetailsListener patientDetailsListener) {
        MPWalletPaymentFragment fragment = new MPWalletPaymentFragment();
        Bundle args = new Bundle();
        fragment.fragmentHelper = fragmentHelper;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration here is paired with the single unregister in onDestroyView. One
        // unregisterReceiver call drops all five filters, because they share one receiver object.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("UPDATE_PRICE"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("UPDATE_PROMO"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("CARD_ADDED"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("HOME_PAGE"));
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("RESET_PROMO"));
        progressDialog = DialogUtils.getProgressBar(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_wallet_payment, container, false);
        tvPrice = (TextView) rootView.findViewById(R.id.tvPrice);
        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        btnPromoCode = (Button) rootView.findViewById(R.id.btn_promocode);
        rlyt_promo = (RelativeLayout) rootView.findViewById(R.id.rlyt_promo);
        tvTotal = (TextView) rootView.findViewById(R.id.tvTotal1);
        tv_amount = (TextView) rootView.findViewById(R.id.tv_amount);
        tv_card_details = (TextView) rootView.findViewById(R.id.tv_card_details);
        tv_wallet_balance = (TextView) rootView.findViewById(R.id.tv_wallet_balance);
        ivCard = (ImageView) rootView.findViewById(R.id.iv_card);
        rlyt_card = (RelativeLayout) rootView.findViewById(R.id.rlyt_card);
        rlyt_wallet = (ConstraintLayout) rootView.findViewById(R.id.rlyt_wallet);
        lyt_points = (LinearLayout) rootView.findViewById(R.id.lyt_points);
        ivWalletRadio = (ImageView) rootView.findViewById(R.id.ivWalletRadio);
        ivCreditCardRadio = (ImageView) rootView.findViewById(R.id.ivCreditCardRadio);
        tvPromoCode = (TextView) rootView.findViewById(R.id.tv_promo_code);
        enterPromoCodeLyt = (RelativeLayout) rootView.findViewById(R.id.rl_enter_promo_code);
        tv_remove_promo1 = (ImageView) rootView.findViewById(R.id.iv_remove_promo1);
        tv_promo_code1 = (TextView) rootView.findViewById(R.id.tv_promo_code1);
        tv_promo1 = (TextView) rootView.findViewById(R.id.tv_promo1);
        tvPoints = (TextView) rootView.findViewById(R.id.tv_points);
        tvPointsInfo = (TextView) rootView.findViewById(R.id.tv_points_info);
        payWithPromoCodeLyt = (RelativeLayout) rootView.findViewById(R.id.rl_pay_with_promo_code);
        btnPayWithcard = (Button) rootView.findViewById(R.id.btn_pay_with_discount);
        ivRemovePromo = (ImageView) rootView.findViewById(R.id.iv_remove_promo);
        // When the app setting hides the wallet, the wallet row is hidden and the card is
        // preselected. Otherwise the wallet is the default choice.
        if (!DAWApp.getInstance().isShowWallet()) {
            rlyt_wallet.setVisibility(View.GONE);
            rlyt_card.setSelected(true);
            da_wallet_selected = false;
            ivWalletRadio.setSelected(false);
            ivCreditCardRadio.setSelected(true);
        } else {
            rlyt_wallet.setSelected(true);
            da_wallet_selected = true;
            ivWalletRadio.setSelected(true);
            ivCreditCardRadio.setSelected(false);
        }


        // The promo button is made visible only on the marketplace route. On other routes it keeps
        // the visibility set in the layout.
        if ("marketplace".equals(DAWApp.getInstance().getServiceRoute())) {
            btnPromoCode.setVisibility(View.VISIBLE);
        }
        // Picking the wallet recomputes the points, because the two methods can earn different
        // amounts.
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

        rlyt_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                da_wallet_selected = false;
                rlyt_card.setSelected(true);
                rlyt_wallet.setSelected(false);
                ivWalletRadio.setSelected(false);
                ivCreditCardRadio.setSelected(true);
                updatePoints();
                // Finds the card brand by comparing the ConstantState of the current image with a
                // freshly loaded mastercard drawable. Drawables loaded from the same resource
                // share one ConstantState, so the identity test holds only when ivCard was set
                // from R.drawable.mastercard. Any other image, or an exception such as a null
                // drawable, records VISA.
                try {
                    Drawable mastercard = ivCard.getDrawable();
                    Drawable.ConstantState constantState = mastercard.getConstantState();
                    Drawable d = getResources().getDrawable(R.drawable.mastercard);
                    Drawable.ConstantState imageConstantState = d.getConstantState();
                    if (constantState == imageConstantState) {
                        DAWApp.getInstance().setPaymentTypeDetail("MASTERCARD");
                    } else {
                        DAWApp.getInstance().setPaymentTypeDetail("VISA");
                    }
                } catch (Exception e) {
                    DAWApp.getInstance().setPaymentTypeDetail("VISA");
                }
            }
        });


        // Clears the promo with the same steps as removePromo, but it casts the host without a
        // type check or try block. It therefore requires an MPPrescriptionPurchaseActivity host.
        ivRemovePromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double finalPrice1 = ((MPPrescriptionPurchaseActivity) getActivity()).getFinalPrice();
                finalPrice = finalPrice1;
                updatePoints();
                // Formats with getFormattedAmount, not with the currency-aware getAmountForLocale
                // used for the total elsewhere.
                tvTotal.setText(AppUtils.getFormattedAmount(finalPrice1));
                payWithPromoCodeLyt.setVisibility(View.GONE);
                enterPromoCodeLyt.setVisibility(View.VISIBLE);
                discountApplied = false;
                DAWApp.getInstance().setPromoCodeApplied(false);
                DAWApp.getInstance().setGroupCodeApplied(false);
                btnPromoCode.setVisibility(View.VISIBLE);
                tvPromoCode.setVisibility(View.GONE);
                rlyt_promo.setVisibility(View.GONE);
            }
        });

        // Same reset as ivRemovePromo, for the remove icon inside the layout shown when the order
        // is free.
        tv_remove_promo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double finalPrice1 = ((MPPrescriptionPurchaseActivity) getActivity()).getFinalPrice();
                finalPrice = finalPrice1;
                updatePoints();
                tvTotal.setText(AppUtils.getFormattedAmount(finalPrice1));
                payWithPromoCodeLyt.setVisibility(View.GONE);
                enterPromoCodeLyt.setVisibility(View.VISIBLE);
                discountApplied = false;
                DAWApp.getInstance().setPromoCodeApplied(false);
                DAWApp.getInstance().setGroupCodeApplied(false);
                btnPromoCode.setVisibility(View.VISIBLE);
                tvPromoCode.setVisibility(View.GONE);
                rlyt_promo.setVisibility(View.GONE);

            }
        });

        // The pay button in the free-order layout goes through the same checks as the main confirm
        // button.
        btnPayWithcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkWalletAndPurchase();
            }
        });

        // Shows the cart item price as the first total. finalPrice is not set here; it changes
        // only on a later price update, promo apply or promo removal.
        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            CartItemDetail itemDetailsModel = ((MPPrescriptionPurchaseActivity) getActivity()).getItemDetailsModel();
            if (itemDetailsModel != null) {
                float amount = itemDetailsModel.getPrice().floatValue();
                tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), amount));
            }
        }
        // Opens promo entry with the undiscounted price, the cart items and a marketplace flag.
        // applyDiscount later reads the chosen code and discount from DAWApp when UPDATE_PROMO
        // arrives.
        btnPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent enterPromocodeActivity = new Intent(getActivity(), EnterPromocodeActivity.class);
                enterPromocodeActivity.putExtra("PRICE",
                        ((MPPrescriptionPurchaseActivity) getActivity()).getFinalPrice());
                enterPromocodeActivity.putParcelableArrayListExtra("CART_ITEMS",
                        ((MPPrescriptionPurchaseActivity) getActivity()).getPurchaseItems());
                enterPromocodeActivity.putExtra("FROM_MARKETPLACE", true);
                startActivity(enterPromocodeActivity);

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWalletAndPurchase();
            }
        });
        // Fetches the wallet on each view creation, so the balance, card details and reward
        // factors are loaded for this screen.
        getWalletBalance();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastListener);
        }
    }

    /**
     * Runs on RESET_PROMO. It puts back the undiscounted price and the promo-entry layout. Any
     * exception is swallowed, so the UI can be left half updated.
     */
    private void removePromo() {
        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            try {
                double finalPrice1 = ((MPPrescriptionPurchaseActivity) getActivity()).getFinalPrice();
                this.finalPrice = finalPrice1;
                updatePoints();
                tvTotal.setText(AppUtils.getFormattedAmount(finalPrice1));
                payWithPromoCodeLyt.setVisibility(View.GONE);
                enterPromoCodeLyt.setVisibility(View.VISIBLE);
                discountApplied = false;
                DAWApp.getInstance().setPromoCodeApplied(false);
                DAWApp.getInstance().setGroupCodeApplied(false);
                btnPromoCode.setVisibility(View.VISIBLE);
                tvPromoCode.setVisibility(View.GONE);
                rlyt_promo.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the payment type first, then decides what happens. A free discounted order buys at
     * once. Without a cached wallet it only fetches one and returns, so the user has to tap again.
     * Wallet payments check the balance, and card payments need a saved card. Example: wallet
     * selected, finalPrice 50 and balance 30 opens the top-up dialog with 50; a balance of 60 buys
     * at once.
     */
    private void checkWalletAndPurchase() {
        if (da_wallet_selected) {
            DAWApp.getInstance().setPaymentType("DAWALLET");
        } else {
            DAWApp.getInstance().setPaymentType("CREDITCARD");
        }
        // Both flags must be true: a free total without a discount flagged as applied still goes
        // through the payment checks.
        if (discountApplied && isFree) {
            confirmPurchase();

        } else {
            WalletWithRewardFactor walletWithRewardFactor = DAWApp.getInstance().getWalletWithRewardFactor();
            if (walletWithRewardFactor == null) {
                getWalletBalance();
                return;
            }

            if (da_wallet_selected) {

                // An equal balance counts as enough; only a price strictly above the balance opens
                // the wallet dialog.
                if (finalPrice > walletWithRewardFactor.wallet.balance) {
                    PurchaseWalletDialogFragment purchaseWalletDialogFragment = PurchaseWalletDialogFragment.newInstance((MPPrescriptionPurchaseActivity) getActivity(), da_wallet_selected, finalPrice);
                    purchaseWalletDialogFragment.show(getFragmentManager(), "AA");
                } else {
                    confirmPurchase();
                }
            } else {
                // A non-empty masked card number stands for a saved card. Without one, the user is
                // sent to add a card, and no purchase is made on this tap.
                if (walletWithRewardFactor.maskedCardNum != null && walletWithRewardFactor.maskedCardNum.length() > 0) {
                    confirmPurchase();

                } else {
                    Intent addCardActivity = new Intent(getActivity(), AddCardActivity.class);
                    startActivity(addCardActivity);
                }

            }

        }
    }

    /**
     * Does nothing unless the host is MPPrescriptionPurchaseActivity, which carries out the actual
     * purchase.
     */
    private void confirmPurchase() {
        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            ((MPPrescriptionPurchaseActivity) getActivity()).purchase();
        }
    }

    /**
     * First forces the card choice and dims and disables the wallet row when DAWApp holds no
     * wallet. It then floors price times factor for each method and shows the selected method's
     * points. If the other method earns more, it also shows the difference. Example: finalPrice
     * 25.6, walletFactor 2 and creditCardFactor 1 give 51 and 25; with the card selected it shows
     * 25 points and 26 more.
     */
    private void updatePoints() {
        if (DAWApp.getInstance().getWallet() == null) {
            da_wallet_selected = false;
            rlyt_card.setSelected(true);
            rlyt_wallet.setSelected(false);
            ivWalletRadio.setSelected(false);
            ivCreditCardRadio.setSelected(true);
            rlyt_card.setAlpha(1);
            rlyt_wallet.setAlpha((float) 0.55);
            rlyt_wallet.setClickable(false);
        } else {
            rlyt_wallet.setClickable(true);
        }
        // The cast to int comes before widening to long, so products above Integer.MAX_VALUE are
        // capped at that value.
        long walletPoint = (int) Math.floor(finalPrice * walletFactor);
        long cardPoint = (int) Math.floor(finalPrice * creditCardFactor);
        if (da_wallet_selected) {
            if (cardPoint > walletPoint) {
                tvPointsInfo.setVisibility(View.VISIBLE);
                // Fills the earn_more_points string with the point difference and parses it as
                // HTML, so the resource may carry markup.
                tvPointsInfo.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.earn_more_points), String.valueOf(cardPoint - walletPoint))));
            } else {
                tvPointsInfo.setVisibility(View.INVISIBLE);
            }

            // Zero points hide the row with INVISIBLE, not GONE, so the row keeps its space in the
            // layout.
            if (walletPoint > 0) {
                lyt_points.setVisibility(View.VISIBLE);
                tvPoints.setText("" + walletPoint);
            } else {
                lyt_points.setVisibility(View.INVISIBLE);
            }
        } else {
            if (walletPoint > cardPoint) {
                tvPointsInfo.setVisibility(View.VISIBLE);
                tvPointsInfo.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.earn_more_points), String.valueOf(walletPoint - cardPoint))));
            } else {
                tvPointsInfo.setVisibility(View.INVISIBLE);
            }

            if (cardPoint > 0) {
                lyt_points.setVisibility(View.VISIBLE);
                tvPoints.setText("" + cardPoint);
            } else {
                lyt_points.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Casts the context to Activity, so callers must pass an Activity context.
     */
    protected void showToast(Context context, String message) {
        DialogUtils.showErrorMessage((Activity) context, message);
    }

    /**
     * Reads the promo code and discount amount from DAWApp and subtracts the discount from the
     * host's price. finalPrice is set to the rounded result before the applied flag is checked.
     * Example: price 20 and discount 5 shows 15; price 20 and discount 20 gives 0, which switches
     * to the free layout.
     */
    public void applyDiscount() {
        String promocode = DAWApp.getInstance().getPromoCode();
        double discount = DAWApp.getInstance().getPromoDiscount();
        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            double finalPrice1 = ((MPPrescriptionPurchaseActivity) getActivity()).getFinalPrice();
            ((MPPrescriptionPurchaseActivity) getActivity()).getCurrency();
            double priceAfterDiscount = finalPrice1 - discount;
            finalPrice = AppUtils.round(priceAfterDiscount);
            // The discount counts only when the DAWApp applied flag is already set, a code exists
            // and the discount is not negative. Setting the flag again also clears the group code
            // flag.
            if (DAWApp.getInstance().isPromoCodeApplied() && promocode != null && discount >= 0) {
                DAWApp.getInstance().setPromoCodeApplied(true);
                DAWApp.getInstance().setGroupCodeApplied(false);
                tvPromoCode.setText(promocode);
                btnPromoCode.setVisibility(View.INVISIBLE);
                tvPromoCode.setVisibility(View.VISIBLE);
                rlyt_promo.setVisibility(View.VISIBLE);
                updatePoints();
                discountApplied = true;
                // Tests the unrounded amount. Any result under one cent, including a negative one
                // when the discount exceeds the price, is treated as free.
                if (priceAfterDiscount < 0.01) {
                    enterPromoCodeLyt.setVisibility(View.GONE);
                    payWithPromoCodeLyt.setVisibility(View.VISIBLE);
                    tv_promo_code1.setText(DAWApp.getInstance().getPromoCode());
                    tv_amount.setText(getString(R.string.free).toUpperCase());
                    tvTotal.setText(getString(R.string.free).toUpperCase());
                    isFree = true;
                } else {
                    isFree = false;
                    tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), priceAfterDiscount));
                }
            } else {
                // Without a valid promo, the total shows the undiscounted host price and both
                // discount flags are cleared.
                discountApplied = false;
                isFree = false;
                tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), finalPrice1));
            }
        }
    }

    /**
     * Returns at once when the fragment is detached, since the request needs an Activity for the
     * token and for the progress dialog.
     */
    private void getWalletBalance() {
        if (getActivity() == null) {
            return;
        }
        DialogUtils.startCircularProgress(progressDialog);
        String temporaryToken = AppUtils.getFirebaseAppToken(getActivity());
        // The request is sent with an empty parameter map; only the token and the boolean flag
        // carry input.
        final HashMap<String, String> data = new HashMap<>();

        NetworkClient.PurchaseAPI.getWalletBalanceWithRewardFactor(temporaryToken, true,
                data, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (jsonObject != null) {
                            Gson gson = new Gson();
                            // The parsed result is cached in DAWApp before the detach check.
                            // checkWalletAndPurchase and updatePoints therefore see fresh data
                            // even if this screen has gone.
                            WalletWithRewardFactor wallet = gson.fromJson(jsonObject, WalletWithRewardFactor.class);
                            DAWApp.getInstance().setWalletWithRewardFactor(wallet);
                            DAWApp.getInstance().setWallet(wallet.wallet);

                            // Stops before touching views when the host is gone or finishing.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            try {
                                if (wallet != null && wallet.wallet != null) {
                                    tv_wallet_balance.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), wallet.wallet.balance.doubleValue()));
                                }
                                if (wallet != null && wallet.maskedCardNum != null && wallet.maskedCardNum.length() > 0) {
                                    String paymentType = wallet.paymentType;
                                    // Brand names are matched without regard to case. Any other
                                    // payment type keeps the current card image, which the card
                                    // row click then reports as VISA.
                                    if ("Visa".equalsIgnoreCase(paymentType)) {
                                        ivCard.setImageResource(R.drawable.visa);
                                    } else if ("Master Card".equalsIgnoreCase(paymentType)) {
                                        ivCard.setImageResource(R.drawable.mastercard);
                                    }

                                    tv_card_details.setText(getString(R.string.ending_with) + " " + wallet.maskedCardNum);
                                } else {
                                    tv_card_details.setText("");
                                }

                                // The factors change only when the response includes them;
                                // otherwise the earlier values stay. Any exception while filling
                                // the views is swallowed after the progress dialog has been
                                // closed.
                                if (wallet != null && wallet.rewardFactor != null) {
                                    walletFactor = wallet.rewardFactor.walletFactor;
                                    creditCardFactor = wallet.rewardFactor.creditCardFactor;
                                    updatePoints();
                                }
                            } catch (Exception e) {

                            }


                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);

                        // A 401 response triggers a token refresh, but the balance request is not
                        // retried here.
                        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                });
    }
}
