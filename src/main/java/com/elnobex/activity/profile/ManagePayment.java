/*
 * Shows the user's saved payment card in masked form or, when there is none, a form for entering a
 * new one. onCreate builds the views and fetches the card details, and the response picks one of
 * two views: showSavedCard fills the card panel, while showEmptyCard shows the entry form and
 * requests a Braintree client token. Adding a card checks the form fields, turns the card into a
 * nonce through Braintree using that token, sends the nonce with masked details to the server, and
 * then shows the saved card. Deleting a card calls the server and returns to the entry form. The
 * paths share paymentTokenFromServer, maskedDetails, progressDialog and the enabled state of the
 * add and delete buttons, which each path turns back on when it finishes.
 */
package com.elnobex.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CardDetails;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FourDigitCardFormatWatcher;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ManagePayment extends AppCompatActivity {

    /**
     * Input fields of the add-card form. They are read again by both addCard (to check them) and
     * saveCard (to build the card).
     */
    private TextInputEditText card_details_card_number, card_details_card_first_name, card_details_card_expiry,card_details_card_cvv;
    private Button btnAdd, btnDelete;
    private RelativeLayout viewCardContainer, addCardContainer;
    private ImageView imgBrand;
    private ImageView iv_card_logo;
    private TextView card_number_tv, card_holder_name, expiry_date_tv;
    private Dialog progressDialog;
    /**
     * Set only when getPaymentToken succeeds and null until then. saveCard can create a
     * BraintreeFragment only when this holds a non-empty value.
     */
    private String paymentTokenFromServer = null;
    private boolean isSandBox = false;
    /**
     * Filled from the server response in getCardDetails, or built fresh in saveCard from the form.
     * showSavedCard reads it without a null check, so it must be set before that call.
     */
    private MaskedDetails maskedDetails;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AppEventsLogger mFbLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_payment);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("");
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            ab.setElevation(0);
            ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(this);

        // initViews must run before getCardDetails, because the request callbacks use
        // progressDialog and the views it looks up.
        initViews();
        DAHelper.trackMixpanel("screenView", "ManageCard");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        mFbLogger = AppEventsLogger.newLogger(this);



        // Without a network no request is sent, so neither showSavedCard nor showEmptyCard runs
        // and no client token is fetched for this visit.
        if (NetworkUtils.isNetworkConnected(this))
            getCardDetails();
        else
            DialogUtils.showErrorMessage(this, getString(R.string.connection_error));

        // Tapping the background of the screen closes the soft keyboard.
        findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(ManagePayment.this);
            }
        });


    }

    /**
     * Looks up every view, creates the progress dialog and attaches the click and text listeners;
     * all other methods rely on these fields.
     */
    private void initViews() {
        progressDialog = DialogUtils.getProgressBar(ManagePayment.this);
        addCardContainer = findViewById(R.id.addCardContainer);
        viewCardContainer = findViewById(R.id.viewCardContainer);
        imgBrand = findViewById(R.id.imgBrand);
        card_number_tv = findViewById(R.id.card_number_tv);
        card_holder_name = findViewById(R.id.card_holder_name);
        expiry_date_tv = findViewById(R.id.expiry_date_tv);

        card_details_card_number = findViewById(R.id.card_details_card_number);
        card_details_card_first_name = findViewById(R.id.card_details_card_first_name);
        card_details_card_expiry = findViewById(R.id.card_details_card_expiry);
        card_details_card_cvv = findViewById(R.id.card_details_card_cvv);

        iv_card_logo = findViewById(R.id.iv_card_logo);

        btnAdd = findViewById(R.id.btnAdd);
        btnDelete = findViewById(R.id.btnDelete);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCard();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the request so repeated taps cannot send more
                // deletes; both deleteCard callbacks turn it back on.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    btnDelete.setEnabled(false);
                    deleteCard();
                } else{
                    btnDelete.setEnabled(true);
                    DialogUtils.showErrorMessage(ManagePayment.this, getString(R.string.connection_error));
                }
            }
        });

        // The base watcher runs first, then spaces are removed so the brand test sees digits only.
        // Visa needs a leading 4 and at least 7 digits in all, and Mastercard needs 51 to 55
        // followed by at least 5 more digits. For example, "4111 111" becomes "4111111" (7 digits)
        // and shows the Visa logo, while "411111" (6 digits) clears the logo.
        card_details_card_number.addTextChangedListener(new FourDigitCardFormatWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String value = s.toString().replace(" ", "");
                if(value.matches("^4[0-9]{6,}$")) {
                    iv_card_logo.setImageResource(R.drawable.visa);
                } else if(value.matches("^5[1-5][0-9]{5,}$")) {
                    iv_card_logo.setImageResource(R.drawable.mastercard);
                } else{
                    iv_card_logo.setImageResource(android.R.color.transparent);
                }
            }
        });


        card_details_card_expiry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                card_details_card_expiry.setError(null);
                // The slash is added when the trimmed text reaches two characters through a
                // single-character insert, so typing "0" then "1" gives "01/". Deletions have a
                // count of 0 and never add it. The append starts this watcher again, but the text
                // is then 3 characters long, so nothing more is appended.
                if (card_details_card_expiry.getText().toString().trim().length() == 2 && count == 1) {
                    card_details_card_expiry.append("/");
                }
            }

            @Override
            public void afterTextChanged(Editable editableCard) {
                String expiry = editableCard.toString();
                // Handles text that arrives with no slash, such as a pasted "122025". The slash
                // goes after the first two characters, giving "12/2025", and the cursor moves to
                // the end. The setText call starts this watcher again, but the new text contains
                // "/", so it stops there.
                if (expiry.length() > 2 && expiry.contains("/") == false) {
                    String beforeSlashExpiry = expiry.substring(0, 2);
                    String afterSlashExpiry = expiry.substring(2, expiry.length());
                    String correctedExpiry = beforeSlashExpiry + "/" + afterSlashExpiry;
                    card_details_card_expiry.setText(correctedExpiry);
                    card_details_card_expiry.setSelection(correctedExpiry.length());
                }
            }
        });

    }

    /**
     * Used when no card is saved, when the card fetch fails, and after a delete succeeds. Each
     * time it also fetches a new client token, which saveCard needs later.
     */
    private void showEmptyCard() {
        //show add card screen
        viewCardContainer.setVisibility(View.GONE);
        addCardContainer.setVisibility(View.VISIBLE);
        btnAdd.setVisibility(View.VISIBLE);
        btnDelete.setVisibility(View.GONE);
        if(NetworkUtils.isNetworkConnected(getApplicationContext()))
            getPaymentToken();
        else
            DialogUtils.showErrorMessage(ManagePayment.this, getString(R.string.connection_error));
    }

    private void showSavedCard() {

        Log.e("TAG", maskedDetails.cardType);

        // getDrawable(int) needs API 21 or later, so older devices keep the layout's own
        // background. Card types other than "Visa" and "Master Card" also keep the default
        // background and brand image.
        if ("Visa".equals(maskedDetails.cardType)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewCardContainer.setBackground(getDrawable(R.drawable.payment_bg_blue_card));
            }
        }else if ("Master Card".equals(maskedDetails.cardType)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewCardContainer.setBackground(getDrawable(R.drawable.payment_bg_dark_card));
            }
        }

        card_number_tv.setText(maskedDetails.getMaskedNumber());
        card_holder_name.setText(maskedDetails.getFullName());
        String expiryYear = "";

        // The stored expiry is month followed by a four-digit year with no slash, so "/" goes in
        // before the last four characters. For example, "122025" becomes "12/2025".
        if (null != maskedDetails.expieryDate) {
            expiryYear = maskedDetails.expieryDate;
            expiryYear = new StringBuilder(expiryYear).insert(expiryYear.length()-4, "/").toString();
        }

        expiry_date_tv.setText(expiryYear);
        if ("Visa".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.visa_transparent);
        } else if("Master Card".equals(maskedDetails.cardType)){
            imgBrand.setImageResource(R.drawable.mastercard_transparent);
        }

        btnAdd.setVisibility(View.GONE);
        btnDelete.setVisibility(View.VISIBLE);
        addCardContainer.setVisibility(View.GONE);
        viewCardContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Only shakes the field; the callers decide whether to add an error message.
     */
    private void setErrorOnEditText(EditText edtText) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edittext_error_shake);
        edtText.startAnimation(shake);
    }

    //Call add card API
    private void addCard() {
        // The button stays disabled while checks run. Each failing check turns it back on and
        // returns, and on success it stays off until saveCard or its callbacks turn it back on.
        btnAdd.setEnabled(false);
        KeyboardUtils.hideSoftInput(this);
        //Check for the card details
        if (CommonUtils.isEmpty(card_details_card_number)) {
            setErrorOnEditText(card_details_card_number);
            btnAdd.setEnabled(true);
            return;
        } else {
            // At least 16 digits are required once spaces are removed, so a 15-digit number is
            // rejected here.
            if (card_details_card_number.getText().toString().replace(" ", "").trim().length() < 16) {
                setErrorOnEditText(card_details_card_number);
                btnAdd.setEnabled(true);
                return;
            }
        }
        if (CommonUtils.isEmpty(card_details_card_first_name)) {
            setErrorOnEditText(card_details_card_first_name);
            btnAdd.setEnabled(true);
            return;
        }
        if (CommonUtils.isEmpty(card_details_card_expiry)) {
            setErrorOnEditText(card_details_card_expiry);
            btnAdd.setEnabled(true);
            return;
        } else {
            String expieryDate = card_details_card_expiry.getText().toString().trim();
            // The expiry must be in MM/YYYY form with at least 7 characters and a slash, so
            // "12/25" (5 characters) is rejected.
            if (expieryDate.length() < 7 || !expieryDate.contains("/")) {
                setErrorOnEditText(card_details_card_expiry);
                card_details_card_expiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                btnAdd.setEnabled(true);
                return;
            } else {
                // The month must be 1 to 12 and the year 2018 or later. Parts that are not numbers
                // throw in parseInt and end in the catch with the same error. For example,
                // "13/2025" fails on the month and "12/2017" fails on the year.
                String[] splitter = expieryDate.split("/");
                if (splitter.length > 1) {
                    String month = splitter[0];
                    String year = splitter[1];
                    try {
                        int intMonth = Integer.parseInt(month);
                        int intYear = Integer.parseInt(year);
                        if (intMonth < 1 || intMonth > 12 || intYear < 2018) {
                            setErrorOnEditText(card_details_card_expiry);
                            card_details_card_expiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                            btnAdd.setEnabled(true);
                            return;
                        }
                    } catch (Exception ex) {
                        setErrorOnEditText(card_details_card_expiry);
                        card_details_card_expiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                        btnAdd.setEnabled(true);
                        return;
                    }
                } else {
                    setErrorOnEditText(card_details_card_expiry);
                    card_details_card_expiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));

                    btnAdd.setEnabled(true);
                    return;
                }
            }
        }
        // The CVV is only checked for being non-empty; its length and digits are not checked.
        if (CommonUtils.isEmpty(card_details_card_cvv)) {
            setErrorOnEditText(card_details_card_cvv);
            btnAdd.setEnabled(true);
            return;
        }

        // Reached only when every check has passed.
        saveCard();
    }

    //Delete the card details
    private void deleteCard() {
        // The progress dialog starts only if it is not already showing. The delete request sends
        // an empty parameter map and relies on the auth token alone.
        if (!progressDialog.isShowing())
            DialogUtils.startCircularProgress(progressDialog);

        String authToken;
        authToken = AppUtils.getFirebaseAppToken(this);


        HashMap<String, String> params = new HashMap<String, String>();
        Trace myTraceDeleteCardDetail = FirebasePerformance.getInstance().newTrace("deleteCardDetails");
        myTraceDeleteCardDetail.start();
        NetworkClient.CardAPI.deleteCardDetails(authToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTraceDeleteCardDetail.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                showEmptyCard();
                btnDelete.setEnabled(true);

            }

            @Override
            public void failure(RetrofitError error) {
                myTraceDeleteCardDetail.stop();
                btnDelete.setEnabled(true);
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

    //Get Payment token from the server
    private void getPaymentToken() {
        String authToken;
        authToken = AppUtils.getFirebaseAppToken(this);


        HashMap<String, String> params = new HashMap<String, String>();
        Trace myTraceGetClientToken = FirebasePerformance.getInstance().newTrace("getClientToken");
        myTraceGetClientToken.start();
        NetworkClient.CardAPI.getClientToken(authToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTraceGetClientToken.stop();
                if (null != jsonObject) {
                    // The response must contain a "clientToken" string; that value is what
                    // BraintreeFragment.newInstance receives in saveCard.
                    paymentTokenFromServer = jsonObject.get("clientToken").getAsString();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTraceGetClientToken.stop();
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

    //Get the user card details (masked)
    private void getCardDetails() {
        // Starts the spinner shown for the first load; both callbacks stop it.
        DialogUtils.startCircularProgress(progressDialog);
        String authToken;
        authToken = AppUtils.getFirebaseAppToken(this);



        HashMap<String, String> params = new HashMap<String, String>();
        Trace myTraceGetCardDetail = FirebasePerformance.getInstance().newTrace("getCardDetails");
        myTraceGetCardDetail.start();
        NetworkClient.CardAPI.getCardDetails(authToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTraceGetCardDetail.stop();
                //Check if the card is saved or not.
                boolean isCardSaved = jsonObject.get("isCardSaved").getAsBoolean();

                // The "isCardSaved" flag picks the view: true parses "maskedDetails" with Gson
                // into the shared field and shows it, and false shows the entry form.
                if (isCardSaved) {
                    Gson gson = new Gson();
                    maskedDetails = gson.fromJson(jsonObject.get("maskedDetails"), MaskedDetails.class);
                    showSavedCard();
                } else {
                    showEmptyCard();
                }
                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError error) {
                myTraceGetCardDetail.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                Log.e("######## CARD DETAILS"," FETCH ERROR#######");
                // A failed fetch falls back to the entry form, so the user can still add a card.
                showEmptyCard();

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

    /**
     * Sends the "addCard" event only when the app has a Mixpanel instance. If putting the property
     * fails, the event is still sent without it.
     */
    private void trackMixpanel(){
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if(null != mixpanelAPI) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("screenName", "AddCardScreen");
            } catch (Exception e) {
                //Empty
            }
            mixpanelAPI.track("addCard", properties);
        }
    }

    //Save the card details to the server
    private void saveCardToServer(final CardDetails cardDetails) {
        /*SAVE CARD*/
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle);

        mFbLogger.logEvent("add_payment_info");


        if (!progressDialog.isShowing())
            DialogUtils.startCircularProgress(progressDialog);

        String authToken;
        authToken = AppUtils.getFirebaseAppToken(this);


        Trace myTraceSaveCardDetails = FirebasePerformance.getInstance().newTrace("saveCardDetails");
        myTraceSaveCardDetails.start();

        NetworkClient.CardAPI.saveCardToServer(authToken, cardDetails, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTraceSaveCardDetails.stop();
                trackMixpanel();
                // The saved card is shown from the locally built masked details, not from the
                // server response, which is not read.
                maskedDetails = cardDetails.maskedDetails;
                 showSavedCard();
                DialogUtils.stopCircularProgress(progressDialog);
                btnAdd.setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {
                myTraceSaveCardDetails.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                btnAdd.setEnabled(true);

                if(null != error) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
                // Every failure shows the card error message. A 401 status also refreshes the
                // token first.
                DialogUtils.showErrorMessage(ManagePayment.this, getString(R.string.fail_to_authenticate_card));

            }
        });

    }

    /**
     * Turns the Braintree label "MasterCard" into "Master Card", the string showSavedCard compares
     * against. "Visa" and any other label pass through unchanged.
     */
    private String getCardType(String typeLabel) {
Log.e("TAG",""+typeLabel);
        switch (typeLabel){
            case "MasterCard":return "Master Card";
            case "Visa":return "Visa";
            default : return typeLabel;
        }

    }

    //Save the card details to the braintree server and return the Payment nonce
    private void saveCard() {

        final String cardNumber = card_details_card_number.getText().toString().replace(" ", "").trim();
        String fullName = card_details_card_first_name.getText().toString().trim();
        // The first word is the first name, and everything after its first occurrence is the last
        // name. For example, "Ana Maria Lopez" gives "Ana" and "Maria Lopez" once trimmed. A
        // single word leaves the last name empty.
        String[] names = fullName.split(" ");
        String firstName = "";
        String lastName = "";
        if (names.length > 0) {
            firstName = names[0];
            if (names.length > 1) {
                lastName = fullName.substring(fullName.indexOf(firstName) + firstName.length());
            }
        }
        maskedDetails = new MaskedDetails();
        maskedDetails.payerLastName = lastName.trim();
        maskedDetails.payerFirstName = firstName.trim();
        // Only the last four digits are kept for display. A 16-digit number gives a masking length
        // of 12 and its final four digits. A number shorter than four digits makes substring
        // throw, which turns the button back on and stops.
        int maskingLength = cardNumber.length() - 4;
        String lastDigits = "";
        try {
            lastDigits = cardNumber.substring(maskingLength);
            maskedDetails.cardLastFour = lastDigits;
        } catch (Exception e) {
            btnAdd.setEnabled(true);
            return;
        }
        if (!progressDialog.isShowing())
            DialogUtils.startCircularProgress(progressDialog);
        BraintreeFragment mBraintreeFragment = null;
        String month = "";
        String year = "";
        String expieryFull = "";
        // The expiry is split again into month and year. If there is no slash, both stay empty.
        String expieryDate = card_details_card_expiry.getText().toString().trim();
        String[] splitter = expieryDate.split("/");

        if (splitter.length > 1) {
            month = splitter[0];
            year = splitter[1];
        }

        // This raw "MM/YYYY" value is replaced in the nonce listener with month plus year and no
        // slash. That is the form showSavedCard re-formats.
        maskedDetails.expieryDate = card_details_card_expiry.getText().toString().trim();

        expieryDate = month + "/" + year;
        expieryFull = month + year;


        final String expiryDateCard = expieryFull;
        // Braintree receives the expiry as month "/" year and the CVV exactly as typed.
        CardBuilder cardBuilder = new CardBuilder().cardNumber(cardNumber).expirationDate(expieryDate).cvv(card_details_card_cvv.getText().toString());

        // Runs after Braintree returns a nonce. It attaches the card type and the slash-free
        // expiry, then sends everything to the server only if the network is still connected;
        // otherwise it stops the spinner and turns the button back on.
        PaymentMethodNonceCreatedListener paymentListener = new PaymentMethodNonceCreatedListener() {
            @Override
            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                CardDetails cardDetails = new CardDetails();
                cardDetails.nonce = paymentMethodNonce.getNonce();
                maskedDetails.cardType = getCardType(paymentMethodNonce.getTypeLabel());
                maskedDetails.expieryDate = expiryDateCard;
                cardDetails.maskedDetails = maskedDetails;
                if(NetworkUtils.isNetworkConnected(getApplicationContext()))
                    saveCardToServer(cardDetails);
                else{
                    btnAdd.setEnabled(true);
                    DialogUtils.stopCircularProgress(progressDialog);
                    DialogUtils.showErrorMessage(ManagePayment.this, getString(R.string.connection_error));
                }
            }
        };
        // A Braintree tokenization error stops the spinner, shows the card error and turns the
        // button back on.
        BraintreeErrorListener errorListener = new BraintreeErrorListener() {
            @Override
            public void onError(Exception error) {
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(ManagePayment.this, getString(R.string.fail_to_authenticate_card));
                btnAdd.setEnabled(true);
            }
        };

        // The fragment and its listeners are set up only with a non-empty client token. Without
        // one, or if newInstance throws, mBraintreeFragment stays null.
        if (paymentTokenFromServer != null && !paymentTokenFromServer.isEmpty()) {
            try {
                mBraintreeFragment = BraintreeFragment.newInstance(this, paymentTokenFromServer);

                mBraintreeFragment.addListener(paymentListener);
                mBraintreeFragment.addListener(errorListener);
            } catch (InvalidArgumentException e) {
                Log.e("##ERROR", " FSPACTIVITY LINE 311#######");
                Log.e("ERR",""+e.getMessage());
            }
        } else {
            Log.e("##ERROR IN SAVING CARD", "#####CHECK SAVE CARD FLOW");
        }

        try {
            // Tokenization reports its result through the listeners above. Any exception thrown
            // here, including one caused by a null fragment, resets the spinner and button and
            // shows a message.
            Card.tokenize(mBraintreeFragment, cardBuilder);
        } catch (Exception e) {
            DialogUtils.stopCircularProgress(progressDialog);
            btnAdd.setEnabled(true);
            showToast(this, "Unable to add card. Please try again later");
        }

    }


    /**
     * Despite its name, this shows DialogUtils' error message, not a toast, and the context must
     * be an Activity because of the cast.
     */
    protected void showToast(Context context, String message) {
        DialogUtils.showErrorMessage((Activity) context, message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow closes the screen. The method returns true for every item, so all menu
        // selections count as handled.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
