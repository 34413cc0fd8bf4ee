package com.garrovo.pgw.sdk.android.callback;

/** Page events of the 3-D Secure / web payment WebView (PGWWebViewClient). */
public interface PGWWebViewClientCallback {
    void shouldOverrideUrlLoading(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);
}
