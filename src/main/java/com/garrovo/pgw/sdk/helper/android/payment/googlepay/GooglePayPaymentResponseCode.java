/*
 * Holds the response codes, each paired with a description constant, that this Google Pay flow
 * sets on GooglePayPaymentResultResponse. Codes are not unique. 0000 means a supported device
 * after a mode 1 readiness check and a generated token after a payment, and both payload build
 * failures use 0005, so the description or the flow tells them apart. Validation and launch
 * failures in GooglePayPayment use the literal 0099 instead of a constant here.
 */
package com.garrovo.pgw.sdk.helper.android.payment.googlepay;

import com.garrovo.pgw.sdk.helper.android.proguard.PaymentErrors;

public final class GooglePayPaymentResponseCode extends PaymentErrors {
    public static final String SupportedDevice = "0000";
    public static final String SupportedDeviceDescription = "The Google Pay supported on this device.";

    public static final String UnsupportedDevice = "0003";
    public static final String UnsupportedDeviceDescription = "The Google Pay unsupported on this device.";

    public static final String TokenGeneratedSuccess = "0000";
    public static final String TokenGeneratedSuccessDescription = "The Google Pay token successfully generated.";
    public static final String TokenGenerateFailed = "0001";
    public static final String TokenGenerateFailedDescription = "The Google Pay token generate failed.";

    public static final String PaymentCancelled = "0002";
    public static final String PaymentCancelledDescription = "The Google Pay cancelled.";

    public static final String PaymentFailed = "0004";
    public static final String PaymentFailedDescription = "The Google Pay payment failed, please check GooglePayResult for more information.";

    public static final String PayloadReadyToRequestFailed = "0005";
    public static final String PayloadReadyToRequestFailedDescription = "The Google Pay ready to request payload generate failed.";

    public static final String PayloadPaymentDataRequestFailed = "0005";
    public static final String PayloadPaymentDataRequestFailedDescription = "The Google Pay payment data request payload generate failed.";
}
