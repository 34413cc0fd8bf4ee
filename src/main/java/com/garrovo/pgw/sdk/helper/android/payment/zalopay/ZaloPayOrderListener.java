/*
 * Receives the ZaloPay SDK's order callbacks and turns each one into a ZaloPayResult holding the
 * tokens it was given. It then passes that result to the owning ZaloPayPayment through
 * forwardResult, with a status code that handleResult maps to a response code: 1000 for cancel,
 * 3000 for error and 2000 for success.
 */
package com.garrovo.pgw.sdk.helper.android.payment.zalopay;

import vn.weldalia.sdk.ZaloPayError;
import vn.weldalia.sdk.listeners.PayOrderListener;

final class ZaloPayOrderListener implements PayOrderListener {
    final ZaloPayPayment zaloPayPayment;

    public ZaloPayOrderListener(ZaloPayPayment zaloPayPayment) {
        this.zaloPayPayment = zaloPayPayment;
    }

    public void onPaymentCanceled(String zpTransToken, String appTransId) {
        ZaloPayResult payResult = new ZaloPayResult();
        payResult.setZPTransToken(zpTransToken);
        payResult.setAppTransId(appTransId);
        ZaloPayPayment.forwardResult(zaloPayPayment, payResult, 1000);
    }

    public void onPaymentError(ZaloPayError zaloPayError, String zpTransToken, String appTransId) {
        ZaloPayResult payResult = new ZaloPayResult();
        payResult.setError(zaloPayError);
        payResult.setZPTransToken(zpTransToken);
        payResult.setAppTransId(appTransId);
        // handleResult treats any code other than 2000 or 1000 as a failed payment, so 3000 ends
        // up as PaymentFailed.
        ZaloPayPayment.forwardResult(zaloPayPayment, payResult, 3000);
    }

    public void onPaymentSucceeded(String transactionId, String zpTransToken, String appTransId) {
        ZaloPayResult payResult = new ZaloPayResult();
        payResult.setTransactionId(transactionId);
        payResult.setZPTransToken(zpTransToken);
        payResult.setAppTransId(appTransId);
        ZaloPayPayment.forwardResult(zaloPayPayment, payResult, 2000);
    }
}
