/*
 * Runs a ZaloPay payment inside its own Android activity and reports the outcome to a static
 * callback. A caller builds an instance with the environment, request and callback, then calls
 * launch(). launch() validates the request, parks the instance in the static UiActivity and starts
 * a new ZaloPayPayment activity. That activity's onCreate takes the request from UiActivity,
 * clears it, initialises the SDK and calls payOrder with a ZaloPayOrderListener, whose callbacks
 * return through forwardResult to handleResult. Every outcome ends in deliverResponse.
 */
package com.garrovo.pgw.sdk.helper.android.payment.zalopay;

import android.content.Intent;
import android.os.Bundle;

import com.garrovo.pgw.sdk.android.helper.LogHelper;
import com.garrovo.pgw.sdk.android.helper.UtilHelper;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse;
import com.garrovo.pgw.sdk.helper.android.callback.PaymentResultResponseCallback;
import com.garrovo.pgw.sdk.helper.android.core.PGWSDKHelper;
import com.garrovo.pgw.sdk.helper.android.model.PaymentProviderRequest;
import com.garrovo.pgw.sdk.helper.android.proguard.HostActivity;

import vn.weldalia.sdk.Environment;
import vn.weldalia.sdk.ZaloPaySDK;

public final class ZaloPayPayment extends HostActivity {

    private static final String logTag = PGWSDKHelper.class.getName();
    private PaymentProviderRequest paymentProviderRequest;
    private TransactionResultResponse transactionResultResponse;
    /**
     * Hands the launching instance to the activity instance Android creates, because only the
     * Intent crosses startActivity; onCreate reads it once and sets it back to null.
     */
    private static ZaloPayPayment UiActivity;
    /**
     * Static, so every instance shares the callback and environment from the latest three-argument
     * constructor; the environment stays PRODUCTION until a constructor sets it.
     */
    private static PaymentResultResponseCallback<ZaloPayPaymentResultResponse> resultCallback;
    private static Environment environment = Environment.PRODUCTION;

    /**
     * Static bridge that lets ZaloPayOrderListener reach the private handleResult of the activity
     * it was built with.
     */
    public static void forwardResult(ZaloPayPayment uiActivity, ZaloPayResult payResult, int statusCode) {
        uiActivity.handleResult(payResult, statusCode);
    }

