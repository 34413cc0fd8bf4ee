/*
 * Collects card details in a payment flow, validates them locally, turns them into a Braintree
 * nonce using a client token from the helper, and saves that nonce with masked card data to the
 * server. Pressing the done button runs addCard, which validates the fields and calls saveCard.
 * The nonce listener then calls saveCardToServer, whose success calls showCard and sets cardSaved.
 * Once cardSaved is set, the next press either closes the screen and opens the ID confirmation
 * dialog or, in topup mode, tops up the wallet by the shortfall against the price. The
 * maskedDetails field is shared by the save and display steps, and a progress dialog runs while
 * requests are pending.
 */
package com.elnobex.fragment.fsp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CardDetails;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.dialogs.IDConfirmDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FourDigitCardFormatWatcher;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the click listener itself, so onClick handles the done button; all state lives in
 * fields set by getInstance or bound in onViewCreated.
 */
public class EnterCardDetailsFragment extends BaseFSPFragment implements View.OnClickListener {
    private PatientDetailsListener listener;
    private Dialog circularProgress;
    private RelativeLayout addCardContainer;
    private RelativeLayout viewCardContainer;
    private FSPFragmentHelper fragmentHelper;
    /**
     * Set only by showCard after a successful save; onClick reads it to choose between validating
     * a new card and confirming the saved one.
     */
    boolean cardSaved = false;
    /**
     * When true, confirming a saved card tops up the wallet instead of closing the screen; it is
     * cleared after a successful top-up.
     */
    private boolean topup;
    private TextView enter_card_details_title;
    private ImageView imgBrand;
    private TextView card_number_tv, card_holder_name, expiry_date_tv;
    /**
     * Built in saveCard, completed in the nonce callback, sent with the card details and read back
     * by showCard to render the saved card.
     */
    private MaskedDetails maskedDetails;
    /**
     * Price the payment must cover; autoTopupWallet derives the top-up amount from it.
     */
    private double final_price;
    Button doneBtn;
    ImageView iv_card_logo;
    TextInputEditText cardNumber;
    TextInputEditText cardName;
    TextView cardNumberTv;
    TextView cardNameTv;
    TextView cardCvvTv;
    TextView cardExpTv;
    TextInputEditText cardCvv;
    TextInputEditText cardExp;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;

    /**
     * Injects the helper, listener, price and mode straight into fields rather than an argument
     * bundle, so these values exist only on the instance created here.
     */
    public static EnterCardDetailsFragment getInstance(FSPFragmentHelper helper, PatientDetailsListener listenerReference, double final_price, boolean topup) {
        EnterCardDetailsFragment enterCardDetailsFragment = new EnterCardDetailsFragment();
        enterCardDetailsFragment.fragmentHelper = helper;
        enterCardDetailsFragment.listener = listenerReference;
        enterCardDetailsFragment.final_price = final_price;
        enterCardDetailsFragment.topup = topup;
        return enterCardDetailsFragment;
    }

    @Override
    public int getMyViewResource() {
        return R.layout.activity_enter_card;
    }

