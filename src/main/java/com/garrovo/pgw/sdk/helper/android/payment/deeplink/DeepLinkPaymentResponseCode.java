/*
 * Pairs each deep link payment outcome code with a description used as response code and response
 * description. RetryOpenAppWithFallbackDataDescription holds a %s that DeepLinkPayment fills with
 * the channel code.
 */
package com.garrovo.pgw.sdk.helper.android.payment.deeplink;

import com.garrovo.pgw.sdk.helper.android.proguard.PaymentErrors;

/**
 * Deep link payment errors and description
 */
public final class DeepLinkPaymentResponseCode extends PaymentErrors {

    public final static String PaymentTokenNotFound = "0001";
    public final static String PaymentTokenNotFoundDescription = "Deep link callback from app, but payment token not found.";

    public final static String PaymentTransactionStatusInquiry = "0000";
    public final static String PaymentTransactionStatusInquiryDescription = "Deep link callback from app, please use payment token for request transaction status inquiry API.";
    public final static String PaymentCancelled = "0002";
    public final static String PaymentCancelledDescription = "The payment cancelled.";
    /**
     * Both open app successes share "0003"; the description and data differ, and data is sent as
     * "" after a fallback success.
     */
    public final static String OpenAppWithFallbackDataSuccess = "0003";
    public final static String OpenAppWithFallbackDataSuccessDescription = "Open app by fallback data success.";
    public final static String OpenAppWithDataSuccess = "0003";
    public final static String OpenAppWithDataSuccessDescription = "Open app by data success.";
    public final static String RetryOpenAppWithFallbackData = "0004";
    public final static String RetryOpenAppWithFallbackDataDescription = "Open app by data failed, due to user may not install the %s app. Now re-try open app by fallback data.";
    public final static String OpenAppWithDataAndFallbackFailed = "0005";
    public final static String OpenAppWithDataAndFallbackFailedDescription = "Open app by data and fallback data both failed.";

}
