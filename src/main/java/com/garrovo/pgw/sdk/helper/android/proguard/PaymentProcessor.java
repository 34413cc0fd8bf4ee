/*
 * Runs one payment through the payment SDK. startPayment checks the request, configures the SDK
 * environments and launches the payment with a PayResultForwarder that calls back into this
 * object. The SDK's result then reaches handleResult through forwardResult, which maps the result
 * status to a response code and description and delivers a MacauPassPaymentResultResponse to the
 * callback. Validation and launch failures go through the same callback, and when the callback is
 * null each outcome is only logged. transactionResult is shared state that startPayment sets
 * before handleResult reads it.
 */
package com.garrovo.pgw.sdk.helper.android.proguard;

import android.app.Activity;

import com.alipay.sdk.app.EnvUtils;
import com.garrovo.pgw.sdk.android.helper.LogHelper;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse;
import com.garrovo.pgw.sdk.helper.android.callback.PaymentResultResponseCallback;
import com.garrovo.pgw.sdk.helper.android.core.PGWSDKHelper;
import com.garrovo.pgw.sdk.helper.android.model.PaymentProviderRequest;
import com.garrovo.pgw.sdk.helper.android.payment.macaupass.MacauPassPaymentResultResponse;
import com.macau.pay.sdk.OpenSdk;
import com.macau.pay.sdk.base.PayResult;

public final class PaymentProcessor {
    /**
     * Log messages are tagged with the PGWSDKHelper class name, not this class.
     */
    private static final String logTag = PGWSDKHelper.class.getName();
    private PaymentResultResponseCallback<MacauPassPaymentResultResponse> callback;
    private PaymentProviderRequest request;
    private TransactionResultResponse transactionResult;
    /**
     * Passed unchanged to both OpenSdk setters; 0 selects the online Alipay environment and any
     * other value the sandbox.
     */
    private int environment;

    public final void startPayment() {
        // Collects the names of missing inputs, comma-separated. Example: a null request yields
        // paymentProviderRequest, transactionResultResponse, activity, data, because each later
        // check also fails on a null request.
        String missingValues = "";
        if (request == null) {
            missingValues = "paymentProviderRequest";
        }

        if (request == null || request.getTransactionResultResponse() == null) {
            missingValues = missingValues + (missingValues.isEmpty() ? "" : ", ") + "transactionResultResponse";
        }

        if (request == null || request.getActivity() == null) {
            missingValues = missingValues + (missingValues.isEmpty() ? "" : ", ") + "activity";
        }

        // An empty data string counts as missing, the same as null.
        if (request == null || request.getTransactionResultResponse() == null || request.getTransactionResultResponse().getData() == null || request.getTransactionResultResponse().getData().isEmpty()) {
            missingValues = missingValues + (missingValues.isEmpty() ? "" : ", ") + "data";
        }

        boolean result = missingValues.isEmpty();
        // A failed check reports ValidationFailed with the missing names and skips the launch
        // below.
        if (!result) {
            MacauPassPaymentResultResponse errorPayResult = new MacauPassPaymentResultResponse();
            errorPayResult.setResponseCode(PaymentErrors.ValidationFailed);
            errorPayResult.setResponseDescription(String.format(PaymentErrors.ValidationFailedDescription, missingValues));
            PaymentResultResponseCallback<MacauPassPaymentResultResponse> callback = this.callback;
            if (callback != null) {
                callback.onResponse(errorPayResult);
            } else {
                LogHelper.e(logTag, "The payment result response callback cannot be null. Please set the payment result response callback.");
            }
        }

        if (result) {
            // Kept for handleResult, which copies its data and fallback data into the response
            // when the SDK calls back.
            this.transactionResult = request.getTransactionResultResponse();

            OpenSdk.setMPayAppId(this.environment);
            OpenSdk.setEnvironmentType(this.environment);

            EnvUtils.setEnv(0 == this.environment ? EnvUtils.EnvEnum.ONLINE : EnvUtils.EnvEnum.SANDBOX);

            String data = this.transactionResult.getData();
            Activity context = request.getActivity();
            try {
                OpenSdk.newPayAll(context, data, new PayResultForwarder(this));
            } catch (Exception e) {
                // A null exception message becomes an empty string, so the description ends with
                // Error: followed by nothing.
                final String errorDescription = e.getMessage() != null ? e.getMessage() : "";
                MacauPassPaymentResultResponse errorPayResult = new MacauPassPaymentResultResponse();
                errorPayResult.setResponseCode(PaymentErrors.ThirdPartySDKFailed);
                errorPayResult.setResponseDescription(String.format(PaymentErrors.ThirdPartySDKFailedDescription, errorDescription));
                PaymentResultResponseCallback<MacauPassPaymentResultResponse> callback = this.callback;
                if (callback != null) {
                    callback.onResponse(errorPayResult);
                } else {
                    LogHelper.e(logTag, "The payment result response callback cannot be null. Please set the payment result response callback.");
                }
            }
        }
    }

    private void handleResult(PayResult payResult) {
        // Defaults to the failure description; only the recognised status values below replace it.
        String error = "The payment failed, please check PayResult for more information.";
        MacauPassPaymentResultResponse result = new MacauPassPaymentResultResponse();
        result.setData(this.transactionResult.getData());
        result.setFallbackData(this.transactionResult.getFallbackData());
        result.setPayResult(payResult);
        // A null result, null status or empty status falls to response code 0003 with the failure
        // description.
        if (payResult != null && payResult.getResultStatus() != null && !payResult.getResultStatus().isEmpty()) {
            // Status mapping: 9000 gives 0000, 6004 and 8000 both give 0001, 6001 gives 0002, and
            // any other status gives 0003.
            if (payResult.getResultStatus().equalsIgnoreCase("9000")) {
                result.setResponseCode("0000");
                error = "The payment success, please use payment token for request transaction status inquiry API.";
            } else if (payResult.getResultStatus().equalsIgnoreCase("6004")) {
                result.setResponseCode("0001");
                error = "The payment partial success (Transaction maybe succeeded), please use payment token for request transaction status inquiry API.";
            } else if (payResult.getResultStatus().equalsIgnoreCase("8000")) {
                result.setResponseCode("0001");
                error = "The payment in process (Transaction maybe succeeded), please use payment token for request transaction status inquiry API.";
            } else if (payResult.getResultStatus().equalsIgnoreCase("6001")) {
                result.setResponseCode("0002");
                error = "The payment cancelled, please check PayResult for more information.";
            } else {
                result.setResponseCode("0003");
            }
        } else {
            result.setResponseCode("0003");
        }

        result.setResponseDescription(error);
        PaymentResultResponseCallback<MacauPassPaymentResultResponse> callback = this.callback;
        if (callback != null) {
            callback.onResponse(result);
        } else {
            LogHelper.e(logTag, "The payment result response callback cannot be null. Please set the payment result response callback.");
        }

    }

    /**
     * Static entry point that lets PayResultForwarder reach the private handleResult.
     */
    public static void forwardResult(PaymentProcessor paymentProcessor, PayResult payResult) {
        paymentProcessor.handleResult(payResult);
    }

    /**
     * Stores the inputs without checking them; startPayment validates the request, and the
     * callback is checked for null at each delivery.
     */
    public PaymentProcessor(int environment, PaymentProviderRequest requestInfo, PaymentResultResponseCallback<MacauPassPaymentResultResponse> callback) {
        this.request = requestInfo;
        this.callback = callback;
        this.environment = environment;
    }
}