    @Override
    protected void getDAUserDetails() {
        // Copies the user details held by the helper into the inherited daUser field.
        this.daUser = fragmentHelper.getDAUserDetails();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress dialog is created once here and reused by each save attempt.
        circularProgress = DialogUtils.getProgressBar(getActivity());
        addCardContainer = view.findViewById(R.id.addCardContainer);
        viewCardContainer = view.findViewById(R.id.viewCardContainer);
        enter_card_details_title = view.findViewById(R.id.enter_card_details_title);
        imgBrand = view.findViewById(R.id.imgBrand);
        card_number_tv = view.findViewById(R.id.card_number_tv);
        card_holder_name = view.findViewById(R.id.card_holder_name);
        expiry_date_tv = view.findViewById(R.id.expiry_date_tv);
        doneBtn = view.findViewById(R.id.card_details_fragment_done_btn);
        iv_card_logo = view.findViewById(R.id.iv_card_logo);
        cardNumber = view.findViewById(R.id.card_details_card_number);
        cardName = view.findViewById(R.id.card_details_card_first_name);
        cardCvv = view.findViewById(R.id.card_details_card_cvv);
        cardExp = view.findViewById(R.id.card_details_card_expiry);

        cardNumberTv = view.findViewById(R.id.card_details_number_tv);
        cardNameTv = view.findViewById(R.id.card_details_name_tv);
        cardCvvTv = view.findViewById(R.id.card_details_cvv_tv);
        cardExpTv = view.findViewById(R.id.card_details_exp_tv);

        doneBtn.setOnClickListener(this);
        // Besides the four-digit grouping done by the parent watcher, this shows a brand logo
        // based on the digits typed so far.
        cardNumber.addTextChangedListener(new FourDigitCardFormatWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Spaces are removed before matching. For example, 4111 111 becomes 4111111, a 4
                // followed by six digits, which shows the Visa logo. 5212345 matches the 51 to 55
                // prefix rule and shows the Mastercard logo. Anything else clears the image.
                String cardNumber = s.toString().replace(" ", "");
                if (cardNumber.matches("^4[0-9]{6,}$")) {
                    iv_card_logo.setImageResource(R.drawable.visa);
                } else if (cardNumber.matches("^5[1-5][0-9]{5,}$")) {
                    iv_card_logo.setImageResource(R.drawable.mastercard);
                } else {
                    iv_card_logo.setImageResource(android.R.color.transparent);
                }
            }
        });
        cardCvv.addTextChangedListener(cardCvvTextWatcher);
        cardExp.addTextChangedListener(cardExpiryTextWatcher);
        // Tapping the background hides the soft keyboard.
        view.findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These loggers are first used in saveCardToServer, which runs only after user input, so
        // they are set by then.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFbLogger = AppEventsLogger.newLogger(getActivity());
    }

    /**
     * Checks the fields in the order number, name, expiry, CVV and stops at the first failure,
     * shaking that field and re-enabling the done button so the user can retry; only when all
     * checks pass does it call saveCard.
     */
    private void addCard() {
        // card number :
        KeyboardUtils.hideSoftInput(getActivity());
        if (CommonUtils.isEmpty(cardNumber)) {
            setErrorOnEditText(cardNumber);
            doneBtn.setEnabled(true);
            return;
        } else if (cardNumber.getText().toString().replace(" ", "").trim().length() < 16) {
            setErrorOnEditText(cardNumber);
            doneBtn.setEnabled(true);
            return;
        }

        // card name :
        if (CommonUtils.isEmpty(cardName)) {
            setErrorOnEditText(cardName);
            doneBtn.setEnabled(true);
            return;
        }

        // card expiry
        if (CommonUtils.isEmpty(cardExp)) {
            setErrorOnEditText(cardExp);
            doneBtn.setEnabled(true);
            return;
        }
        final String expData = cardExp.getText().toString().trim();

        // Expiry must be a month, a slash and a four-digit year. 12/2025 has length 7 and passes
        // this check, while 12/25 has length 5 and gets the exp_must error.
        if (expData.length() >= 7 && expData.contains("/")) {
            String[] expDateArray = expData.split("/");
            if (expDateArray.length > 1) {
                String expDate = expDateArray[0];
                String expYear = expDateArray[1];

                try {
                    int month = Integer.parseInt(expDate);
                    int year = Integer.parseInt(expYear);

                    // Example: 13/2025 fails on the month and 06/2017 fails on the year; a part
                    // that is not a number, such as ab/2025, throws and is handled by the catch
                    // below.
                    if ((month < 1 || month > 12) || year < 2018) {
                        setErrorOnEditText(cardExp);
                        cardExp.setError("Enter a valid expiry date");
                        doneBtn.setEnabled(true);
                        return;
                    }
                } catch (Exception e) {
                    setErrorOnEditText(cardExp);
                    cardExp.setError(getString(R.string.exp_must));
                    doneBtn.setEnabled(true);
                    return;
                }
            } else {
                setErrorOnEditText(cardExp);
                cardExp.setError(getString(R.string.exp_must));
                doneBtn.setEnabled(true);
                return;
            }
        } else {
            setErrorOnEditText(cardExp);
            doneBtn.setEnabled(true);
            cardExp.setError(getString(R.string.exp_must));
            return;
        }

        // card cvv
        if (CommonUtils.isEmpty(cardCvv)) {
            setErrorOnEditText(cardCvv);
            doneBtn.setEnabled(true);
            return;
        }

        saveCard();
    }

    /**
     * Builds masked card data for display and storage, then asks Braintree to turn the raw card
     * into a nonce. The listeners registered below carry the flow on asynchronously, and only the
     * nonce goes to the server, together with the masked data.
     */
    private void saveCard() {
        String cardNum = cardNumber.getText().toString().replace(" ", "").trim();
        String name = cardName.getText().toString().trim();
        // The first word becomes the first name and the rest of the trimmed text the last name.
        // Ann Marie Lee gives Ann and, after trimming, Marie Lee; a single word leaves the last
        // name empty.
        String[] nameSplit = name.split(" ");
        String firstname = "";
        String lastname = "";
        if (nameSplit.length > 0) {
            firstname = nameSplit[0];
        }
        if (nameSplit.length > 1) {
            lastname = name.substring(name.indexOf(firstname) + firstname.length());
        }
        maskedDetails = new MaskedDetails();
        maskedDetails.payerLastName = lastname.trim();
        maskedDetails.payerFirstName = firstname.trim();

        try {
            // Keeps only the last four digits. addCard has already required at least 16; a shorter
            // string would throw here and end the attempt with the button enabled.
            maskedDetails.cardLastFour = cardNum.substring(cardNum.length() - 4);
        } catch (Exception e) {
            doneBtn.setEnabled(true);
            return;
        }

        String monthNProject[] = cardExp.getText().toString().trim().split("/");
        String month = "", project = "";
        if (monthNProject.length > 1) {
            month = monthNProject[0];
            project = monthNProject[1];
        }
        // Stored with the slash for now; the nonce callback replaces it with the slash-free form.
        maskedDetails.expieryDate = cardExp.getText().toString().trim();
        String dateExp = month + "/" + project;
        // For 12/2025, dateExp is 12/2025 for the card builder and expiryDate is 122025, which
        // showCard later turns back into 12/2025 by inserting a slash before the last four
        // characters.
        final String expiryDate = month + project;
        CardBuilder cardBuilder = new CardBuilder()
                .cardNumber(cardNum)
                .expirationDate(dateExp)
                .cvv(cardCvv.getText().toString());
        BraintreeFragment mBraintreeFragment = null;

        // Progress starts here and is stopped by whichever path ends the attempt: the error
        // listener, the offline branch, a tokenize exception, or the server callbacks in
        // saveCardToServer.
        DialogUtils.startCircularProgress(circularProgress);
        PaymentMethodNonceCreatedListener paymentMethodNonceCreatedListener = new PaymentMethodNonceCreatedListener() {
            @Override
            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                CardDetails cardDetails = new CardDetails();
                cardDetails.nonce = paymentMethodNonce.getNonce();
                // getCardType maps the label so that showCard can match Visa or Master Card.
                maskedDetails.cardType = getCardType(paymentMethodNonce.getTypeLabel()); // master-card or visa
                maskedDetails.expieryDate = expiryDate;
                cardDetails.maskedDetails = maskedDetails;
                // Connectivity is checked only after tokenization; when offline, the nonce is
                // dropped and the user must press done again.
                if (NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                    saveCardToServer(cardDetails);
                } else {
                    doneBtn.setEnabled(true);
                    DialogUtils.showErrorMessage(getActivity(), getString(R.string.connection_error));
                    DialogUtils.stopCircularProgress(circularProgress);
                }
            }
        };

        BraintreeErrorListener braintreeErrorListener = new BraintreeErrorListener() {
            @Override
            public void onError(Exception error) {
                Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.fail_to_authenticate_card), Snackbar.LENGTH_LONG);
                doneBtn.setEnabled(true);
                snackbar.show();
                DialogUtils.stopCircularProgress(circularProgress);
            }
        };
        // The Braintree fragment is created only when the helper holds a non-empty client token;
        // the listeners attached to it receive the tokenize result.
        if (fragmentHelper.getPaymentTokenFromServer() != null && !fragmentHelper.getPaymentTokenFromServer().isEmpty()) {
            try {
                mBraintreeFragment = BraintreeFragment.newInstance(getActivity(), fragmentHelper.getPaymentTokenFromServer());
                mBraintreeFragment.addListener(paymentMethodNonceCreatedListener);
                mBraintreeFragment.addListener(braintreeErrorListener);
            } catch (InvalidArgumentException exception) {
                Log.e("##ERROR"," FSPACTIVITY LINE 311#######");
                Log.e("ERR", exception.getMessage() + "");
            }
        }else{
            Log.e("##ERROR IN SAVING CARD", "#####CHECK SAVE CARD FLOW");
        }


        // Any exception thrown while starting tokenization stops the progress and shows a retry
        // message.
        try {
            Card.tokenize(mBraintreeFragment, cardBuilder);
        } catch (Exception exception) {
            DialogUtils.stopCircularProgress(circularProgress);
            showToast(getActivity(), "Unable to add card. Please try again later");
        }
    }

    /**
     * Requests a wallet top-up for the amount still missing from the price, never less than the
     * minimum top-up. On success it closes the screen and opens the ID confirmation dialog.
     */
    private void autoTopupWallet() {
        DialogUtils.startCircularProgress(progressDialog);

        String firebase_token = AppUtils.getFirebaseAppToken(getActivity());

        final double minTopup = AppUtils.minTopup();
        JsonObject param = new JsonObject();
        double amount = 0.0;

        WalletWithRewardFactor factor = DAWApp.getInstance().getWalletWithRewardFactor();
        if (factor != null && factor.wallet != null) {
            // top up only the shortfall between the price and the wallet balance
            double final_price_cents = Math.round(this.final_price * 100);
            double amount_cents = Math.round(factor.wallet.balance * 100);
            amount = Math.round((final_price_cents / 100 - amount_cents / 100) * 100);
            amount = amount / 100;
        } else {
            // Without wallet data, the full price is requested.
            amount = this.final_price;
        }

        // A shortfall below the minimum is raised to minTopup. This includes a negative shortfall,
        // when the balance already exceeds the price.
        if (amount < minTopup) {
            amount = minTopup;
        }
        param.addProperty("amount", amount);
        param.addProperty("currency", DAWApp.getInstance().getCurrency());
        NetworkClient.PurchaseAPI.topupWallet(firebase_token, param, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a non-null body counts as success. Besides the HOME_PAGE local broadcast,
                // clearing topup means a later confirm press closes the screen instead of topping
                // up again.
                if (jsonObject != null) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("HOME_PAGE"));
                    topup = false;
                    if (getActivity() instanceof FSPActivity) {
                        FragmentUtils.popBackStackFragment(getActivity());
                        if (fragmentHelper != null) {
                            IDConfirmDialogFragment
                                    .newInstance(fragmentHelper)
                                    .show(getFragmentManager(), "AA");
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null) {

                    // A 401 asks the app to refresh its token without showing an error, and other
                    // statuses show the top-up error. A failure with no response shows nothing
                    // beyond hiding the progress.
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.topup_error));
                    }
                }
            }
        });
    }

    /**
     * Switches the screen from the entry form to the saved-card view and marks the card saved, so
     * the done button, relabelled confirm, takes the confirm path in onClick.
     */
    private void showCard(CardDetails cardDetails) {
        cardSaved = true;
        addCardContainer.setVisibility(View.GONE);
        viewCardContainer.setVisibility(View.VISIBLE);
        enter_card_details_title.setVisibility(View.INVISIBLE);
        if (getActivity() != null) {
            if ("Visa".equals(maskedDetails.cardType)) {
                // Context.getDrawable(int) exists from API 21, so older devices keep the default
                // background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewCardContainer.setBackground(getActivity().getDrawable(R.drawable.payment_bg_blue_card));
                }
            } else if ("Master Card".equals(maskedDetails.cardType)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewCardContainer.setBackground(getActivity().getDrawable(R.drawable.payment_bg_dark_card));
                }
            }
        }

        card_number_tv.setText(maskedDetails.getMaskedNumber());
        card_holder_name.setText(maskedDetails.getFullName());
        String dateExp = "";
        if (maskedDetails.expieryDate != null) {
            String expieryDate = maskedDetails.expieryDate;
            // Inserts the slash before the year: 122025 becomes 12/2025.
            dateExp = new StringBuilder(expieryDate).insert(expieryDate.length() - 4, "/").toString();
        }

        expiry_date_tv.setText(dateExp);
        if ("Visa".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.visa_transparent);
        } else if ("Master Card".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.mastercard_transparent);
        }
        doneBtn.setText(getString(R.string.confirm));
    }

    /**
     * Callback contract for card results; the implementation below only shows toasts.
     */
    public interface CardErrorListener {
        void onSuccess();

        void onFailure(String message);
    }

    private CardErrorListener cardErrorListener = new CardErrorListener() {
        @Override
        public void onSuccess() {
            showToast(false, getContext(), "success");
        }

        @Override
        public void onFailure(String message) {
            showToast(getContext(), "failure " + message);
        }
    };

    /**
     * Inserts or removes the month/year slash automatically when the text reaches three
     * characters.
     */
    private TextWatcher cardExpiryTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only length 3 satisfies these bounds. If a backspace leaves 12/, the slash is
            // removed, giving 12.
            if (s.length()>0 && (s.length() < 5) && (s.length() % 3 == 0) && ('/' == s.charAt(s.length() - 1))) {
                // Remove '/' if it is being deleted
                s.delete(s.length() - 1, s.length());
            }

            // Typing a third digit, as in 123, inserts a slash before it, giving 12/3. After the
            // slash deletion above, the length is 2, so the slash is not added back.
            if (s.length()>0 && (s.length() < 5) && (s.length() % 3 == 0) && Character.isDigit(s.charAt(s.length() - 1)) && TextUtils.split(s.toString(), "/").length <= 2) {
                // Append '/' if a new one is being entered
                s.insert(s.length() - 1, "/");
            }
        }
    };

    private TextWatcher cardCvvTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Records an addCard event for AddCardScreen when the app has a Mixpanel instance; a JSON
     * error only leaves the payload empty.
     */
    private void trackMixpanel() {
        MixpanelAPI adminMixPanel = DAWApp.getInstance().getMixpanelAPI();
        if (adminMixPanel != null) {
            JSONObject eventData = new JSONObject();
            try {
                eventData.put("screenName", "AddCardScreen");
            } catch (Exception exception) {
            }
            adminMixPanel.track("addCard", eventData);
        }
    }

    /**
     * Logs payment-info analytics, times the request with a performance trace that both callbacks
     * stop, and posts the nonce and masked data to the server.
     */
    private void saveCardToServer(CardDetails cardDetails) {

        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle);
        mFbLogger.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO);
        String firebase_token = AppUtils.getFirebaseAppToken(getActivity());
        final Trace myTraceSavedCard = FirebasePerformance.getInstance().newTrace("saveCardDetails");
        myTraceSavedCard.start();
        NetworkClient.CardAPI.saveCardToServer(firebase_token, cardDetails, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject o, Response response) {
                myTraceSavedCard.stop();
                trackMixpanel();
                // showCard reads the masked data from the field, so the field is reassigned from
                // the sent details first.
                maskedDetails = cardDetails.maskedDetails;
                DialogUtils.stopCircularProgress(circularProgress);
                doneBtn.setEnabled(true);
                showCard(cardDetails);

                // Outside topup mode, a successful save sends the UPDATE_PRICE broadcast and
                // closes the screen. In topup mode, the user stays on the saved-card view to
                // confirm the top-up.
                if (!topup && getActivity() instanceof FSPActivity) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("UPDATE_PRICE"));
                        FragmentUtils.popBackStackFragment(getActivity());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTraceSavedCard.stop();
                DialogUtils.stopCircularProgress(circularProgress);
                doneBtn.setEnabled(true);
                if (error != null && error.getResponse() != null) {
                    // A 401 also refreshes the token, but the failure message is shown for every
                    // error.
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
                DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_authenticate_card));
            }
        });
    }

    /**
     * Normalizes the nonce type label so that showCard's checks match: MasterCard becomes Master
     * Card, Visa stays as it is, and any other label passes through unchanged.
     */
    private String getCardType(String card){
        Log.e("TAG",card+"");
        switch (card){
            case "Visa" : {
                return "Visa";
            }
            case "MasterCard" : {
                return "Master Card";
            }
        }
        return card;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled for 500 ms to absorb double taps; validation failures and
        // callbacks also re-enable it.
        if (v.getId() == R.id.card_details_fragment_done_btn) {
            doneBtn.setEnabled(false);
            doneBtn.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doneBtn.setEnabled(true);
                    doneBtn.setClickable(true);
                }
            }, 500);

            // Before a save, a press validates and saves. After it, a press confirms: outside
            // topup mode it closes the screen and opens the ID confirmation dialog, and in topup
            // mode it starts the wallet top-up and logs the confirmTopUp event.
            if (!cardSaved) {
                addCard();
            }else {
                    if (!topup) {
                        if (getActivity() instanceof FSPActivity) {
                            FragmentUtils.popBackStackFragment(getActivity());

                            if (fragmentHelper != null) {
                                IDConfirmDialogFragment
                                        .newInstance(fragmentHelper)
                                        .show(getFragmentManager(), "AA");
                            }
                        }
                    } else {
                    autoTopupWallet();
                    trackMixpanel("confirmTopUp", "WalletTopUpScreen");
                }
            }
        }
    }

    /**
     * Same as the no-argument version, but the caller supplies the event and screen name.
     */
    private void trackMixpanel(String event, String screen) {
        MixpanelAPI adminMixPanel = DAWApp.getInstance().getMixpanelAPI();
        if (adminMixPanel != null) {
            JSONObject eventData = new JSONObject();
            try {
                eventData.put("screenName", screen);
            } catch (Exception exception) {
            }
            adminMixPanel.track(event, eventData);
        }
    }

    /**
     * Gives visual feedback only by shaking the field; callers set error text separately, and only
     * for the expiry field.
     */
    private void setErrorOnEditText(EditText edittext) {
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.edittext_error_shake);
        edittext.startAnimation(shake);
    }
}