    /**
     * Nothing starts if validateRequest fails, because that method has already delivered the 0099
     * response.
     */
    public final void launch() {
        if (validateRequest()) {
            try {
                UiActivity = this;

                // The Intent is started from the request's activity, so that activity supplies the
                // context.
                Intent i = new Intent(paymentProviderRequest.getActivity(), ZaloPayPayment.class);
                paymentProviderRequest.getActivity().startActivity(i);
            } catch (Exception exception) {
                String exceptionMessage = exception.getMessage() != null ? exception.getMessage() : "";
                ZaloPayPaymentResultResponse zaloPayPaymentResultResponse = new ZaloPayPaymentResultResponse();
                zaloPayPaymentResultResponse.setResponseCode("0099");
                zaloPayPaymentResultResponse.setResponseDescription(String.format("Launch payment activity failed. Error: %s.", exceptionMessage));
                deliverResponse(zaloPayPaymentResultResponse);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            // Passes the launch intent to the SDK's onResult first; any exception is ignored so
            // the activity still goes on.
            ZaloPaySDK.getInstance().onResult(intent);
        } catch (Exception e) {}

        // A null UiActivity means this activity was not reached through launch(), or the hand-off
        // was already used, so it only finishes.
        if (ZaloPayPayment.UiActivity != null) {
            paymentProviderRequest = ZaloPayPayment.UiActivity.paymentProviderRequest;
            ZaloPayPayment.UiActivity = null;

            if (validateRequest()) {
                // Kept in a field so that handleResult can later copy its data and fallback data
                // into the response.
                transactionResultResponse = paymentProviderRequest.getTransactionResultResponse();
                // ZaloPay app id
                ZaloPaySDK.init(2657, environment);
                String zaloPayToken = transactionResultResponse.getData();
                try {
                    // payOrder receives this activity, the transaction data as the token, and a
                    // string built from "zalopayx" and UtilHelper.appScheme(); its results arrive
                    // through the listener.
                    ZaloPaySDK.getInstance().payOrder(this, zaloPayToken, "zalopayx" + UtilHelper.appScheme(), new ZaloPayOrderListener(this));
                } catch (Exception exception) {
                    String exceptionMessage = exception.getMessage() != null ? exception.getMessage() : "";
                    ZaloPayPaymentResultResponse zaloPayPaymentResultResponse = new ZaloPayPaymentResultResponse();
                    zaloPayPaymentResultResponse.setResponseCode("0099");
                    zaloPayPaymentResultResponse.setResponseDescription(String.format("Third party SDK failed. Error: %s.", exceptionMessage));
                    deliverResponse(zaloPayPaymentResultResponse);
                }
            }
        } else {
            if (!this.isFinishing()) {
                this.finish();
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Later intents to this running activity also go to the SDK's onResult, with
            // exceptions ignored as in onCreate.
            ZaloPaySDK.getInstance().onResult(intent);
        } catch (Exception e) { }
    }

    public ZaloPayPayment() {
        super();
    }

    public ZaloPayPayment(Environment environment, PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<ZaloPayPaymentResultResponse> resultCallback) {
        this.paymentProviderRequest = paymentProviderRequest;
        ZaloPayPayment.resultCallback = resultCallback;
        ZaloPayPayment.environment = environment;
    }

    /**
     * Requires onCreate to have set transactionResultResponse, which holds because the listener is
     * only created there. For example, 2000 gives "0000", 1000 gives "0001", and 3000 or any other
     * value gives "0002".
     */
    private void handleResult(ZaloPayResult payResult, int statusCode) {
        ZaloPayPaymentResultResponse zaloPayPaymentResultResponse = new ZaloPayPaymentResultResponse();
        zaloPayPaymentResultResponse.setData(transactionResultResponse.getData());
        zaloPayPaymentResultResponse.setFallbackData(transactionResultResponse.getFallbackData());
        zaloPayPaymentResultResponse.setResult(payResult);

        String responseCode;
        String responseDescription;
        if (statusCode == 2000) {
            responseCode = ZaloPayPaymentResponseCode.PaymentSuccess;
            responseDescription = ZaloPayPaymentResponseCode.PaymentSuccessDescription;
        } else if (statusCode == 1000) {
            responseCode = ZaloPayPaymentResponseCode.PaymentCancelled;
            responseDescription = ZaloPayPaymentResponseCode.PaymentCancelledDescription;
        } else {
            responseCode = ZaloPayPaymentResponseCode.PaymentFailed;
            responseDescription = ZaloPayPaymentResponseCode.PaymentFailedDescription;
        }

        zaloPayPaymentResultResponse.setResponseCode(responseCode);
        zaloPayPaymentResultResponse.setResponseDescription(responseDescription);
        deliverResponse(zaloPayPaymentResultResponse);
    }

    /**
     * Single exit for every result: a null callback is only logged, and the activity is finished
     * in both cases unless it is already finishing.
     */
    private void deliverResponse(ZaloPayPaymentResultResponse zaloPayPaymentResultResponse) {
        if (resultCallback != null) {
            resultCallback.onResponse(zaloPayPaymentResultResponse);
        }
        else {
            LogHelper.e(logTag, "The payment result response callback cannot be null. Please set the payment result response callback.");
        }
        if (!this.isFinishing()) {
            this.finish();
        }
    }
    // Validation
    private boolean validateRequest() {
        // Collects the name of each missing piece into a comma-separated list. A null request
        // fails all four checks and gives "paymentProviderRequest, transactionResultResponse,
        // activity, data", while a request with empty data gives just "data".
        String emptyElement = "";

        if (paymentProviderRequest == null) {
            emptyElement += (emptyElement.isEmpty() ? "" : ", ") + "paymentProviderRequest";
        }

        if (paymentProviderRequest == null || paymentProviderRequest.getTransactionResultResponse() == null) {
            emptyElement += (emptyElement.isEmpty() ? "" : ", ") + "transactionResultResponse";

        }
        if (paymentProviderRequest == null || paymentProviderRequest.getActivity() == null) {
            emptyElement += (emptyElement.isEmpty() ? "" : ", ") + "activity";
        }
        // Empty data counts as missing, the same as null, because onCreate passes it to payOrder
        // as the token.
        if (paymentProviderRequest == null
                || paymentProviderRequest.getTransactionResultResponse() == null
                || paymentProviderRequest.getTransactionResultResponse().getData() == null
                || paymentProviderRequest.getTransactionResultResponse().getData().isEmpty()) {
            emptyElement += (!emptyElement.isEmpty() ? ", " : "") + "data";
        }

        // True only when nothing was collected; on false the 0099 response is delivered here, so
        // callers only need to stop.
        boolean onlyOneElementIsNotValid = emptyElement.isEmpty();
        if (!onlyOneElementIsNotValid) {
            String message = String.format("Validation failed due to invalid value for %s, these value are required for the payment.", emptyElement);
            ZaloPayPaymentResultResponse zaloPayPaymentResultResponse = new ZaloPayPaymentResultResponse();
            zaloPayPaymentResultResponse.setResponseCode("0099");
            zaloPayPaymentResultResponse.setResponseDescription(message);
            deliverResponse(zaloPayPaymentResultResponse);
        }

        return onlyOneElementIsNotValid;
    }
}
