package com.garrovo.pgw.sdk.android.callback;

/**
 * Told when the WebView reaches the payment's end: the inquiry id of the result page, or "" when
 * the gateway sent the app's return scheme (the transaction failed or was left).
 */
public interface PGWWebViewTransactionStatusCallback {
    void onInquiry(String inquiryId);
}
