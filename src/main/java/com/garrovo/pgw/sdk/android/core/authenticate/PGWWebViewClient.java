/*
 * Loads every navigation in the same WebView and passes page events to an optional client
 * callback, while checking each started URL for a payment result. onPageStarted tests the URL
 * against a success pattern and a failure pattern. On either match it calls the status callback,
 * with an inquiry id taken from a success URL or an empty string for a failure URL. Both callbacks
 * may be null, as with the no-argument constructor; then only the in-view loading and the default
 * WebViewClient behavior remain.
 */
package com.garrovo.pgw.sdk.android.core.authenticate;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrovo.pgw.sdk.android.callback.PGWWebViewClientCallback;
import com.garrovo.pgw.sdk.android.callback.PGWWebViewTransactionStatusCallback;
import com.garrovo.pgw.sdk.android.proguard.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is client to handle listener from web view's callback
 */

public final class PGWWebViewClient
        extends WebViewClient {
    private PGWWebViewTransactionStatusCallback transactionStatusCallback;
    private PGWWebViewClientCallback clientCallback;

    public PGWWebViewClient(PGWWebViewTransactionStatusCallback transactionStatusCallback, PGWWebViewClientCallback clientCallback) {
        this.transactionStatusCallback = transactionStatusCallback;
        this.clientCallback = clientCallback;
    }

    public PGWWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        if (clientCallback != null) {
            clientCallback.shouldOverrideUrlLoading(url);
        }
        webView.loadUrl(url);

        // Returning true after loadUrl keeps the navigation inside this WebView instead of handing
        // it to another app.
        return true;
    }

    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // An empty or missing URL is still reported, as "", but nothing is loaded and navigation
        // is cancelled.
        if (request != null && null != request.getUrl() && !StringUtil.isEmpty(request.getUrl().toString())) {
            if (clientCallback != null) {
                clientCallback.shouldOverrideUrlLoading(request.getUrl().toString());
            }
            view.loadUrl(request.getUrl().toString());

        } else {
            if (clientCallback != null) {
                clientCallback.shouldOverrideUrlLoading("");
            }
        }
        return true;

    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        if (clientCallback != null) {
            clientCallback.onPageFinished(url);
        }

    }


    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (clientCallback != null) {
            clientCallback.onPageStarted(url);
        }

        // Success is checked first, so a URL matching both patterns is treated as success and gets
        // an inquiry id.
        boolean isProcessPaymentCompleted = isSuccessInquiryUrlPattern(url);
        boolean isTransactionFail = isTransactionFailUrlPattern(url);


        if ((isProcessPaymentCompleted || isTransactionFail) && null != transactionStatusCallback) {
            String inquiryId = isProcessPaymentCompleted ? getInquiryId(url) : "";
            transactionStatusCallback.onInquiry(inquiryId);
        }

    }

    private boolean isSuccessInquiryUrlPattern(String url) {
        // The whole URL must match; group 3 is the text after "/#/info/".
        Pattern p = Pattern.compile("(?i)^https://([a-zA-Z0-9\\-]+).2c2p.com/payment/(.*)/#/info/(.*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    private String getInquiryId(String url) {

        String inquiryId = "";

        try {
            Pattern p = Pattern.compile("(?i)^https://([a-zA-Z0-9\\-]+).2c2p.com/payment/(.*)/#/info/(.*)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(url);
            String lastMatch = "";
            // Because group 2 is greedy, ".../payment/a/#/info/b/#/info/c" gives group 3 "c", the
            // text after the last "/#/info/".
            while (m.find()) {
                lastMatch = m.group(3);
            }
            inquiryId = lastMatch;
        } catch (Exception e) {
        }
        return inquiryId;

    }

    private boolean isTransactionFailUrlPattern(String url) {
        // matches() requires the whole URL to fit, so the URL must end right after the fixed host
        // text, with nothing following it.
        Pattern p = Pattern.compile("(?i)^pgw(.*)://2c2p", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        return m.matches();
    }
}
