/*
 * Shows the user's saved payment card or, when none is saved, a form for entering one, and on
 * confirmation either reports the card to the caller or tops up the wallet. On start,
 * getCardDetails asks the server whether a card is saved and shows either the card view or the
 * entry form. Adding a card runs as a chain of callbacks: addCard validates the fields,
 * getPaymentToken fetches a client token, saveCard tokenizes the card with Braintree, and the
 * nonce listener passes the result to saveCardToServer, which then shows the saved card.
 * maskedDetails, paymentTokenFromServer, progressDialog and the enabled state of btnEditDone are
 * shared across these steps; enableButton restores the button and hides the spinner on each
 * failure path and on success.
 */
package com.elnobex.activity.payment;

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
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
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

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddCardActivity extends BaseAppCompatActivity {

  @BindView(R.id.viewCardContainer)
  RelativeLayout viewCardContainer;
  @BindView(R.id.addCardContainer)
  RelativeLayout addCardContainer;
  @BindView(R.id.header)
  ScrollView header;
  @BindView(R.id.header2)
  TextView header2;
  @BindView(R.id.first_journey_stp_progress_bar)
  ProgressBar progressBar;
  @BindView(R.id.edit_card)
  TextView editCard;
  @BindView(R.id.card_details_card_number)
  TextInputEditText cardDetailsCardNumber;
  @BindView(R.id.card_details_number_tv)
  TextView cardDetailsNumberTv;
  @BindView(R.id.iv_card_logo)
  ImageView iv_card_logo;
  @BindView(R.id.card_details_card_first_name)
  TextInputEditText cardDetailsCardFirstName;
  @BindView(R.id.card_details_name_tv)
  TextView cardDetailsNameTv;
  @BindView(R.id.card_details_card_expiry)
  TextInputEditText cardDetailsCardExpiry;
  @BindView(R.id.card_details_exp_tv)
  TextView cardDetailsExpTv;
  @BindView(R.id.card_details_card_cvv)
  TextInputEditText cardDetailsCardCvv;
  @BindView(R.id.card_details_cvv_tv)
  TextView cardDetailsCvvTv;
  @BindView(R.id.btnDone)
  AppCompatButton btnDone;
  @BindView(R.id.card_number_tv)
  TextView cardNumberTv;
  @BindView(R.id.card_holder_name)
  TextView cardHolderName;
  @BindView(R.id.expiry_date_title)
  TextView expiryDateTitle;
  @BindView(R.id.imgBrand)
  ImageView imgBrand;
  @BindView(R.id.expiry_date_tv)
  TextView expiryDateTv;
  @BindView(R.id.btnEditDone)
  AppCompatButton btnEditDone;

@BindView(R.id.back_arrow)
AppCompatImageView ivBackArrow;

  @BindView(R.id.cancel_button)
  AppCompatImageView ivCloseIcon;



  /**
   * One spinner dialog reused by every request; it is checked with isShowing before starting or
   * stopping so that steps in the chain can share it.
   */
  private Dialog progressDialog;
  /**
   * Braintree client token from the latest getPaymentToken success; null until then, and saveCard
   * needs it to build its BraintreeFragment.
   */
  private String paymentTokenFromServer = null;
  /**
   * Card shown in the saved-card view; filled from the server in getCardDetails or built locally
   * in saveCard before upload.
   */
  private MaskedDetails maskedDetails;
  private FirebaseAnalytics mFirebaseAnalytics;
  private AppEventsLogger mFbLogger;
  /**
   * Set from the TOPUP extra; when true, Done tops up the wallet instead of just reporting the
   * card.
   */
  boolean autoTopup = false;
  LocalBroadcastManager localBroadcastManager;
Unbinder unbinder;
  /**
   * Set from the PRICE extra and used by autoTopupWallet as the amount to cover.
   */
  double finalPrice = 0;

  /**
   * Inserts the month/year slash into the expiry field; both checks only act at length 3, the only
   * length below 5 divisible by 3.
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
      // Removes a slash typed by hand as the third character, e.g. "12/" becomes "12", so the
      // slash is only ever added by the step below.
      if (editable.length() > 0 && editable.length() < 5 && editable.length() % 3 == 0) {
        final char c = editable.charAt(editable.length() - 1);
        if ('/' == c) {
          editable.delete(editable.length() - 1, editable.length());
        }
      }
      // Typing "123" gives "12/3": the slash goes before the third digit. The split check skips
      // text that already holds a slash.
      if (editable.length() > 0 && editable.length() < 5 && editable.length() % 3 == 0) {
        final char c = editable.charAt(editable.length() - 1);
        if (Character.isDigit(c) && TextUtils.split(editable.toString(), "/").length < 2) {
          editable.insert(editable.length() - 1, "/");
        }
      }
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView adds content, so this order is
    // required.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.fragment_add_credit_card);
    // Binding must follow setContentView and precede setViews, which uses the bound views.
    unbinder = ButterKnife.bind(this);
    setViews();
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    mFbLogger = AppEventsLogger.newLogger(this);

    // Extras are read only when present, leaving the field defaults otherwise.
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("TOPUP")) {
      autoTopup = getIntent().getBooleanExtra("TOPUP", false);
    }

    if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("PRICE")){
      finalPrice = getIntent().getDoubleExtra("PRICE",0);
    }


     // Only read inside click handlers and network callbacks, which run after onCreate returns, so
     // assigning it after setViews is enough.
     localBroadcastManager = LocalBroadcastManager.getInstance(this);
  }


  /**
   * Wires the input watchers and buttons and starts the first card-details request.
   */
  private void setViews() {


    progressBar.setMax(100);
    progressBar.setProgress(100);

    cardDetailsCardNumber.addTextChangedListener(new FourDigitCardFormatWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // The parent watcher formats the number first; the brand check then works on the digits
        // with spaces removed.
        super.afterTextChanged(s);
        String cardNumber = s.toString().replace(" ", "");

        // A brand logo appears only after seven digits: "4111111" shows Visa, "5212345" shows
        // Mastercard, and shorter or other prefixes clear the logo.
        if (cardNumber.matches("^4[0-9]{6,}$")) {
          iv_card_logo.setImageResource(R.drawable.visa);
        } else if (cardNumber.matches("^5[1-5][0-9]{5,}$")) {
          iv_card_logo.setImageResource(R.drawable.mastercard);
        } else {
          iv_card_logo.setImageResource(android.R.color.transparent);
        }
      }
    });

    cardDetailsCardExpiry.addTextChangedListener(cardExpiryTextWatcher);
    progressDialog = DialogUtils.getProgressBar(this);
    // Fetches the saved card at once; its callback decides which container is visible.
    getCardDetails();
    // Switches to the entry form without clearing it, so a new card can replace the shown one.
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
      public void onClick(View view) {
        finish();
      }
    });
    ivCloseIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    btnEditDone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addCard();
      }
    });

    // Done is only visible in the saved-card view, so a card exists when this runs.
    btnDone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(autoTopup){
          autoTopupWallet();
          trackMixpanel("confirmTopUp", "WalletTopUpScreen");
        } else {
          // The CARD_ADDED broadcast tells listeners in this app that a card is now available.
          Intent intent = new Intent("CARD_ADDED");
          localBroadcastManager.sendBroadcast(intent);
          finish();
        }
      }
    });

  }



  /**
   * Sends a Mixpanel event tagged with a screen name; the event is still tracked if adding the
   * property fails.
   */
  private void trackMixpanel(String eventName, String screenName) {
    MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();

    if (mixpanelAPI != null) {
      JSONObject properties = new JSONObject();
      try {
        properties.put("screenName", screenName);
      } catch (Exception e) {

      }
      mixpanelAPI.track(eventName, properties);
    }
  }

  /**
   * Tops up the wallet with enough to cover finalPrice, then broadcasts CARD_ADDED and closes.
   */
  private void autoTopupWallet() {
    DialogUtils.startCircularProgress(progressDialog);
    String appToken = AppUtils.getFirebaseAppToken(this);
    JsonObject request = new JsonObject();
    WalletWithRewardFactor wallet = DAWApp.getInstance().getWalletWithRewardFactor();

    // Without a loaded wallet the whole price is requested.
    double amount = finalPrice;
    if (wallet != null && wallet.wallet != null) {
      // Price and balance are each rounded to cents before subtracting: price 25.00 and balance
      // 7.456 give 25.00 - 7.46 = 17.54.
      amount = (double) Math.round(finalPrice * (double) 100) / 100 - (double) Math.round((wallet.wallet.balance * (double) 100)) / 100;
      amount = (double) Math.round((amount * (double) 100)) / 100;
    }

    // The amount is raised to the minimum top-up, which also covers a balance larger than the
    // price, where the difference is zero or negative.
    double minTopup = AppUtils.minTopup();
    if (amount < minTopup) {
      amount = minTopup;
    }

    request.addProperty("amount", amount);
    request.addProperty("currency", DAWApp.getInstance().getCurrency());
    NetworkClient.PurchaseAPI.topupWallet(appToken, request, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject response, Response response2) {
        DialogUtils.stopCircularProgress(progressDialog);
        if (response != null) {
          Intent intent = new Intent("CARD_ADDED");
          localBroadcastManager.sendBroadcast(intent);
          finish();
        }
      }

      @Override
      public void failure(RetrofitError error) {
        DialogUtils.stopCircularProgress(progressDialog);
        // A 401 only triggers a token refresh without a message; errors without a response show
        // nothing.
        if (error != null && error.getResponse() != null) {
          if (error.getResponse().getStatus() == 401) {
            DAWApp.getInstance().refreshToken();
          } else {
            DialogUtils.showErrorMessage(AddCardActivity.this, getString(R.string.topup_error));
          }
        }
      }
    });
  }

  /**
   * Shakes the field to mark it invalid; callers add an error text where needed.
   */
  private void setErrorOnEditText(EditText editText) {
    Animation shake       = AnimationUtils.loadAnimation(this, R.anim.edittext_error_shake);
    editText.startAnimation(shake);


  }

  /**
   * Validates the form in field order and stops at the first bad field; each stop calls
   * enableButton to undo the disabling and spinner set up here.
   */
  private void addCard() {
    // Disabled first so repeated taps cannot start a second chain while requests are running.
    btnEditDone.setEnabled(false);
    btnEditDone.setClickable(false);
    if (!progressDialog.isShowing()) {
      DialogUtils.startCircularProgress(progressDialog);
    }
    KeyboardUtils.hideSoftInput(this);


    //card number
    if (CommonUtils.isEmpty(cardDetailsCardNumber)) {
      setErrorOnEditText(cardDetailsCardNumber);
      enableButton();
      return;
    }
    String cardNumber = cardDetailsCardNumber.getText().toString().replace(" ", "").trim();

    // Needs at least 16 digits once the formatting spaces are removed.
    if (cardNumber.length() < 16) {
      setErrorOnEditText(cardDetailsCardNumber);
      enableButton();
      return;
    }

    //name
    if (CommonUtils.isEmpty(cardDetailsCardFirstName)) {
      setErrorOnEditText(cardDetailsCardFirstName);
      enableButton();
      return;
    }

    //expiry

    if (CommonUtils.isEmpty(cardDetailsCardExpiry)) {
      setErrorOnEditText(cardDetailsCardExpiry);
      enableButton();
      return;
    }

    String expiry = cardDetailsCardExpiry.getText().toString().trim();


    // Expects month, slash and four-digit year, so "12/2025" has length 7 and passes while "12/25"
    // fails.
    if (expiry.length() < 7 || !expiry.contains("/")) {
      setErrorOnEditText(cardDetailsCardExpiry);
      cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
      enableButton();
      return;
    }

    String[] split = expiry.split("/");
    String expiryMonth = "";
    String expiryYear = "";

    if (split.length > 1) {
      expiryMonth = split[0];
      expiryYear = split[1];

      try {
        int mm = Integer.parseInt(expiryMonth);
        int yy = Integer.parseInt(expiryYear);
        // Month must be 1 to 12 and the year must not fall below the bound here; a non-number part
        // throws and is handled below.
        if (mm < 1 || mm > 12 || yy < 2018) {
          setErrorOnEditText(cardDetailsCardExpiry);
          cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
          enableButton();
          return;
        }

      } catch (Exception ex) {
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


    //cvv
    if (CommonUtils.isEmpty(cardDetailsCardCvv)) {
      setErrorOnEditText(cardDetailsCardCvv);
      enableButton();
      return;
    }

    // All fields passed, so the chain continues with the client-token request, keeping the button
    // disabled.
    getPaymentToken();


  }

  /**
   * Turns Braintree's "MasterCard" label into "Master Card", the spelling showSavedCard compares
   * against; other labels pass through unchanged.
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
   * Records the addCard event once the card is saved on the server.
   */
  private void trackMixpanel() {
    MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();

    if (mixpanelAPI != null) {
      JSONObject properties = new JSONObject();
      try {
        properties.put("screenName", "AddCardScreen");
      } catch (Exception e) {

      }
      mixpanelAPI.track("addCard", properties);
    }
  }

  /**
   * Logs the payment-info events to Firebase and Facebook, then uploads the nonce and masked
   * details, timing the call with a performance trace.
   */
  private void saveCardToServer(final CardDetails cardDetails) {
    Bundle params = new Bundle();
    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, params);
    mFbLogger.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO);
    if (!progressDialog.isShowing()) {
      DialogUtils.startCircularProgress(progressDialog);
    }

    String authToken = AppUtils.getFirebaseAppToken(this);

    final Trace saveCardDetailsTraceAPI = FirebasePerformance.getInstance().newTrace("saveCardDetails");
    saveCardDetailsTraceAPI.start();

    NetworkClient.CardAPI.saveCardToServer(authToken, cardDetails, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        // Re-enables the button and stops the spinner before switching views.
        enableButton();
        trackMixpanel();
        saveCardDetailsTraceAPI.stop();
        // The uploaded masked details become the card shown, so the view matches what was just
        // saved.
        maskedDetails = cardDetails.maskedDetails;
        showSavedCard();
        enableButton();

      }

      @Override
      public void failure(RetrofitError error) {
        saveCardDetailsTraceAPI.stop();
        enableButton();

        // A 401 refreshes the token, and the failure message is shown in every failure case.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
          DAWApp.getInstance().refreshToken();
        }
        DialogUtils.showErrorMessage(AddCardActivity.this, getString(R.string.fail_to_authenticate_card));

      }
    });
  }

  /**
   * Builds the masked details for display and tokenizes the card with Braintree; the result
   * arrives through the listeners registered here.
   */
  private void saveCard() {
    String cardNumber = cardDetailsCardNumber.getText().toString().replace(" ", "").trim();


    String name = cardDetailsCardFirstName.getText().toString().trim();
    // The first word is the first name and the rest is the last name: "Ana Maria Lopez" gives
    // "Ana" and "Maria Lopez" after trimming.
    String[] splitName = name.split(" ");
    String firstName = "";
    String lastName = "";

    if (splitName.length > 0) {
      firstName = splitName[0];
    }

    if (splitName.length > 1) {
      lastName = name.substring(name.indexOf(firstName) + firstName.length());
    }

    maskedDetails = new MaskedDetails();
    maskedDetails.payerLastName = lastName.trim();
    maskedDetails.payerFirstName = firstName.trim();

    try {
      // addCard already requires 16 digits, so the last four are present here.
      maskedDetails.cardLastFour = cardNumber.substring(cardNumber.length() - 4);
    } catch (Exception ex) {
      enableButton();
      return;
    }

    if (!progressDialog.isShowing()) {
      DialogUtils.startCircularProgress(progressDialog);
    }

    String expiry = cardDetailsCardExpiry.getText().toString().trim();

    String[] split = expiry.split("/");
    String expiryMonth = "";
    String expiryYear = "";

    if (split.length > 1) {
      expiryMonth = split[0];
      expiryYear = split[1];
    }

    // Provisional value only; the nonce listener replaces it with the slash-free form.
    maskedDetails.expieryDate = cardDetailsCardExpiry.getText().toString().trim();

    final String expiryDate = expiryMonth + "/" + expiryYear;
    // The joined form drops the slash, e.g. "12/2025" becomes "122025", which showSavedCard splits
    // again.
    final String expiryDateJoined = expiryMonth + expiryYear;

    // The card number, expiry and CVV go to Braintree only; the server receives the nonce and
    // masked details.
    CardBuilder cardBuilder = new CardBuilder()
            .cardNumber(cardNumber)
            .expirationDate(expiryDate)
            .cvv(cardDetailsCardCvv.getText().toString());


    // Runs when Braintree returns a nonce and continues the chain by uploading it, if the device
    // is online.
    PaymentMethodNonceCreatedListener paymentMethodNonceSuccessListener = new PaymentMethodNonceCreatedListener() {
      @Override
      public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // Send nonce to server

        CardDetails cardDetailsToServer = new CardDetails();
        cardDetailsToServer.nonce = paymentMethodNonce.getNonce();
        // Card type comes from Braintree's label, mapped to the spellings the saved-card view
        // checks.
        maskedDetails.cardType = getCardType(paymentMethodNonce.getTypeLabel());
        maskedDetails.expieryDate = expiryDateJoined;
        cardDetailsToServer.maskedDetails = maskedDetails;

        if (NetworkUtils.isNetworkConnected(AddCardActivity.this)) {
          saveCardToServer(cardDetailsToServer);
        } else {
          enableButton();
          DialogUtils.stopCircularProgress(progressDialog);
          DialogUtils.showErrorMessage(AddCardActivity.this, getString(R.string.connection_error));
        }
      }
    };

    // Any Braintree error ends the chain with the authentication failure message and a re-enabled
    // button.
    BraintreeErrorListener errorListener = new BraintreeErrorListener() {
      @Override
      public void onError(Exception error) {
        DialogUtils.stopCircularProgress(progressDialog);
        DialogUtils.showErrorMessage(AddCardActivity.this, getString(R.string.fail_to_authenticate_card));
        enableButton();
      }
    };

    BraintreeFragment braintreeFragment = null;

    // The fragment is created only from a non-empty client token; both listeners must be attached
    // before tokenizing.
    if (paymentTokenFromServer != null && !paymentTokenFromServer.isEmpty()) {
      try {
        braintreeFragment = BraintreeFragment.newInstance(this, paymentTokenFromServer);
        braintreeFragment.addListener(paymentMethodNonceSuccessListener);
        braintreeFragment.addListener(errorListener);

      } catch (InvalidArgumentException e) {


        enableButton();
        Log.e("##ERROR", " FSPACTIVITY LINE 311#######");
        Log.e("ERR", "" + e.getMessage());
      }
    } else {
      enableButton();
      Log.e("##ERROR IN SAVING CARD", "#####CHECK SAVE CARD FLOW");
    }
    // Any exception from tokenizing re-enables the button and shows a generic message.
    try {
      Card.tokenize(braintreeFragment, cardBuilder);
    } catch (Exception ex) {
      enableButton();
      showToast(this, "Unable to add card. Please try again later");
    }
  }

  /**
   * Casts to Activity because the error dialog needs one; callers here pass this activity.
   */
  protected void showToast(Context context, final String msg) {
    DialogUtils.showErrorMessage((Activity) context, msg);
  }

  /**
   * Shared cleanup for every stop in the chain: re-enables the add button and hides the spinner if
   * visible.
   */
  private void enableButton() {
    btnEditDone.setEnabled(true);
    btnEditDone.setClickable(true);

    if (progressDialog.isShowing()) {
      DialogUtils.stopCircularProgress(progressDialog);
    }
  }

  /**
   * Requests a Braintree client token with an empty parameter map and, on success, goes straight
   * on to saveCard.
   */
  private void getPaymentToken() {
    String appToken = AppUtils.getFirebaseAppToken(this);
    HashMap<String, String> hashMap = new HashMap<>();

    final Trace generateClientTokenTraceAPI = FirebasePerformance.getInstance().newTrace("getClientToken");
    generateClientTokenTraceAPI.start();
    NetworkClient.CardAPI.getClientToken(appToken, hashMap, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {

        generateClientTokenTraceAPI.stop();
        if (jsonObject != null) {
          // The response must hold a clientToken string; it is stored for saveCard to use.
          paymentTokenFromServer = jsonObject.get("clientToken").getAsString();
          saveCard();
        }
      }

      @Override
      public void failure(RetrofitError error) {
        generateClientTokenTraceAPI.stop();
        enableButton();


        // A 401 refreshes the token, and the error message is shown in every failure case.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
          DAWApp.getInstance().refreshToken();
        }
        DialogUtils.showErrorMessage(AddCardActivity.this, getString(R.string.fail_to_authenticate_card));
      }
    });
  }

  /**
   * Loads the saved card once during setup and chooses the view that matches.
   */
  private void getCardDetails() {
    DialogUtils.startCircularProgress(progressDialog);
    String authToken = AppUtils.getFirebaseAppToken(this);
    HashMap<String, String> hashMap = new HashMap<>();

    final Trace cardDetailsTraceAPI = FirebasePerformance.getInstance().newTrace("getCardDetails");
    cardDetailsTraceAPI.start();
    NetworkClient.CardAPI.getCardDetails(authToken, hashMap, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        cardDetailsTraceAPI.stop();
        // The header stays hidden until the server has answered.
        header.setVisibility(View.VISIBLE);

        // The response must hold the boolean isCardSaved; maskedDetails is only parsed when it is
        // true.
        boolean isCardSaved = jsonObject.get("isCardSaved").getAsBoolean();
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
        cardDetailsTraceAPI.stop();
        DialogUtils.stopCircularProgress(progressDialog);
        Log.e("######## CARD DETAILS", " FETCH ERROR#######");
        // A failed request shows the entry form so a card can still be added.
        showEmptyCard();

        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
          DAWApp.getInstance().refreshToken();
        }
      }
    });
  }

  /**
   * Shows the saved-card view with number, name, expiry and brand taken from maskedDetails.
   */
  private void showSavedCard() {
    viewCardContainer.setVisibility(View.VISIBLE);
    btnDone.setVisibility(View.VISIBLE);
    addCardContainer.setVisibility(View.GONE);
    btnEditDone.setVisibility(View.GONE);

    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
            btnEditDone.getLayoutParams();
    // Shifts the edit button left while hidden; showEmptyCard sets it back to centre.
    params.horizontalBias = 0.2f;
    btnEditDone.setLayoutParams(params);

    Log.e("TAG", maskedDetails.cardType);

    if ("Visa".equals(maskedDetails.cardType)) {
      // getDrawable(int) on a Context needs API 21, so older devices keep the default background.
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

    String date = "";

    if (maskedDetails.expieryDate != null) {
      date = maskedDetails.expieryDate;
      // Inserts a slash before the last four characters, so "122025" becomes "12/2025"; the stored
      // date must end in a four-digit year.
      date = new StringBuilder(date).insert(date.length() - 4, "/").toString();
    }

    expiryDateTv.setText(date);

    if ("Visa".equals(maskedDetails.cardType)) {
      imgBrand.setImageResource(R.drawable.visa_transparent);
    } else if ("Master Card".equals(maskedDetails.cardType)) {
      imgBrand.setImageResource(R.drawable.mastercard_transparent);
    }


  }


  /**
   * Shows the entry form and centres the add button with a bias of 0.5.
   */
  private void showEmptyCard() {
    viewCardContainer.setVisibility(View.GONE);
    btnDone.setVisibility(View.GONE);
    addCardContainer.setVisibility(View.VISIBLE);
    btnEditDone.setVisibility(View.VISIBLE);

    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
            btnEditDone.getLayoutParams();
    params.horizontalBias = 0.5f;
    btnEditDone.setLayoutParams(params);
  }


}
