/*
 * Shows the user's saved payment card, or lets them enter a new one, tokenizes it with Braintree
 * and stores the resulting nonce on the app's server. During setup the fragment fetches any saved
 * card and shows either its masked summary or the empty entry form, and the edit link switches to
 * the form. Submitting first fetches a client token, then validates the form, builds a Braintree
 * card and, once a nonce is created, posts it with masked details, after which the summary view is
 * shown. The maskedDetails field carries card data through these steps and is what the summary
 * renders. btnEditDone is disabled while a submission runs and is re-enabled on the failure paths
 * and on the server reply.
 */
package com.elnobex.wallet;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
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
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CardDetails;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FourDigitCardFormatWatcher;
import com.elnobex.utils.FragmentUtils;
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

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Views are bound in onCreateView and the analytics loggers are created in onActivityCreated; the
 * loggers are first used only after a user tap, so both are ready by then.
 */
public class AddCreditCardFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.addCardContainer)
    RelativeLayout addCardContainer;
    @BindView(R.id.btnEditDone)
    AppCompatButton btnEditDone;
    @BindView(R.id.btnDone)
    AppCompatButton btnDone;
    @BindView(R.id.viewCardContainer)
    RelativeLayout viewCardContainer;
    @BindView(R.id.header)
    ScrollView header;

    @BindView(R.id.expiry_date_title)
    TextView expiryDateTitle;
    @BindView(R.id.expiry_date_tv)
    TextView expiryDateTv;
    @BindView(R.id.card_number_tv)
    TextView cardNumberTv;
    @BindView(R.id.card_holder_name)
    TextView cardHolderName;
    @BindView(R.id.imgBrand)
    ImageView imgBrand;
    @BindView(R.id.edit_card)
    TextView editCard;
    @BindView(R.id.back_arrow)
    AppCompatImageView ivBackArrow;
    @BindView(R.id.cancel_button)
    AppCompatImageView ivCloseIcon;
    @BindView(R.id.iv_card_logo)
    ImageView iv_card_logo;
    @BindView(R.id.card_details_card_first_name)
    TextInputEditText cardDetailsCardFirstName;
    @BindView(R.id.card_details_card_number)
    TextInputEditText cardDetailsCardNumber;
    @BindView(R.id.card_details_card_expiry)
    TextInputEditText cardDetailsCardExpiry;
    @BindView(R.id.card_details_card_cvv)
    TextInputEditText cardDetailsCardCvv;
    @BindView(R.id.card_details_name_tv)
    TextView cardDetailsNameTv;
    @BindView(R.id.card_details_number_tv)
    TextView cardDetailsNumberTv;
    @BindView(R.id.card_details_exp_tv)
    TextView cardDetailsExpTv;
    @BindView(R.id.card_details_cvv_tv)
    TextView cardDetailsCvvTv;
    @BindView(R.id.header2)
    TextView header2;
    Unbinder unbinder;
    /**
     * Obtained in onCreateView and used by the done button to send the CARD_ADDED broadcast to
     * receivers in the same process.
     */
    LocalBroadcastManager localBroadcastManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String mParam1;
    private String mParam2;
    /**
     * Created in setViews before getCardDetails uses it, and shared by every network step;
     * saveCard and saveCardToServer start it only when it is not already showing.
     */
    private Dialog progressDialog;
    /**
     * Braintree client token, null until getPaymentToken succeeds; saveCard creates a
     * BraintreeFragment only when this is non-null and non-empty.
     */
    private String paymentTokenFromServer = null;

    /**
     * Set from the server in getCardDetails, or built in saveCard and completed in the nonce
     * callback, then replaced by the sent copy on a successful save; showSavedCard reads it and
     * needs it non-null.
     */
    private MaskedDetails maskedDetails;
    private AppEventsLogger mFbLogger;

    public AddCreditCardFragment() {
        // Required empty public constructor
    }

    /**
     * Packing the values into the arguments bundle lets the framework restore them when it
     * recreates the fragment.
     */
    public static AddCreditCardFragment newInstance(String param1, String param2) {
        AddCreditCardFragment fragment = new AddCreditCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_credit_card, container, false);
        // Must run before setViews, which touches the bound views.
        unbinder = ButterKnife.bind(this, view);
        setViews();
        DAHelper.trackMixpanel("screenView", "AddCard");
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFbLogger = AppEventsLogger.newLogger(getActivity());
    }

    private void setViews() {

        // Subclasses the four-digit formatter and adds brand detection after super has formatted
        // the text.
        cardDetailsCardNumber.addTextChangedListener(new FourDigitCardFormatWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Spaces from the formatter are stripped so the patterns see digits only.
                String text = s.toString().replace(" ", "");


                // Visa needs a leading 4 and at least six more digits, e.g. "4111111" (7 digits)
                // shows the logo while "411111" clears it; Mastercard needs 51 to 55 then at least
                // five digits, e.g. "5412345". Anything else clears the logo.
                if (text.matches("^4[0-9]{6,}$")) {
                    iv_card_logo.setImageResource(R.drawable.visa);
                } else if (text.matches("^5[1-5][0-9]{5,}$")) {
                    iv_card_logo.setImageResource(R.drawable.mastercard);
                } else {
                    iv_card_logo.setImageResource(android.R.color.transparent);
                }
            }
        });

        cardDetailsCardExpiry.addTextChangedListener(cardExpiryTextWatcher);
        // The dialog must exist before getCardDetails starts it on the next line.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        getCardDetails();
        // Reveals the entry form and its submit button in place of the summary; nothing already
        // typed is cleared.
        editCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewCardContainer.setVisibility(View.GONE);
                btnDone.setVisibility(View.GONE);

                addCardContainer.setVisibility(View.VISIBLE);
                btnEditDone.setVisibility(View.VISIBLE);


            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });
        // Hidden here, although its listener, which finishes the host activity, stays attached.
        ivCloseIcon.setVisibility(View.GONE);
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Submission starts with the client-token fetch, not validation; addCard runs only in that
        // fetch's success callback.
        btnEditDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPaymentToken();
            }
        });

        // Broadcasting before finishing lets receivers in the app learn that a card is on file.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent("CARD_ADDED");
                localBroadcastManager.sendBroadcast(intent1);
                getActivity().finish();
            }
        });

    }

    /**
     * Only plays the shake; the expiry checks set their error text separately.
     */
    private void setErrorOnEditText(EditText editText) {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.edittext_error_shake);
        editText.startAnimation(shake);
    }

    /**
     * Checks run in order: number present, at least 16 digits ignoring spaces, name, expiry, CVV.
     * The first failure shakes that field, re-enables the button and returns; only a full pass
     * reaches saveCard, which leaves the button disabled.
     */
    private void addCard() {
        btnEditDone.setEnabled(false);
        KeyboardUtils.hideSoftInput(getActivity());
        if (CommonUtils.isEmpty(cardDetailsCardNumber)) {
            setErrorOnEditText(cardDetailsCardNumber);
            btnEditDone.setEnabled(true);
            return;
        }
        // "4111 1111 1111 1111" strips to 16 characters and passes; only the lower bound is
        // checked.
        if (cardDetailsCardNumber.getText().toString().replace(" ", "").trim().length() < 16) {
            setErrorOnEditText(cardDetailsCardNumber);
            btnEditDone.setEnabled(true);
            return;
        }
        if (CommonUtils.isEmpty(cardDetailsCardFirstName)) {
            setErrorOnEditText(cardDetailsCardFirstName);
            btnEditDone.setEnabled(true);
            return;
        }
        if (CommonUtils.isEmpty(cardDetailsCardExpiry)) {
            setErrorOnEditText(cardDetailsCardExpiry);
            btnEditDone.setEnabled(true);
            return;
        }

        String expiryDate = cardDetailsCardExpiry.getText().toString().trim();
        // Expects MM/YYYY: "12/2025" is 7 characters and passes, while "12/25" is 5 and is
        // rejected here.
        if (expiryDate.length() < 7 || !expiryDate.contains("/")) {
            setErrorOnEditText(cardDetailsCardExpiry);
            cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
            btnEditDone.setEnabled(true);
            return;
        } else {
            // "12/2025" splits into "12" and "2025"; text with a trailing slash and nothing after
            // it yields one part and is caught below.
            String[] date = expiryDate.split("/");
            if (date.length < 2) {
                setErrorOnEditText(cardDetailsCardExpiry);
                cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                btnEditDone.setEnabled(true);
                return;
            }

            String month = date[0];
            String year = date[1];

            try {
                int m = Integer.parseInt(month);
                int y = Integer.parseInt(year);
                // Month must be 1 to 12 and year at least 2018, so "13/2025" fails on the month.
                if (m < 1 || m > 12 || y < 2018) {
                    setErrorOnEditText(cardDetailsCardExpiry);
                    cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                    btnEditDone.setEnabled(true);
                    return;
                }
            } catch (Exception e) {
                setErrorOnEditText(cardDetailsCardExpiry);
                cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                btnEditDone.setEnabled(true);
                return;
            }

        }

        if (CommonUtils.isEmpty(cardDetailsCardCvv)) {
            setErrorOnEditText(cardDetailsCardCvv);
            btnEditDone.setEnabled(true);
            return;
        }
        saveCard();
    }

    /**
     * Maps the Braintree type label to the spelling that showSavedCard compares: "MasterCard"
     * becomes "Master Card", "Visa" stays, and other labels pass through unchanged.
     */
    private String getCardType(String cardBrand) {
        Log.e("TAG", "" + cardBrand);
        switch (cardBrand) {
            case "Visa":
                return "Visa";
            case "MasterCard":
                return "Master Card";

            default:
                return cardBrand;
        }
    }

    /**
     * Sends "addCard" with a screenName property, only when a Mixpanel instance exists; a failing
     * put is ignored and the event is still sent.
     */
    private void trackMixpanel() {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("screenName", "AddCardScreen");
            } catch (Exception e) {
            }
            mixpanel.track("addCard", props);
        }
    }

    /**
     * Reached only from the nonce callback after a connectivity check; logs the payment-info
     * events, then posts the nonce and masked details.
     */
    private void saveCardToServer(CardDetails cardDetails) {

        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, params);
        mFbLogger.logEvent("add_payment_info");



        // saveCard may already have started the dialog, so it is started only if not showing.
        if (!progressDialog.isShowing()) {
            DialogUtils.startCircularProgress(progressDialog);

        }
        String appToken = AppUtils.getFirebaseAppToken(getActivity());

        Trace myTrace = FirebasePerformance.getInstance().newTrace("saveCardDetails");
        myTrace.start();

        NetworkClient.CardAPI.saveCardToServer(appToken, cardDetails, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();

                trackMixpanel();
                // Keeps the masked details that were sent, so the summary shows the entered card
                // without another fetch.
                maskedDetails = cardDetails.maskedDetails;
                showSavedCard();
                DialogUtils.stopCircularProgress(progressDialog);
                btnEditDone.setEnabled(true);
            }

            @Override
            public void failure(RetrofitError e) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                btnEditDone.setEnabled(true);
                // A 401 triggers a token refresh, but the save is not retried; the user sees the
                // error and must submit again.
                if (e != null && e.getResponse() != null && e.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_authenticate_card));

            }
        });
    }

    /**
     * Assumes addCard has validated the form. The name splits on spaces: "A B C" gives first name
     * "A" and last name "B C"; a single word leaves the last name empty.
     */
    private void saveCard() {


        //CARD
        String cardNumber = cardDetailsCardNumber.getText().toString().replace(" ", "");
        cardNumber = cardNumber.trim();

        //NAME
        String cardFirstName = this.cardDetailsCardFirstName.getText().toString().trim();
        String[] name = cardFirstName.split(" ");
        String firstName = "";

        if (name.length > 0) firstName = name[0];
        String lastName = "";
        if (name.length > 1) {
            // Takes everything after the first occurrence of the first word, so "A B C" yields " B
            // C", which is trimmed below.
            lastName = cardFirstName.substring(cardFirstName.indexOf(firstName) + firstName.length());
        }

        maskedDetails = new MaskedDetails();
        maskedDetails.payerLastName = lastName.trim();
        maskedDetails.payerFirstName = firstName.trim();
        try {
            // "4111111111111111" gives "1111"; fewer than four characters would throw, and the
            // method returns with the button re-enabled.
            maskedDetails.cardLastFour = cardNumber.substring(cardNumber.length() - 4);
        } catch (Exception e) {
            btnEditDone.setEnabled(true);
            return;
        }

        if (!progressDialog.isShowing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        String cardMonthTxt = "";
        String cardYearTxt = "";
        final String[] parts = cardDetailsCardExpiry.getText().toString().trim().split("/");

        if (parts.length > 1) {
            cardMonthTxt = parts[0];
            cardYearTxt = parts[1];
        }
        // Provisional value with the slash; the nonce callback overwrites it with the slash-free
        // form that showSavedCard expects.
        maskedDetails.expieryDate = cardDetailsCardExpiry.getText().toString().trim();
        // For "12/2025", cardExp "12/2025" goes to Braintree and expiry "122025" is kept for the
        // masked details.
        final String cardExp = cardMonthTxt + "/" + cardYearTxt;
        final String expiry = cardMonthTxt + cardYearTxt;
        CardBuilder cardBuilder = new CardBuilder()
                .cardNumber(cardNumber)
                .expirationDate(cardExp)
                .cvv(cardDetailsCardCvv.getText().toString());


        BraintreeFragment BraintreeFragment = null;

        // Runs when Braintree returns a nonce; fills in card type and the final expiry before
        // passing the details on.
        PaymentMethodNonceCreatedListener callback = new PaymentMethodNonceCreatedListener() {
            @Override
            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                CardDetails cardDetails1 = new CardDetails();
                cardDetails1.nonce = paymentMethodNonce.getNonce();

                maskedDetails.cardType = getCardType(paymentMethodNonce.getTypeLabel());
                maskedDetails.expieryDate = expiry;

                cardDetails1.maskedDetails = maskedDetails;
                // Connectivity is checked only here, after tokenization; the offline path stops
                // the dialog and re-enables the button like the other error paths.
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    saveCardToServer(cardDetails1);
                } else {
                    btnEditDone.setEnabled(true);
                    DialogUtils.stopCircularProgress(progressDialog);
                    DialogUtils.showErrorMessage(getActivity(), getString(R.string.connection_error));
                }

            }
        };

        // Errors reported by Braintree stop the dialog, show a message and re-enable submit.
        BraintreeErrorListener braintreeErrorListener = new BraintreeErrorListener() {
            @Override
            public void onError(Exception error) {
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_authenticate_card));
                btnEditDone.setEnabled(true);
            }
        };
        // Without a token, or when newInstance throws InvalidArgumentException, the fragment stays
        // null and is still passed to tokenize below.
        if (paymentTokenFromServer != null && !paymentTokenFromServer.isEmpty()) {
            try {
                BraintreeFragment = com.braintreepayments.api.BraintreeFragment.newInstance(getActivity(), paymentTokenFromServer);
                BraintreeFragment.addListener(callback);
                BraintreeFragment.addListener(braintreeErrorListener);

            } catch (InvalidArgumentException e) {
                Log.e("##ERROR", " FSPACTIVITY LINE 311#######");
                Log.e("ERR", "" + e.getMessage());
            }
        } else {
            Log.e("##ERROR IN SAVING CARD", "#####CHECK SAVE CARD FLOW");
        }


        // Catches exceptions thrown directly by tokenize; results otherwise arrive through the two
        // listeners.
        try {
            Card.tokenize(BraintreeFragment, cardBuilder);
        } catch (Exception e) {
            DialogUtils.stopCircularProgress(progressDialog);
            btnEditDone.setEnabled(true);
            showToast(getActivity(), "Unable to add card. Please try again later");

        }
    }


    /**
     * Shows the error dialog rather than a toast; the context must be an Activity because of the
     * cast.
     */
    protected void showToast(Context context, String message) {

        DialogUtils.showErrorMessage((Activity) context, message);
    }

    /**
     * Requests a client token with an empty body; on success it stores the token and runs addCard,
     * which chains into saveCard. A null JSON body does nothing further.
     */
    private void getPaymentToken() {
        String appToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> body = new HashMap<>();
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getClientToken");
        myTrace.start();
        NetworkClient.CardAPI.getClientToken(appToken, body, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                if (jsonObject != null) {
                    // Expects the response to hold a "clientToken" string.
                    AddCreditCardFragment.this.paymentTokenFromServer = jsonObject.get("clientToken").getAsString();
                    addCard();
                }

            }

            @Override
            public void failure(RetrofitError e) {
                myTrace.stop();
                if (e != null && e.getResponse() != null && e.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_authenticate_card));
            }
        });
    }

    /**
     * Loads any saved card during setup; the header is made visible only when the server answers
     * successfully.
     */
    private void getCardDetails() {

        DialogUtils.startCircularProgress(progressDialog);
        String appToken = AppUtils.getFirebaseAppToken(getActivity());
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getCardDetails");
        myTrace.start();
        NetworkClient.CardAPI.getCardDetails(appToken, new HashMap<String, String>(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                AddCreditCardFragment.this.header.setVisibility(View.VISIBLE);
                // "isCardSaved" chooses between the summary and the empty form; the
                // "maskedDetails" object is mapped onto MaskedDetails by Gson.
                if (jsonObject.get("isCardSaved").getAsBoolean()) {
                    maskedDetails = new Gson().fromJson(jsonObject.get("maskedDetails"), MaskedDetails.class);
                    showSavedCard();

                } else {
                    showEmptyCard();
                }

                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError e) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                Log.e("######## CARD DETAILS", " FETCH ERROR#######");
                // A failed fetch falls back to the empty form so the user can still add a card.
                showEmptyCard();
                if (e != null && e.getResponse() != null && e.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }


    /**
     * Swaps to the summary and renders maskedDetails.
     */
    private void showSavedCard() {
        viewCardContainer.setVisibility(View.VISIBLE);
        btnDone.setVisibility(View.VISIBLE);
        addCardContainer.setVisibility(View.GONE);
        btnEditDone.setVisibility(View.GONE);


        // The cast assumes a ConstraintLayout parent; this view uses bias 0.2 and showEmptyCard
        // sets 0.5, which centres the button.
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) btnEditDone.getLayoutParams();
        params2.horizontalBias = 0.2f;
        btnEditDone.setLayoutParams(params2);


        Log.e("TAG", maskedDetails.cardType);
        // The background is changed only on API 21 and up, where Context.getDrawable exists; other
        // card types and older devices keep the layout's default.
        if ("Visa".equals(maskedDetails.cardType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewCardContainer.setBackground(getActivity().getDrawable(R.drawable.payment_bg_blue_card));
            }
        } else if ("Master Card".equals(maskedDetails.cardType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewCardContainer.setBackground(getActivity().getDrawable(R.drawable.payment_bg_dark_card));

            }
        }
        cardNumberTv.setText(maskedDetails.getMaskedNumber());

        cardHolderName.setText(maskedDetails.getFullName());
        String exp = "";
        if (maskedDetails.expieryDate != null) {
            exp = maskedDetails.expieryDate;
            // Inserts "/" before the last four characters, so "122025" becomes "12/2025"; the
            // value needs at least four characters.
            exp = new StringBuilder(exp).insert(exp.length() - 4, "/").toString();
        }
        expiryDateTv.setText(exp);
        if ("Visa".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.visa_transparent);
        } else if ("Master Card".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.mastercard_transparent);
        }
    }


    /**
     * Reverse of showSavedCard: shows the form and submit button and centres that button.
     */
    private void showEmptyCard() {
        viewCardContainer.setVisibility(View.GONE);
        btnDone.setVisibility(View.GONE);
        addCardContainer.setVisibility(View.VISIBLE);
        btnEditDone.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) btnEditDone.getLayoutParams();
        params2.horizontalBias = 0.5f;
        btnEditDone.setLayoutParams(params2);
    }

    /**
     * Inserts the month/year slash as the user types; it acts only while the text is 1 to 4
     * characters long.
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
            int len = s.length();
            if (len > 0 && len < 5) {
                // Backspacing from "12/3" to "12/" hits length 3 with a trailing slash, which is
                // removed to leave "12", so deleting over the slash works.
                if (len % 3 == 0) {
                    final char c = s.charAt(s.length() - 1);
                    if ('/' == c) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
                // the length may have changed after removing a trailing slash
                len = s.length();
                // Typing "123" reaches length 3 ending in a digit, and a slash goes before the
                // last digit, giving "12/3". That edit runs this watcher again, but length 4 is
                // not a multiple of 3, so nothing more changes.
                if (len > 0 && len < 5) {
                    if (len % 3 == 0) {
                        final char c = s.charAt(s.length() - 1);
                        // The split check stops a slash being added when the text already holds
                        // more than one.
                        if (Character.isDigit(c) && TextUtils.split(s.toString(), "/").length <= 2) {
                            s.insert(s.length() - 1, "/");
                        }
                    }
                }
            }

        }
    };
}
