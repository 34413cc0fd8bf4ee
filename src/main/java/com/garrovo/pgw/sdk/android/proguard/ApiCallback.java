package com.garrovo.pgw.sdk.android.proguard;

/** The REST client's answer to one call: the parsed response, or the failure. */
public interface ApiCallback<T> {
    void success(T response);

    void failure(ApiException e);
}
