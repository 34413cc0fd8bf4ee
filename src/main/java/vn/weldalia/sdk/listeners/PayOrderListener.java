package vn.weldalia.sdk.listeners;

import vn.weldalia.sdk.ZaloPayError;

/** The outcome of ZaloPaySDK.payOrder. */
public interface PayOrderListener {
    /**
     * Each outcome of a payment has its own callback, and only success carries a transaction id.
     */
    void onPaymentSucceeded(String transactionId, String zpTransToken, String appTransId);

    void onPaymentCanceled(String zpTransToken, String appTransId);

    void onPaymentError(ZaloPayError zaloPayError, String zpTransToken, String appTransId);
}
