package com.garrovo.pgw.sdk.helper.android.payment.zalopay;

import com.garrovo.pgw.sdk.helper.android.proguard.PaymentErrors;

/**
 * Response codes for ZaloPay results, chosen in ZaloPayPayment.handleResult from the listener
 * status. Unlike MacauPass, cancelled is 0001 and failed is 0002.
 */
public final class ZaloPayPaymentResponseCode extends PaymentErrors {
    // Use payment token for calling transaction status inquiry API
    public final static String PaymentSuccess = "0000";
    public final static String PaymentSuccessDescription = "The payment success, please use payment token for request transaction status inquiry API.";

    // Please check ZaloPayResult for more information
    public final static String PaymentCancelled = "0001";
    public final static String PaymentCancelledDescription = "The payment cancelled, please check ZaloPayResult for more information.";

    // Please check ZaloPayResult for more information
    public final static String PaymentFailed = "0002";
    public final static String PaymentFailedDescription = "The payment failed, please check ZaloPayResult for more information.";

}
