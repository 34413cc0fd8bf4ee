/*
 * Runs a Google Pay payment as its own activity and sends one result response to a callback the
 * caller supplies. The caller builds an instance with the environment, request and callback.
 * launchPaymentActivity validates the input, parks that instance in the static pendingPayment and
 * starts this class as an activity, whose onCreate copies the parked fields. onCreate creates the
 * Wallet payments client and asks isReadyToPay, whose answer goes to ReadyToPayCompleteListener.
 * In mode 1 that answer is the result; otherwise requestPaymentData loads payment data, and every
 * outcome ends in finishWithResponse, which calls the callback and then finishes the activity.
 */
package com.garrovo.pgw.sdk.helper.android.payment.googlepay;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.garrovo.pgw.sdk.android.helper.LogHelper;
import com.garrovo.pgw.sdk.android.model.PaymentProvider;
import com.garrovo.pgw.sdk.helper.android.callback.PaymentResultResponseCallback;
import com.garrovo.pgw.sdk.helper.android.core.PGWSDKHelper;
import com.garrovo.pgw.sdk.helper.android.model.PaymentProviderRequest;
import com.garrovo.pgw.sdk.helper.android.proguard.HostActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayPayment extends HostActivity{
    private static final String logTag = PGWSDKHelper.class.getName();
    /**
     * Passed unchanged to the Wallet options in onCreate; the value given to the caller's
     * constructor replaces this default.
     */
    private int environment = 1;
    /**
     * Mode 1 stops after the readiness check; any other value, including this default, goes on to
     * request payment data.
     */
    private int requestMode = 2;
    private PaymentProviderRequest paymentProviderRequest;
    private PaymentProvider paymentProvider;
    private PaymentResultResponseCallback<GooglePayPaymentResultResponse> resultCallback;
    private ActivityResultLauncher<IntentSenderRequest> activityResultLauncher;
    /**
     * Card channel codes for the current payment, empty until onCreate copies them from the
     * provider.
     */
    private String[] channels = {};
    private PaymentsClient paymentsClient;
    /**
     * Hands the caller-built instance to the activity instance the system creates, since the two
     * are different objects. onCreate reads it and clears it, so each launch is used by one
     * onCreate, and a second launch before that onCreate replaces the first.
     */
    private static GooglePayPayment pendingPayment;

    /**
     * Lets the system create the activity; its fields are then filled from pendingPayment.
     */
    public GooglePayPayment(){}

    /**
     * Builds only the caller-side object; no activity runs until launchPaymentActivity starts one.
     */
    public GooglePayPayment(int environment, PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<GooglePayPaymentResultResponse> responseCallback) {
        this.paymentProviderRequest = paymentProviderRequest;
        this.resultCallback = responseCallback;
        this.environment = environment;
    }

    /**
     * A validation failure has already sent a 0099 response through the callback, so this just
     * returns. requestMode is stored before the instance is parked, so onCreate copies the chosen
     * mode.
     */
    public final void launchPaymentActivity(int requestMode) {
        if (!this.validateInput()) {
            return;
        }
        try {
            this.requestMode = requestMode;
            pendingPayment = this;

            Intent intent = new Intent(this.paymentProviderRequest.getActivity(), GooglePayPayment.class);

            this.paymentProviderRequest.getActivity().startActivity(intent);
        } catch (Exception ex) {
            String exceptionMessage = ex.getMessage() != null ? ex.getMessage() : "";
            GooglePayPaymentResultResponse response = new GooglePayPaymentResultResponse();
            response.setResponseCode("0099");
            response.setResponseDescription(String.format("Launch payment activity failed. Error: %s.", exceptionMessage));
            this.finishWithResponse(response);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The copy must come before validation, because an instance the system creates has none of
        // the caller's fields. Clearing the static means a later onCreate without a new launch,
        // such as a re-creation, takes the else branch and closes.
        if (GooglePayPayment.pendingPayment != null) {
            this.paymentProviderRequest = GooglePayPayment.pendingPayment.paymentProviderRequest;
            this.resultCallback = GooglePayPayment.pendingPayment.resultCallback;
            this.environment = GooglePayPayment.pendingPayment.environment;
            this.requestMode = GooglePayPayment.pendingPayment.requestMode;

            GooglePayPayment.pendingPayment = null;
        } else {
            LogHelper.e(logTag, "The payment info initialization failed.");
            if(!this.isFinishing()){ finish(); }
            return;
        }

        // Validates the copied fields on this instance; a failure has already answered the
        // callback and finished the activity.
        if (!this.validateInput()) {
            return;
        }

        this.paymentProvider = this.paymentProviderRequest.getPaymentProvider();

        this.paymentsClient = Wallet.getPaymentsClient(
                this,
                new Wallet.WalletOptions.Builder().setEnvironment(this.environment).setTheme(1).build());

        // Channels must be copied before any request JSON is built, because
        // buildAllowedCardNetworks reads them.
        this.channels = this.paymentProvider.getChannels() != null ? this.paymentProvider.getChannels().toArray(new String[0]) : new String[0];

        // AndroidX requires registerForActivityResult before the activity is started, so it
        // happens here. The launcher is used later only when loadPaymentData needs a resolution.
        this.activityResultLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                new PaymentActivityResultCallback(this)
        );

        // Passing the activity to addOnCompleteListener binds the listener to it, so Tasks removes
        // it when the activity stops.
        JSONObject isReadyToPayJson = this.buildRequestJson(1);
        if (isReadyToPayJson != null) {
            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());
            Task<Boolean> task = paymentsClient.isReadyToPay(request);
            task.addOnCompleteListener(this, new ReadyToPayCompleteListener(this));
        } else {
            // A null JSON means building threw; the failure is reported and the activity closes.
            GooglePayPaymentResultResponse response = new GooglePayPaymentResultResponse();
            response.setResponseCode(GooglePayPaymentResponseCode.PayloadReadyToRequestFailed);
            response.setResponseDescription(GooglePayPaymentResponseCode.PayloadReadyToRequestFailedDescription);
            this.finishWithResponse(response);
        }
    }

    // Request mode 1 builds the ready-to-pay request, any other mode the payment data request
    private JSONObject buildRequestJson(int requestMode) {
        // Both requests share apiVersion 2.0 and one CARD method allowing PAN_ONLY and
        // CRYPTOGRAM_3DS, with networks taken from the channels. The payment data request adds
        // gateway tokenization, transaction info and the merchant name. Any exception, including
        // one from null merchant or transaction info, becomes a null return, which both callers
        // report as a payload failure.
        try {
            JSONObject baseJson = new JSONObject();
            baseJson.put("apiVersion", 2);
            baseJson.put("apiVersionMinor", 0);

            JSONArray allowedAuthMethods = new JSONArray();
            allowedAuthMethods.put("PAN_ONLY");
            allowedAuthMethods.put("CRYPTOGRAM_3DS");

            JSONObject cardPaymentParams = new JSONObject();
            cardPaymentParams.put("allowedAuthMethods", allowedAuthMethods);
            cardPaymentParams.put("allowedCardNetworks", this.buildAllowedCardNetworks());

            JSONObject cardPaymentMethod = new JSONObject();
            cardPaymentMethod.put("type", "CARD");
            cardPaymentMethod.put("parameters", cardPaymentParams);

            if (requestMode == 1) {
                // Copying through toString gives a separate object, so baseJson stays unchanged
                // and can seed either request.
                JSONObject isReadyToPayJson = new JSONObject(baseJson.toString());
                JSONArray allowedPaymentMethods = new JSONArray().put(cardPaymentMethod);
                isReadyToPayJson.put("allowedPaymentMethods", allowedPaymentMethods);
                return isReadyToPayJson;
            } else {
                JSONObject tokenizationParam = new JSONObject();
                tokenizationParam.put("gateway", "2c2p");
                tokenizationParam.put("gatewayMerchantId", this.paymentProvider.getMerchantInfo().getId());

                JSONObject tokenizationSpec = new JSONObject();
                tokenizationSpec.put("type", "PAYMENT_GATEWAY");
                tokenizationSpec.put("parameters", tokenizationParam);

                // Copied so the tokenization goes on a new object and cardPaymentMethod keeps its
                // original form.
                JSONObject cardPaymentWithGatewayParams = new JSONObject(cardPaymentMethod.toString());
                cardPaymentWithGatewayParams.put("tokenizationSpecification", tokenizationSpec);

                JSONObject transactionInfo = new JSONObject();
                transactionInfo.put("totalPriceStatus", "FINAL");
                transactionInfo.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");
                // Adds totalPrice, currencyCode and countryCode; a JSONException from it falls
                // into the catch below.
                this.addTransactionInfo(transactionInfo);

                JSONObject merchantInfo = new JSONObject();
                merchantInfo.put("merchantName", this.paymentProvider.getMerchantInfo().getName());

                JSONObject paymentDataRequestJson = new JSONObject(baseJson.toString());
                JSONArray allowedPaymentMethods = new JSONArray().put(cardPaymentWithGatewayParams);
                paymentDataRequestJson.put("allowedPaymentMethods", allowedPaymentMethods);
                paymentDataRequestJson.put("transactionInfo", transactionInfo);
                paymentDataRequestJson.put("merchantInfo", merchantInfo);

                return paymentDataRequestJson;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Builds the full payment data request and sends the task outcome, success or failure, to
     * handlePaymentTask. Unlike the readiness listener, this one is not bound to the activity.
     */
    private void requestPaymentData() {
        JSONObject paymentDataRequestJson = this.buildRequestJson(2);
        if (paymentDataRequestJson != null) {
            PaymentDataRequest request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
            this.paymentsClient.loadPaymentData(request).addOnCompleteListener(this::handlePaymentTask);
        } else {
            GooglePayPaymentResultResponse response = new GooglePayPaymentResultResponse();
            response.setResponseCode(GooglePayPaymentResponseCode.PayloadPaymentDataRequestFailed);
            response.setResponseDescription(GooglePayPaymentResponseCode.PayloadPaymentDataRequestFailedDescription);
            this.finishWithResponse(response);
        }
    }

    /**
     * Collects every missing field before deciding, joined by commas in check order. A provider
     * without channels or a country code gives "channels, countryCode". A null
     * paymentProviderRequest trips every check after it and lists all seven names, from
     * paymentProviderRequest through currencyCode. On failure it sends a 0099 response and
     * finishes before returning false.
     */
    private boolean validateInput() {
        String invalidStr = "";

        if (this.paymentProviderRequest == null) {
            invalidStr = "paymentProviderRequest";
        }
        if (this.paymentProviderRequest == null || this.paymentProviderRequest.getActivity() == null) {
            invalidStr += (invalidStr.isEmpty() ? "" : ", ") + "activity";
        }
        if (this.paymentProviderRequest == null || this.paymentProviderRequest.getPaymentProvider() == null) {
            invalidStr += (invalidStr.isEmpty() ? "" : ", ") + "paymentProvider";
        }
        if (this.paymentProviderRequest == null || this.paymentProviderRequest.getPaymentProvider() == null || this.paymentProviderRequest.getPaymentProvider().getChannels() == null || this.paymentProviderRequest.getPaymentProvider().getChannels().size() == 0) {
            invalidStr += (invalidStr.isEmpty() ? "" : ", ") + "channels";
        }
        if (this.paymentProviderRequest == null || this.paymentProviderRequest.getPaymentProvider() == null || this.paymentProviderRequest.getPaymentProvider().getMerchantInfo() == null || this.paymentProviderRequest.getPaymentProvider().getMerchantInfo().getCountryCode() == null || this.paymentProviderRequest.getPaymentProvider().getMerchantInfo().getCountryCode().isEmpty()) {
            invalidStr += (invalidStr.isEmpty() ? "" : ", ") + "countryCode";
        }
        // When an FX rate is present, its amount and currency are required instead of the
        // transaction's, which then go unchecked; addTransactionInfo uses the same source.
        if (this.paymentProviderRequest != null && this.paymentProviderRequest.getFXRate() != null) {
            //If payment request have FXRate, check amount and currency
            if (this.paymentProviderRequest.getFXRate().getAmount() == null || this.paymentProviderRequest.getFXRate().getAmount().isEmpty()) {
                invalidStr += (invalidStr.isEmpty() ? "" : ", ") + "fx amount";
            }
            if (this.paymentProviderRequest.getFXRate().getCurrencyCode() == null || this.paymentProviderRequest.getFXRate().getCurrencyCode().isEmpty()) {
                invalidStr += (invalidStr.isEmpty() ? "" : ", ") + "fx currencyCode";
            }

        } else {
            if (this.paymentProviderRequest == null || this.paymentProviderRequest.getPaymentProvider() == null || this.paymentProviderRequest.getPaymentProvider().getTransactionInfo() == null || this.paymentProviderRequest.getPaymentProvider().getTransactionInfo().getAmount() == null || this.paymentProviderRequest.getPaymentProvider().getTransactionInfo().getAmount().isEmpty()) {
                invalidStr += (invalidStr.isEmpty() ? "" : ", ") + "amount";
            }
            if (this.paymentProviderRequest == null || this.paymentProviderRequest.getPaymentProvider() == null || this.paymentProviderRequest.getPaymentProvider().getTransactionInfo() == null || this.paymentProviderRequest.getPaymentProvider().getTransactionInfo().getCurrencyCode() == null || this.paymentProviderRequest.getPaymentProvider().getTransactionInfo().getCurrencyCode().isEmpty()) {
                invalidStr += (invalidStr.isEmpty() ? "" : ", ") + "currencyCode";
            }
        }


        if (!invalidStr.isEmpty()) {
            GooglePayPaymentResultResponse response = new GooglePayPaymentResultResponse();
            response.setResponseCode("0099");
            response.setResponseDescription(String.format("Validation failed due to invalid value for %s, these value are required for the payment.", invalidStr));
            this.finishWithResponse(response);

            return false;
        } else {
            return true;
        }
    }

    /**
     * Only the five mapped codes produce a network, so unknown codes are skipped and channel order
     * is kept. Channels VI, XX and JC give VISA and JCB; a code listed twice gives its network
     * twice, and no match gives an empty array.
     */
    private JSONArray buildAllowedCardNetworks() {
        // Maps channel codes to Google Pay card network names
        Map<String, String> allCardNetworks = new HashMap<>();
        allCardNetworks.put("VI", "VISA");
        allCardNetworks.put("MA", "MASTERCARD");
        allCardNetworks.put("AM", "AMEX");
        allCardNetworks.put("DI", "DISCOVER");
        allCardNetworks.put("JC", "JCB");

        JSONArray allowedCardNetworks = new JSONArray();

        for (String channel : this.channels) {
            if (allCardNetworks.containsKey(channel)) {
                allowedCardNetworks.put(allCardNetworks.get(channel));
            }
        }

        return allowedCardNetworks;
    }

    /**
     * Amount and currency come from the FX rate when one exists, otherwise from the provider's
     * transaction info; the country code always comes from the merchant info.
     */
    private void addTransactionInfo(JSONObject transactionInfo) throws JSONException {
        String amount = this.paymentProviderRequest.getFXRate() != null ? this.paymentProviderRequest.getFXRate().getAmount() : this.paymentProvider.getTransactionInfo().getAmount();
        String currencyCode = this.paymentProviderRequest.getFXRate() != null ? this.paymentProviderRequest.getFXRate().getCurrencyCode() : this.paymentProvider.getTransactionInfo().getCurrencyCode();
        String countryCode = this.paymentProvider.getMerchantInfo().getCountryCode();

        transactionInfo.put("totalPrice", amount);
        transactionInfo.put("currencyCode", currencyCode);
        transactionInfo.put("countryCode", countryCode);
    }

    /**
     * These static entry points let ReadyToPayCompleteListener and PaymentActivityResultCallback
     * reach the private state and steps of the instance they hold.
     */
    public static int getRequestMode(GooglePayPayment obj) {
        return obj.requestMode;
    }

    public static void startPaymentDataRequest(GooglePayPayment obj) {
        obj.requestPaymentData();
    }

    public static void dispatchPaymentData(GooglePayPayment obj, PaymentData paymentData) {
        obj.handlePaymentData(paymentData);
    }

    public static void reportPaymentError(GooglePayPayment obj, int statusCode) {
        obj.failWithStatusCode(statusCode);
    }

    public static void deliverResponse(GooglePayPayment obj, GooglePayPaymentResultResponse response) {
        obj.finishWithResponse(response);
    }

    /**
     * A successful task carries PaymentData. A ResolvableApiException means Google Pay needs its
     * own screen: its PendingIntent goes through the launcher from onCreate, and
     * PaymentActivityResultCallback handles the result. Any other failure reports the ApiException
     * status code, or CommonStatusCodes.INTERNAL_ERROR if the exception is not an ApiException.
     */
    private void handlePaymentTask(Task task) {
        if (task.isSuccessful()) {
            PaymentData paymentData = (PaymentData) task.getResult();
            this.handlePaymentData(paymentData);
        } else {
            Exception exception = task.getException();
            int statusCode = CommonStatusCodes.INTERNAL_ERROR;
            if (exception instanceof ResolvableApiException) {
                PendingIntent pendingIntent = ((ResolvableApiException) exception).getResolution();
                this.activityResultLauncher.launch(new IntentSenderRequest.Builder(pendingIntent).build());
            } else {
                if (exception instanceof ApiException) {
                    statusCode = ((ApiException) exception).getStatusCode();
                }
                this.failWithStatusCode(statusCode);
            }
        }
    }

    /**
     * Puts the status code and its CommonStatusCodes text in a GooglePayResult under the
     * PaymentFailed code, so the caller can see why Google Pay failed.
     */
    private void failWithStatusCode(int statusCode) {
        GooglePayResult googlePayResult = new GooglePayResult();
        googlePayResult.setStatusCode(statusCode);
        googlePayResult.setMessage(CommonStatusCodes.getStatusCodeString(statusCode));

        GooglePayPaymentResultResponse response = new GooglePayPaymentResultResponse();
        response.setResponseCode(GooglePayPaymentResponseCode.PaymentFailed);
        response.setResponseDescription(GooglePayPaymentResponseCode.PaymentFailedDescription);
        response.setGooglePayResult(googlePayResult);
        this.finishWithResponse(response);
    }

    /**
     * Each path that ends the flow comes here. The callback runs first, then the activity
     * finishes, with the isFinishing check skipping a second finish call.
     */
    private void finishWithResponse(GooglePayPaymentResultResponse response) {
        if (this.resultCallback != null) {
            this.resultCallback.onResponse(response);
        } else {
            LogHelper.e(logTag, "The payment result response callback cannot be null. Please set the payment result response callback.");
        }

        if(!this.isFinishing()){ finish(); }
    }

    /**
     * The token is read from paymentMethodData.tokenizationData.token in the PaymentData JSON; if
     * any part is missing, the caught JSONException leaves it empty. The FX rate id is copied when
     * present and is otherwise empty.
     */
    private void handlePaymentData(PaymentData paymentData) {
        GooglePayPaymentResultResponse response = new GooglePayPaymentResultResponse();

        String fxRateId = this.paymentProviderRequest.getFXRate() != null && this.paymentProviderRequest.getFXRate().getId() != null ? this.paymentProviderRequest.getFXRate().getId() : "";
        response.setFXRateId(fxRateId);

        if (paymentData != null) {
            String token = "";
            try {
                token = new JSONObject(paymentData.toJson()).getJSONObject("paymentMethodData").getJSONObject("tokenizationData").getString("token");
            } catch (JSONException e) {
                // Do nothing
            }
            GooglePayResult result = new GooglePayResult();
            result.setPaymentData(paymentData);

            response.setGooglePayResult(result);

            // Success is decided on the raw token, before encoding.
            response.setResponseCode(!token.isEmpty() ? GooglePayPaymentResponseCode.TokenGeneratedSuccess : GooglePayPaymentResponseCode.TokenGenerateFailed);
            response.setResponseDescription(!token.isEmpty() ? GooglePayPaymentResponseCode.TokenGeneratedSuccessDescription : GooglePayPaymentResponseCode.TokenGenerateFailedDescription);

            try{
                // Base64 without line breaks, so a raw token abc is returned as YWJj and an empty
                // token stays empty.
                token = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
            }
            catch (Exception ex) {
                // Do nothing
            }

            response.setToken(token);
        } else {
            response.setResponseCode(GooglePayPaymentResponseCode.TokenGenerateFailed);
            response.setResponseDescription(GooglePayPaymentResponseCode.TokenGenerateFailedDescription);
        }

        this.finishWithResponse(response);
    }
}
