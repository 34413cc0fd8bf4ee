/*
 * Lets the user view or enter a payment card and then pay a scanned merchant from the wallet.
 * Start-up fetches the saved card from the server and shows either a read-only card view or an
 * entry form; the edit link switches to the form. Saving a card validates the form, fetches a
 * client token, tokenizes the card with Braintree into a nonce, posts that nonce with masked
 * details to the server, and then shows the saved-card view. Confirming runs a wallet top-up and,
 * when it succeeds, a purchase built from the QR response passed in, ending on the receipt screen.
 * The maskedDetails field carries card data between the fetch, save and display steps.
 */
package com.elnobex.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CardDetails;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.data.network.model.scan.QrCodeResponse;
import com.elnobex.data.network.model.scan.ScanPayPurchaseRequestBody;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FourDigitCardFormatWatcher;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScanPayAddCardActivity extends BaseAppCompatActivity {
    @BindView(R.id.header)
    ScrollView header;
    @BindView(R.id.header2)
    TextView header2;
    @BindView(R.id.first_journey_stp_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.card_details_name_tv)
    TextView cardDetailsNameTv;
    @BindView(R.id.card_details_card_first_name)
    TextInputEditText cardDetailsCardFirstName;
    @BindView(R.id.card_details_number_tv)
    TextView cardDetailsNumberTv;
    @BindView(R.id.card_details_card_number)
    TextInputEditText cardDetailsCardNumber;
    @BindView(R.id.card_details_exp_tv)
    TextView cardDetailsExpTv;
    @BindView(R.id.card_details_card_expiry)
    TextInputEditText cardDetailsCardExpiry;
    @BindView(R.id.card_details_cvv_tv)
    TextView cardDetailsCvvTv;
    @BindView(R.id.card_details_card_cvv)
    TextInputEditText cardDetailsCardCvv;
    @BindView(R.id.addCardContainer)
    RelativeLayout addCardContainer;
    @BindView(R.id.iv_card_logo)
    ImageView iv_card_logo;
    @BindView(R.id.btnEditDone)
    AppCompatButton btnEditDone;
    @BindView(R.id.btnDone)
    AppCompatButton btnDone;
    @BindView(R.id.viewCardContainer)
    RelativeLayout viewCardContainer;
    @BindView(R.id.card_number_tv)
    TextView cardNumberTv;
    @BindView(R.id.card_holder_name)
    TextView cardHolderName;
    @BindView(R.id.expiry_date_title)
    TextView expiryDateTitle;
    @BindView(R.id.expiry_date_tv)
    TextView expiryDateTv;
    @BindView(R.id.edit_card)
    TextView editCard;
    @BindView(R.id.imgBrand)
    ImageView imgBrand;
    @BindView(R.id.cancel_button)
    AppCompatImageView ivCloseIcon;
    @BindView(R.id.back_arrow)
    AppCompatImageView ivBackArrow;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;
    /**
     * The progress dialog
     */
    private Dialog progressDialog;
    /**
     * Client token set by getPaymentToken; saveCard only builds a Braintree fragment when this is
     * non-null and non-empty.
     */
    private String paymentTokenFromServer = null;
    Unbinder unbinder;
    /**
     * Card data shared by the fetch, save and display steps. showSavedCard reads cardType,
     * expieryDate and the name and number getters from it, so it must be set before that call.
     */
    private MaskedDetails maskedDetails;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Merchant and wallet data passed in under "qrResponse"; purchaseWithScanPay reads the
     * currency, the currency symbol and the merchant code from it.
     */
    QrCodeResponse qrCodeResponse;
    /**
     * Purchase amount exactly as received under "AMOUNT". purchaseWithScanPay sends this string,
     * so without the extra the request carries "0".
     */
    String amountStr = "0";
    double amount = 0.0;
    /**
     * Requested top-up from the "TOPUP" extra; autoTopupWallet raises it to the app minimum before
     * sending.
     */
    double topupAmount = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView. The content view must exist
        // before ButterKnife binds, and binding must finish before setViews touches any bound
        // field.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_add_credit_card);
        unbinder = ButterKnife.bind(this);
        setViews();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFbLogger = AppEventsLogger.newLogger(this);
        // Each extra is checked for presence, so a missing key leaves the default in place.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("AMOUNT")) {
            amountStr = getIntent().getStringExtra("AMOUNT");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("TOPUP")) {
            topupAmount = getIntent().getDoubleExtra("TOPUP", 0.00);
        }
        qrCodeResponse = getIntent().getParcelableExtra("qrResponse");
        // A value that is not a number, such as "abc", throws here and leaves amount at 0.0;
        // amountStr itself keeps the raw text.
        try {
            if (!TextUtils.isEmpty(amountStr)) {
                amount = Double.parseDouble(amountStr);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Prepares the progress widgets, input watchers and button handlers, then starts the
     * saved-card fetch, whose callback decides which of the two layouts is shown.
     */
    private void setViews() {
        progressBar.setMax(100);
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);

        cardDetailsCardNumber.addTextChangedListener(new FourDigitCardFormatWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Spaces added by the four-digit formatter are stripped before matching. A 4
                // followed by at least six digits shows the Visa logo, and 51 to 55 followed by at
                // least five digits shows Mastercard. For example, "4111 11" has six digits and
                // stays transparent until a seventh digit is typed.
                String card_number = s.toString().replace(" ", "");
                if (card_number.matches("^4[0-9]{6,}$")) {
                    //visa
                    iv_card_logo.setImageResource(R.drawable.visa);
                } else if (card_number.matches("^5[1-5][0-9]{5,}$")) {
                    //master card
                    iv_card_logo.setImageResource(R.drawable.mastercard);
                } else {
                    // Any other prefix, or too few digits, clears the logo so a stale brand does
                    // not stay on screen.
                    iv_card_logo.setImageResource(android.R.color.transparent);
                }
            }
        });
        cardDetailsCardExpiry.addTextChangedListener(cardExpiryTextWatcher);
        // Created here because getCardDetails starts this dialog at once.
        progressDialog = DialogUtils.getProgressBar(this);
        getCardDetails();
        editCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the read-only card for the entry form without prefilling the form from
                // maskedDetails.
                viewCardContainer.setVisibility(View.GONE);
                btnDone.setVisibility(View.GONE);
                addCardContainer.setVisibility(View.VISIBLE);
                btnEditDone.setVisibility(View.VISIBLE);
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the validate, token, tokenize and save chain in addCard.
        btnEditDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });
        // Starts the top-up; the purchase follows only if the top-up succeeds.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoTopupWallet();
                trackMixpanel("confirmTopUp", "WalletTopUpScreen");
            }
        });
    }

    /**
     * Used only for btnDone. Unlike the no-argument enableButton, these overloads leave the
     * progress dialog alone.
     */
    private void disableButton(Button button) {
        button.setEnabled(false);
        button.setClickable(false);
    }

    private void enableButton(Button button) {
        button.setEnabled(true);
        button.setClickable(true);
    }

    /**
     * Tops up the wallet and, only on a non-null success body, continues to purchaseWithScanPay.
     * btnDone stays disabled while the request runs, which blocks repeat taps.
     */
    private void autoTopupWallet() {
        disableButton(btnDone);
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseToken = AppUtils.getFirebaseAppToken(this);
        JsonObject jsonObject = new JsonObject();
        // A local copy shadows the field, so the minimum is applied per request without changing
        // the stored value. Example: TOPUP 5.0 with a minimum of 10.0 sends 10.0, while TOPUP 25.0
        // sends 25.0.
        double topupAmount = this.topupAmount;
        double minTopup = AppUtils.minTopup();
        if (topupAmount < minTopup) {
            topupAmount = minTopup;
        }
        jsonObject.addProperty("amount", topupAmount);
        // The top-up currency comes from the app setting, whereas the purchase later uses the
        // currency in the QR response.
        jsonObject.addProperty("currency", DAWApp.getInstance().getCurrency());
        NetworkClient.PurchaseAPI.topupWallet(firebaseToken, jsonObject, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    purchaseWithScanPay();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                enableButton(btnDone);
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 only triggers a session token refresh and shows no message. Other HTTP
                // statuses show the top-up error. An error with no response, such as a lost
                // connection, shows nothing.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else {
                        DialogUtils.showErrorMessage(ScanPayAddCardActivity.this, getString(R.string.topup_error));
                    }
                }
            }
        });
    }

    private void trackMixpanel(String eventName, String screenName) {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The formatter uses the default locale, so day and month names follow the device
                // language.
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
                jsonObject.put("date", dateFormat.format(new Date()));
                jsonObject.put("screenName", screenName);
            } catch (Exception e) {

            }
            // The event is still sent if building the properties threw, carrying whatever keys
            // were added before the failure.
            mixpanel.track(eventName, jsonObject);
        }
    }

    /**
     * Sets the Error animation on EditText
     *
     * @param editText - The error edittext
     */
    private void setErrorOnEditText(EditText editText) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edittext_error_shake);
        editText.startAnimation(shake);
    }

    /**
     * Checks the fields in a fixed order (number, name, expiry, CVV) and stops at the first bad
     * field with a shake. Every early exit calls enableButton to undo the disabled button and the
     * dialog started here. Only a fully valid form moves on to getPaymentToken.
     */
    private void addCard() {
        btnEditDone.setEnabled(false);
        btnEditDone.setClickable(false);
        if (!progressDialog.isShowing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        KeyboardUtils.hideSoftInput(this);
        if (CommonUtils.isEmpty(cardDetailsCardNumber)) {
            setErrorOnEditText(cardDetailsCardNumber);
            enableButton();
            return;
        }
        // Sixteen digits are required after spaces are removed, so a fifteen-digit number is
        // rejected here even though the logo watcher may already show a brand.
        if (cardDetailsCardNumber.getText().toString().replace(" ", "").trim().length() < 16) {
            setErrorOnEditText(cardDetailsCardNumber);
            enableButton();
            return;
        }
        if (CommonUtils.isEmpty(cardDetailsCardFirstName)) {
            setErrorOnEditText(cardDetailsCardFirstName);
            enableButton();
            return;
        }
        if (CommonUtils.isEmpty(cardDetailsCardExpiry)) {
            setErrorOnEditText(cardDetailsCardExpiry);
            enableButton();
            return;
        }
        String expiryDate = cardDetailsCardExpiry.getText().toString().trim();
        // The expiry must be at least seven characters and contain a slash, which in practice
        // requires a four-digit year; "MM/YY" is five characters and fails here.
        if (expiryDate.length() >= 7 && expiryDate.contains("/")) {
            String expiryDateArray[] = expiryDate.split("/");
            String mm = "";
            String yyyy = "";
            // A trailing slash, as in "1234567/", splits into a single part and lands in the else
            // branch with the same message.
            if (expiryDateArray.length > 1) {
                mm = expiryDateArray[0];
                yyyy = expiryDateArray[1];
                try {
                    int iMM = Integer.parseInt(mm);
                    int iYYYY = Integer.parseInt(yyyy);
                    // The month must be 1 to 12, and the year must not be below the fixed lower
                    // bound. A non-numeric part such as "ab" throws into the catch below, which
                    // shows the same message.
                    if (iMM < 1 || iMM > 12 || iYYYY < 2018) {
                        setErrorOnEditText(cardDetailsCardExpiry);
                        cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                        enableButton();
                        return;
                    }
                } catch (Exception exp) {
                    setErrorOnEditText(cardDetailsCardExpiry);
                    cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                    enableButton();
                    return;
                }
            } else {
                setErrorOnEditText(cardDetailsCardExpiry);
                cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                enableButton();
                return;
            }
        } else {
            setErrorOnEditText(cardDetailsCardExpiry);
            cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
            enableButton();
            return;
        }

        // The CVV is only checked for presence; its length is not examined.
        if (CommonUtils.isEmpty(cardDetailsCardCvv)) {
            setErrorOnEditText(cardDetailsCardCvv);
            enableButton();
            return;
        }
        getPaymentToken();
    }

    /**
     * Maps Braintree's type label to the names showSavedCard compares against. "MasterCard"
     * becomes "Master Card" and "Visa" stays as it is. Any other label passes through unchanged,
     * so that card gets neither a special background nor a brand image.
     */
    private String getCardType(String cardType) {

        Log.e("TAG", "" + cardType);
        switch (cardType) {
            case "Visa":
                return "Visa";
            case "MasterCard":
                return "Master Card";
            default:
                return cardType;
        }
    }

    /**
     * Sends the fixed "addCard" event for AddCardScreen after a successful server save. It is
     * separate from the two-argument overload used on confirm.
     */
    private void trackMixpanel() {

        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("screenName", "AddCardScreen");
            } catch (Exception e) {

            }
            mixpanel.track("addCard", jsonObject);
        }
    }

    /**
     * Posts the nonce and the masked details. On success it adopts the posted details as the
     * current card and switches to the saved-card view with the confirm button. On failure it
     * shows the authentication error for every status, refreshing the session first on a 401.
     */
    private void saveCardToServer(CardDetails cardDetails) {
        Bundle bundle = new Bundle();
        // These analytics events fire before the request, so they count attempts rather than
        // successful saves.
        mFirebaseAnalytics.logEvent("add_payment_info", bundle);
        mFbLogger.logEvent("add_payment_info");

        if (!progressDialog.isShowing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        String firebaseAppToken = AppUtils.getFirebaseAppToken(this);
        final Trace trace = FirebasePerformance.getInstance().newTrace("saveCardDetails");
        trace.start();

        NetworkClient.CardAPI.saveCardToServer(firebaseAppToken, cardDetails, new Callback<JsonObject>() {
            @Override
            public void success(final JsonObject jsonObject, Response response) {
                enableButton();
                trackMixpanel();
                trace.stop();
                // This is the same object saveCard filled in, with expieryDate already replaced by
                // the slash-free form that showSavedCard expects.
                maskedDetails = cardDetails.maskedDetails;
                header2.setVisibility(View.INVISIBLE);
                showSavedCard();
                enableButton();
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                enableButton();
                if (error != null && error.getResponse() != null) {

                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
                DialogUtils.showErrorMessage(ScanPayAddCardActivity.this, getString(R.string.fail_to_authenticate_card));
            }
        });
    }

    /**
     * Runs once a client token has arrived. It builds the masked details from the form and hands
     * the card to Braintree. The nonce listener continues to saveCardToServer, and a Braintree
     * error shows the authentication message.
     */
    private void saveCard() {
        String cardNumber = cardDetailsCardNumber.getText().toString().replace(" ", "").trim();
        String name = cardDetailsCardFirstName.getText().toString().trim();
        // Example: "X Y Z" gives first name "X" and last name "Y Z", because everything after the
        // first word is kept and trimmed. A single word leaves the last name empty.
        String[] nameArray = name.split(" ");
        String firstName = "";
        String lastName = "";
        if (nameArray.length > 0) {
            firstName = nameArray[0];
        }
        if (nameArray.length > 1) {
            lastName = name.substring(name.indexOf(firstName) + firstName.length());
        }
        maskedDetails = new MaskedDetails();
        maskedDetails.payerLastName = lastName.trim();
        maskedDetails.payerFirstName = firstName.trim();
        String cardLastFour;
        try {
            // Fewer than four digits makes substring throw. addCard already demands sixteen
            // digits, so this is a second guard.
            cardLastFour = cardNumber.substring(cardNumber.length() - 4);
        } catch (Exception exception) {

            enableButton();
            return;
        }
        maskedDetails.cardLastFour = cardLastFour;
        if (!progressDialog.isShowing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        // mm and yyyy stay empty when there is no slash, but addCard has already required one.
        String expiry = cardDetailsCardExpiry.getText().toString().trim();
        String expiryDateArray[] = expiry.split("/");
        String mm = "";
        String yyyy = "";
        if (expiryDateArray.length > 1) {
            mm = expiryDateArray[0];
            yyyy = expiryDateArray[1];
        }
        // For now this stores the form text with its slash. The nonce listener replaces it with mm
        // followed by yyyy, the slash-free form the server receives and showSavedCard later
        // splits.
        maskedDetails.expieryDate = cardDetailsCardExpiry.getText().toString().trim();
        String expiryDate = mm + "/" + yyyy;
        expiry = mm + yyyy;
        final String expiryDateToPost = expiry;

        // Braintree receives the expiry as mm/yyyy and the CVV text as typed; spaces are removed
        // from the number only.
        CardBuilder cardBuilder = new CardBuilder()
                .cardNumber(cardNumber)
                .expirationDate(expiryDate)
                .cvv(cardDetailsCardCvv.getText().toString());

        // Single-slot holder for the fragment. It stays null when no token is held or when
        // creation throws.
        final BraintreeFragment[] braintreeFragment = {null};
        PaymentMethodNonceCreatedListener listener = new PaymentMethodNonceCreatedListener() {
            @Override
            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                CardDetails cardDetails = new CardDetails();
                cardDetails.nonce = paymentMethodNonce.getNonce();
                maskedDetails.cardType = getCardType(paymentMethodNonce.getTypeLabel());
                maskedDetails.expieryDate = expiryDateToPost;
                cardDetails.maskedDetails = maskedDetails;
                // Connectivity is checked only after tokenizing, so the offline message appears
                // after Braintree has already produced a nonce.
                if (NetworkUtils.isNetworkConnected(ScanPayAddCardActivity.this)) {
                    saveCardToServer(cardDetails);
                } else {
                    enableButton();
                    DialogUtils.stopCircularProgress(progressDialog);
                    DialogUtils.showErrorMessage(ScanPayAddCardActivity.this, getString(R.string.connection_error));
                }
            }
        };
        BraintreeErrorListener errorListener = new BraintreeErrorListener() {
            @Override
            public void onError(Exception error) {
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(ScanPayAddCardActivity.this, getString(R.string.fail_to_authenticate_card));
                enableButton();
            }
        };
        // Both listeners are attached only when a fragment is created from a non-empty token.
        if (paymentTokenFromServer != null && !paymentTokenFromServer.isEmpty()) {
            try {
                braintreeFragment[0] = BraintreeFragment.newInstance(this, paymentTokenFromServer);
                braintreeFragment[0].addListener(listener);
                braintreeFragment[0].addListener(errorListener);
            } catch (InvalidArgumentException e) {
                enableButton();
                Log.e("##ERROR", " FSPACTIVITY LINE 311#######");
                Log.e("ERR", "" + e.getMessage());
            }
        } else {
            enableButton();
            Log.e("##ERROR IN SAVING CARD", "#####CHECK SAVE CARD FLOW");
        }

        try {
            // If tokenizing throws, the entry button is re-enabled and a generic message is shown.
            // Otherwise results arrive through the listeners above.
            Card.tokenize(braintreeFragment[0], cardBuilder);
        } catch (Exception e) {
            enableButton();
            showToast(this, "Unable to add card. Please try again later");
        }
    }

    /**
     * Despite its name, this shows the error dialog. The context must be an Activity for the cast.
     */
    protected void showToast(Context context, String message) {
        DialogUtils.showErrorMessage((Activity) context, message);
    }

    /**
     * Undoes the state addCard sets: it re-enables the save-card button and stops the dialog only
     * if it is showing. That makes a second call harmless, as in saveCardToServer's success path.
     */
    private void enableButton() {
        btnEditDone.setEnabled(true);
        btnEditDone.setClickable(true);
        if (progressDialog.isShowing()) {
            DialogUtils.stopCircularProgress(progressDialog);
        }
    }

    /**
     * Requests a client token with an empty parameter map. A non-null body must contain
     * "clientToken", which is stored and used at once by saveCard. On failure the entry button is
     * restored and a 401 refreshes the session, with no message shown.
     */
    private void getPaymentToken() {
        String firebaseAppToken = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> map = new HashMap<>();
        final Trace trace = FirebasePerformance.getInstance().newTrace("getClientToken");
        trace.start();
        NetworkClient.CardAPI.getClientToken(firebaseAppToken, map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                if (jsonObject != null) {
                    paymentTokenFromServer = jsonObject.get("clientToken").getAsString();
                    saveCard();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                enableButton();
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    /**
     * Gets the card details
     */
    private void getCardDetails() {
        // Decides the starting layout: a saved card is shown read-only, while an unsaved card or a
        // server failure shows the entry form. The dialog started here is stopped on both paths.
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseAppToken = AppUtils.getFirebaseAppToken(this);
        final Trace trace = FirebasePerformance.getInstance().newTrace("getCardDetails");
        trace.start();

        HashMap<String, String> map = new HashMap<>();
        NetworkClient.CardAPI.getCardDetails(firebaseAppToken, map, new Callback<JsonObject>() {
            @Override
            public void success(final JsonObject jsonObject, Response response) {
                trace.stop();
                header.setVisibility(View.VISIBLE);
                // The body must carry "isCardSaved". When it is true, "maskedDetails" is parsed
                // into the shared field before showSavedCard reads it.
                boolean isCardSaved = jsonObject.get("isCardSaved").getAsBoolean();
                if (isCardSaved) {
                    maskedDetails = new Gson().fromJson(jsonObject.get("maskedDetails"), MaskedDetails.class);
                    showSavedCard();
                } else {
                    showEmptyCard();
                }
                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                Log.e("######## CARD DETAILS", " FETCH ERROR#######");
                showEmptyCard();
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    /**
     * Switches to the read-only card and the confirm button. The card type string picks the
     * background and the brand image; only "Visa" and "Master Card" match, the values getCardType
     * produces.
     */
    private void showSavedCard() {
        viewCardContainer.setVisibility(View.VISIBLE);
        btnDone.setVisibility(View.VISIBLE);

        addCardContainer.setVisibility(View.GONE);
        btnEditDone.setVisibility(View.GONE);

        // The cast requires the button's parent to be a ConstraintLayout. The bias is set here
        // even though the button is hidden, in contrast with the 0.5 used by showEmptyCard.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnEditDone.getLayoutParams();
        params.horizontalBias = 0.2f;
        btnEditDone.setLayoutParams(params);

        Log.e("TAG", maskedDetails.cardType);
        if ("Visa".equals(maskedDetails.cardType)) {
            // Context.getDrawable needs API 21 or higher, so older devices keep the default
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewCardContainer.setBackground(getDrawable(R.drawable.payment_bg_blue_card));
            }
        } else if ("Master Card".equals(maskedDetails.cardType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewCardContainer.setBackground(getDrawable(R.drawable.payment_bg_dark_card));
            }
        }

        cardNumberTv.setText(maskedDetails.getMaskedNumber());
        cardHolderName.setText(maskedDetails.getFullName());
        String expiryDate = "";
        if (maskedDetails.expieryDate != null) {
            // The stored expiry is mm followed by a four-digit year. A slash goes four characters
            // from the end, so a six-character "MMYYYY" becomes "MM/YYYY". The value must be at
            // least four characters long.
            expiryDate = new StringBuilder(maskedDetails.expieryDate).insert(maskedDetails.expieryDate.length() - 4, "/").toString();
        }
        expiryDateTv.setText(expiryDate);
        if ("Visa".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.visa_transparent);
        } else if ("Master Card".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.mastercard_transparent);
        }
    }

    /**
     * Shows the entry form with its save button centred and hides the saved card and the confirm
     * button.
     */
    private void showEmptyCard() {
        viewCardContainer.setVisibility(View.GONE);
        btnDone.setVisibility(View.GONE);

        addCardContainer.setVisibility(View.VISIBLE);
        btnEditDone.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnEditDone.getLayoutParams();
        params.horizontalBias = 0.5f;
        btnEditDone.setLayoutParams(params);
    }

    /**
     * Pays the merchant from the wallet after a successful top-up. The request takes amountStr as
     * received, the currency and merchant code from qrCodeResponse, and coordinates from the app's
     * current location, so both qrCodeResponse and that location must be set.
     */
    private void purchaseWithScanPay() {
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseAppToken = AppUtils.getFirebaseAppToken(this);
        ScanPayPurchaseRequestBody body = new ScanPayPurchaseRequestBody();
        body.amount = amountStr;
        body.currency = qrCodeResponse.getWalletBasicInfo().getCurrency();
        body.currencySymbol = qrCodeResponse.getWalletBasicInfo().getCurrencySymbol();
        body.latitude = DAWApp.getInstance().getLocation().getLatitude();
        body.longitude = DAWApp.getInstance().getLocation().getLongitude();
        body.merchantCode = qrCodeResponse.getMerchantDetails().getMerchantCode();
        body.purchaseType = "WALLET";
        NetworkClient.mobileApi.purchaseWithScanpay(firebaseAppToken, body, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                enableButton(btnDone);
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // The body is reparsed from its JSON text into PostPaymentResponse and passed
                    // to the receipt under the same "qrResponse" key this activity reads on start.
                    PostPaymentResponse postPaymentResponse = new Gson().fromJson(jsonObject + "", PostPaymentResponse.class);
                    Intent intent = new Intent(ScanPayAddCardActivity.this, PaymentReceiptStatusActivity.class);
                    intent.putExtra("status", "payment_success");
                    intent.putExtra("qrResponse", postPaymentResponse);
                    startActivity(intent);
                    // Only success closes this screen. Failure opens the receipt on top and leaves
                    // this activity in the back stack.
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                enableButton(btnDone);
                DialogUtils.stopCircularProgress(progressDialog);
                Intent intent = new Intent(ScanPayAddCardActivity.this, PaymentReceiptStatusActivity.class);
                intent.putExtra("status", "payment_failure");
                startActivity(intent);
            }
        });
    }

    /**
     * Adds or removes the slash after the month while the user types. Both checks act only when
     * the text is exactly three characters long, the only length under five that is divisible by
     * three.
     */
    private TextWatcher cardExpiryTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A slash typed as the third character, as in "12/", is removed, leaving "12". The
            // edit runs this watcher again at length two, where nothing happens.
            if (editable.length() > 0 && editable.length() < 5 && (editable.length() % 3) == 0) {
                final char c = editable.charAt(editable.length() - 1);
                if ('/' == c) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            }
            // A third digit with no slash yet, as in "123", gets a slash inserted before it to
            // become "12/3". The nested call sees length four and stops.
            if (editable.length() > 0 && editable.length() < 5 && (editable.length() % 3) == 0) {
                char c = editable.charAt(editable.length() - 1);
                if (Character.isDigit(c) && TextUtils.split(editable.toString(), "/").length < 2) {
                    editable.insert(editable.length() - 1, "/");
                }
            }
        }
    };
}
