package com.garrovo.pgw.sdk.android.callback;

/** The answer to one SDK request: the gateway's response, or the failure. */
public interface APIResponseCallback<T> {
    void onResponse(T response);

    void onFailure(Throwable error);
}
