/*
 * Runs the payment step after a merchant QR code has been scanned: it shows the merchant and the
 * wallet balance, takes an amount, previews reward points and submits the purchase. onCreate reads
 * the scanned QrCodeResponse, binds the views and wires the listeners in setViews, then starts two
 * calls: fetchRewardFactor loads the two reward multipliers and getWalletBalance loads the wallet
 * into mWallet. Each amount edit reruns calculateRewardPoints from those fields and purchaseType.
 * Confirm passes through validateWallet and then purchaseWithScanPay. When the wallet is short, a
 * dialog calls back through the ScanPayHelper methods enterCardDetails or makePayment.
 */
package com.elnobex.scan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.data.network.model.scan.QrCodeResponse;
import com.elnobex.data.network.model.scan.ScanPayPurchaseRequestBody;
import com.elnobex.data.network.model.wallet.Wallet;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.MoneyValueFilter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostScanPaymentActivity extends BaseActivity implements ScanPayHelper {
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.relativeLayout2)
    RelativeLayout relativeLayout2;
    @BindView(R.id.layout1)
    LinearLayout layout1;
    @BindView(R.id.payto)
    TextView payto;
    @BindView(R.id.layout2)
    LinearLayout layout2;
    @BindView(R.id.pay_method)
    TextView payMethod;
    @BindView(R.id.points)
    TextView points;
    @BindView(R.id.earn_holder)
    LinearLayout earnHolder;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.merchant_name)
    TextView merchantName;
    @BindView(R.id.merchant_address)
    TextView merchantAddress;
    @BindView(R.id.tvCurrency)
    TextView tvCurrency;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.tv_points_info)
    TextView tvPointsInfo;
    @BindView(R.id.iv_payment_option)
    ImageView ivPaymentOption;
    @BindView(R.id.ivPaymentType)
    ImageView ivPaymentType;


    /**
     * Created in setViews and shared by all three network calls, so setViews must run before any
     * of them starts.
     */
    private Dialog progressDialog;
    /**
     * Parcelable extra "qrResponse"; when it is null, setViews attaches no listeners, so the
     * confirm button does nothing.
     */
    QrCodeResponse qrCodeResponse;
    /**
     * Set only by a successful getWalletBalance; while it is null, validateWallet skips the
     * balance check.
     */
    WalletWithRewardFactor mWallet;
    /**
     * Recomputed from zero on every calculateRewardPoints call; the difference is non-zero only
     * for CASH purchases.
     */
    int rewardPromotionDifference = 0;
    int rewardPoints = 0;
    /**
     * Stay 0.0 until fetchRewardFactor succeeds, so any points shown before then are 0.
     */
    double rewardWalletFactor = 0.0, rewardCashFactor = 0.0;
    /**
     * Either "WALLET" or "CASH"; it is replaced by the PURCHASE_TYPE result in onActivityResult
     * and drives the points, validation and request body.
     */
    String purchaseType = "WALLET";

    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_scan_payment);
        getSupportActionBar().hide();
        ButterKnife.bind(this);

        DAHelper.trackMixpanel("screenView", "DAPayPreview");
        qrCodeResponse = getIntent().getParcelableExtra("qrResponse");

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Paired with the unregister in onDestroy; only the "CARD_ADDED" action is in the filter.
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("CARD_ADDED"));

        // setViews runs first because it creates progressDialog, which the two network calls below
        // start and stop. The first points calculation uses the default factors of 0.0.
        setViews(qrCodeResponse);
        calculateRewardPoints();
        fetchRewardFactor();
        getWalletBalance();

        // Tapping anywhere in the main container dismisses the keyboard.
        findViewById(R.id.mainContainer).setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
        });

    }

    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(broadcastListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always starts BarcodeActivity afresh and closes this screen, rather than popping to
        // whatever came before.
        startActivity(new Intent(this, BarcodeActivity.class));
        finish();
    }

    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the wallet so the displayed balance and mWallet reflect a card just added.
            if (intent.getAction().equals("HOME_PAGE")
                    || "CARD_ADDED".equalsIgnoreCase(intent.getAction())) {
                getWalletBalance();
            }
        }

    };

    private void setViews(QrCodeResponse qrResponse) {
        progressDialog = DialogUtils.getProgressBar(this);
        // Hidden but still takes up layout space.
        ivPaymentOption.setVisibility(View.INVISIBLE);

        if (qrResponse != null) {
            if (qrResponse.getWalletBasicInfo() != null) {
                // Shows the balance carried in the QR response until getWalletBalance replaces it
                // with the fetched one.
                String format = AppUtils.getAmountForLocale(qrResponse.getWalletBasicInfo().getCurrencySymbol()
                        ,qrResponse.getWalletBasicInfo().getBalance());
                payMethod.setText(format);

                payMethod.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            if (qrResponse.getMerchantDetails() != null) {
                merchantName.setText(qrResponse.getMerchantDetails().getName());
                merchantAddress.setText(qrResponse.getMerchantDetails().getAddress());
            }

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In WALLET mode a shortfall opens a dialog instead of paying; CASH always
                    // proceeds.
                    if (validateWallet()) {
                        purchaseWithScanPay();
                    }
                }
            });

            etAmount.setFilters(new InputFilter[]{new MoneyValueFilter()});

            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text that fails to parse leaves amount at 0, which is in range, so it is
                    // kept. For example, "999" followed by a typed "9" parses to 9999, which is
                    // above 1000. The text is then reset to "999", and that reset fires this
                    // listener again and recalculates the points.
                    if (etAmount.getText().length() > 0) {
                        double amount = 0;
                        try {
                            amount = Double.parseDouble(etAmount.getText().toString());
                        } catch (Exception e) {
                        }

                        // Amounts outside the allowed range drop the last typed character
                        if (amount >= 0 && amount <= 1000) {
                            calculateRewardPoints();
                        } else {
                            etAmount.setText(s.subSequence(0, s.length() - 1));
                            // setText puts the cursor at the start, so it is moved back to the
                            // end.
                            etAmount.setSelection(etAmount.getText().length());
                        }
                    } else {
                        // Clearing the field gives 0 points and disables confirm.
                        calculateRewardPoints();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ivBackArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves the whole flow and returns to home with the back stack cleared.
                    launchHomeWithClearStack(PostScanPaymentActivity.this);
                }
            });

        }
    }


    /**
     * Opens the method picker with request code 1, which onActivityResult matches. The balance
     * string is formatted with Locale.US rather than AppUtils.getAmountForLocale.
     */
    private void choosePaymentMethod() {

        if (qrCodeResponse != null) {
            String walletBalance = String.format(Locale.US, "%s %s", qrCodeResponse.getWalletBasicInfo().getCurrencySymbol()
                    , qrCodeResponse.getWalletBasicInfo().getBalance());

            Intent intent = new Intent(this, ChoosePaymentMethodActivity.class);
            intent.putExtra("WALLET_BALANCE", walletBalance);
            intent.putExtra("PURCHASE_TYPE", purchaseType);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Parses the field (empty or bad text counts as 0), sets the confirm state and shows
     * floor(factor × amount) points. Example with walletFactor 2.5, creditCardFactor 1.0 and
     * amount 10.99: wallet gives floor(27.475) = 27 and cash gives floor(10.99) = 10. WALLET shows
     * 27; CASH shows 10 plus a hint of 17 more.
     */
    private void calculateRewardPoints() {
        rewardPromotionDifference = 0;
        rewardPoints = 0;
        String amountTxt = etAmount.getText().toString();
        // Temporary; the points label is overwritten at the end of this method.
        points.setText(amountTxt);
        double amount = 0;

        try {
            if (!TextUtils.isEmpty(amountTxt)) {
                amount = Double.parseDouble(amountTxt);
            }
        } catch (Exception e) {
        }

        // Confirm is usable only for a strictly positive amount.
        if (amount > 0) {
            btnConfirm.setAlpha(1f);
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setAlpha(0.5f);
            btnConfirm.setEnabled(false);
        }

        int rewardPointsDaWallet = (int) Math.floor(rewardWalletFactor * amount);
        int rewardPointsCash = (int) Math.floor(rewardCashFactor * amount);

        if ("WALLET".equals(purchaseType)) {
            tvPointsInfo.setVisibility(View.GONE);
            rewardPoints = rewardPointsDaWallet;

        } else if ("CASH".equals(purchaseType)) {
            tvPointsInfo.setVisibility(View.VISIBLE);
            rewardPoints = rewardPointsCash;

            // Can be negative if the card factor is higher than the wallet factor.
            rewardPromotionDifference = rewardPointsDaWallet - rewardPointsCash;

            if (amount > 0) {
                tvPointsInfo.setText(Html.fromHtml("Earn <b>" + rewardPromotionDifference + "</b> points more with DA Wallet"));
            } else {
                tvPointsInfo.setText(R.string.earn_more_pts_with_da_wallet);
            }

        }

        points.setText(Html.fromHtml("<b>" + rewardPoints + "</b> " + getString(R.string.points)));

    }

    /**
     * Each success overwrites the cached wallet in DAWApp and mWallet. makePayment and
     * validateWallet read these later, so the balance check uses the latest fetch.
     */
    private void getWalletBalance() {
        DialogUtils.startCircularProgress(progressDialog);
        String authToken = AppUtils.getFirebaseAppToken(PostScanPaymentActivity.this);

        HashMap<String, String> params = new HashMap<>();
        NetworkClient.PurchaseAPI.getWalletBalanceWithRewardFactor(authToken, false, params, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);

                if (jsonObject != null) {
                    WalletWithRewardFactor walletWithRewardFactor = new Gson().fromJson(jsonObject, WalletWithRewardFactor.class);
                    if (walletWithRewardFactor != null) {
                        DAWApp.getInstance().setWalletWithRewardFactor(walletWithRewardFactor);
                        DAWApp.getInstance().setWallet(walletWithRewardFactor.wallet);
                        mWallet = walletWithRewardFactor;
                        // Reads wallet.currency here, while updateViews uses the QR response's
                        // currency symbol.
                        String format = AppUtils.getAmountForLocale(walletWithRewardFactor.wallet.currency
                                ,walletWithRewardFactor.wallet.balance);
                        payMethod.setText(format);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 asks DAWApp to refresh the token; this request is not retried.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }

            }
        });
    }

    /**
     * A key absent from the response keeps the previous factor. Points are not recalculated when
     * the factors arrive; they apply from the next amount change or payment-type change.
     */
    private void fetchRewardFactor() {
        DialogUtils.startCircularProgress(progressDialog);

        HashMap<String, String> params = new HashMap<>();
        String authToken = AppUtils.getFirebaseAppToken(PostScanPaymentActivity.this);

        NetworkClient.mobileApi.getRewardFactor(authToken, params, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);

                if (jsonObject != null) {
                    if (jsonObject.has("walletFactor")) {
                        rewardWalletFactor = jsonObject.get("walletFactor").getAsDouble();
                    }
                    if (jsonObject.has("creditCardFactor")) {
                        rewardCashFactor = jsonObject.get("creditCardFactor").getAsDouble();
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }

            }
        });

    }

    /**
     * Returns false only in WALLET mode with a loaded wallet that falls short. For example,
     * balance 20.00 and entered 25.50 give a top-up of 5.50, which is at least 0.01, so the dialog
     * opens. With an entered 20.00 the top-up is 0 and the purchase goes ahead.
     */
    private boolean validateWallet()  {
        if ("WALLET".equals(purchaseType)) {

            String amountTxt = etAmount.getText().toString();
            double enteredAmount = 0;

            try {
                if (!TextUtils.isEmpty(amountTxt)) {
                    enteredAmount = Double.parseDouble(amountTxt);
                }
            } catch (Exception e) {
            }

            if (mWallet != null && mWallet.wallet != null) {
                double topupAmount = AppUtils.round(enteredAmount - mWallet.wallet.balance);
                if (topupAmount >= 0.01) {
                    // The dialog receives this activity as its ScanPayHelper and the rounded
                    // amount.
                    ScanPayInsufficientWalletDialogFragment.newInstance(mWallet, AppUtils.round(enteredAmount), this).show(getSupportFragmentManager(), "AA");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Needs qrCodeResponse with both wallet info and merchant details, plus a current location
     * from DAWApp. The amount is sent as the raw field text, not the parsed number.
     */
    private void purchaseWithScanPay() {

        DialogUtils.startCircularProgress(progressDialog);
        String authToken = AppUtils.getFirebaseAppToken(PostScanPaymentActivity.this);

        ScanPayPurchaseRequestBody scanPayPurchaseRequestBody = new ScanPayPurchaseRequestBody();
        scanPayPurchaseRequestBody.amount = etAmount.getText().toString();
        scanPayPurchaseRequestBody.currency = qrCodeResponse.getWalletBasicInfo().getCurrency();
        scanPayPurchaseRequestBody.currencySymbol = qrCodeResponse.getWalletBasicInfo().getCurrencySymbol();
        scanPayPurchaseRequestBody.latitude = DAWApp.getInstance().getLocation().getLatitude();
        scanPayPurchaseRequestBody.longitude = DAWApp.getInstance().getLocation().getLongitude();
        scanPayPurchaseRequestBody.merchantCode = qrCodeResponse.getMerchantDetails().getMerchantCode();
        scanPayPurchaseRequestBody.purchaseType = purchaseType;

        NetworkClient.mobileApi.purchaseWithScanpay(authToken, scanPayPurchaseRequestBody,
                new retrofit.Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        DialogUtils.stopCircularProgress(progressDialog);

                        if (jsonObject != null) {
                            // Tracked before the parse, so the event fires even if the response
                            // does not map to PostPaymentResponse.
                            trackMixpanel("daPayCompleted");
                            Gson gson = new Gson();
                            // Gson re-parses the JSON text of the tree into the typed response.
                            String json = jsonObject + "";
                            PostPaymentResponse postPaymentResponse = gson.fromJson(json, PostPaymentResponse.class);
                            Intent intent = new Intent(PostScanPaymentActivity.this, PaymentReceiptStatusActivity.class);
                            intent.putExtra("status", "payment_success");
                            intent.putExtra("qrResponse", postPaymentResponse);

                            startActivity(intent);

                            // On success this screen closes, so back from the receipt does not
                            // return here. A null body only stops the spinner.
                            finish();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);

                        // On failure this activity stays open under the failure receipt, so the
                        // user can come back and retry.
                        Intent intent = new Intent(PostScanPaymentActivity.this, PaymentReceiptStatusActivity.class);
                        intent.putExtra("status", "payment_failure");

                        startActivity(intent);
                    }
                });

    }

    /**
     * Skipped when DAWApp has no analytics instance. A failing put is swallowed, and the event is
     * still sent with whatever fields were added.
     */
    private void trackMixpanel(String eventName) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();

        if (mixpanel != null) {
            JSONObject eventJSONObject = new JSONObject();
            try {
                eventJSONObject.put("amount", etAmount.getText().toString());
                eventJSONObject.put("merchantCode", qrCodeResponse.getMerchantDetails().getMerchantCode());
                eventJSONObject.put("servicePaidFor", purchaseType);
                eventJSONObject.put("screenName", "VendorDetailsScreen");
            } catch (Exception ex) {
            }

            mixpanel.track(eventName, eventJSONObject);
        }
    }

    /**
     * The wallet branch shows the QR response's balance, not the one fetched into mWallet.
     */
    private void updateViews() {
        if ("CASH".equals(purchaseType)) {
            payMethod.setText("Please pay cash at the merchant");
            ivPaymentType.setImageResource(R.drawable.icon_dollar);
        } else {
            ivPaymentType.setImageResource(R.drawable.ic_wallet);

            if (qrCodeResponse != null && qrCodeResponse.getWalletBasicInfo() != null) {
                String format = AppUtils.getAmountForLocale(qrCodeResponse.getWalletBasicInfo().getCurrencySymbol()
                        ,qrCodeResponse.getWalletBasicInfo().getBalance());
                payMethod.setText(format);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used by choosePaymentMethod.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("PURCHASE_TYPE")) {
                purchaseType = data.getStringExtra("PURCHASE_TYPE");
                // Refreshes the wallet and then redraws the points and payment row for the newly
                // chosen type.
                getWalletBalance();
                calculateRewardPoints();
                updateViews();
            }

        }
    }

    /**
     * The top-up is the shortfall, or 0 when no wallet is loaded. For example, amount 25.5 with
     * balance 20 sends TOPUP 5.5 and AMOUNT "25.5". This screen closes, and the card screen
     * receives the QR response.
     */
    @Override
    public void enterCardDetails(double amount) {
        Intent intent = new Intent(this, ScanPayAddCardActivity.class);

        double topUp = 0;
        if (mWallet != null && mWallet.wallet != null) {
            topUp = AppUtils.round(amount - mWallet.wallet.balance);
        }

        intent.putExtra("AMOUNT", "" + amount);
        intent.putExtra("TOPUP", topUp);
        intent.putExtra("qrResponse", qrCodeResponse);
        startActivity(intent);
        finish();
    }

    @Override
    public void makePayment() {
        // Updates the label from the wallet cached in DAWApp by the last getWalletBalance before
        // paying.
        if ("WALLET".equalsIgnoreCase(purchaseType)) {
            Wallet wallet = DAWApp.getInstance().getWallet();
            if (wallet != null) {
                String format = AppUtils.getAmountForLocale(qrCodeResponse.getWalletBasicInfo().getCurrencySymbol()
                        ,wallet.balance);
                payMethod.setText(format);
            }
        }

        purchaseWithScanPay();
    }
}
