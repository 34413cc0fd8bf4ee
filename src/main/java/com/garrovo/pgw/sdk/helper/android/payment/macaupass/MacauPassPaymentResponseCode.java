package com.garrovo.pgw.sdk.helper.android.payment.macaupass;

import com.garrovo.pgw.sdk.helper.android.proguard.PaymentErrors;

/**
 * Response codes and descriptions reported for MacauPass payments. Each code constant pairs with
 * the Description constant after it.
 */
public final class MacauPassPaymentResponseCode extends PaymentErrors {
    // Use payment token for calling transaction status inquiry API
    public final static String PaymentSuccess = "0000";
    public final static String PaymentSuccessDescription = "The payment success, please use payment token for request transaction status inquiry API.";

    // Use payment token for calling transaction status inquiry API
    public final static String PaymentInProcessTransactionStatusInquiry = "0001";
    public final static String PaymentInProcessTransactionStatusInquiryDescription = "The payment in process (Transaction maybe succeeded), please use payment token for request transaction status inquiry API.";
    /**
     * Shares code "0001" with the in-process case, so the code alone cannot tell partial success
     * from in-process. Only the description differs.
     */
    public final static String PaymentPartialTransactionStatusInquiry = "0001";
    public final static String PaymentPartialTransactionStatusInquiryDescription = "The payment partial success (Transaction maybe succeeded), please use payment token for request transaction status inquiry API.";

    // Please check PayResult for more information
    public final static String PaymentCancelled = "0002";
    public final static String PaymentCancelledDescription = "The payment cancelled, please check PayResult for more information.";

    // Please check PayResult for more information
    public final static String PaymentFailed = "0003";
    public final static String PaymentFailedDescription = "The payment failed, please check PayResult for more information.";

}
