package com.garrovo.pgw.sdk.helper.android.callback;

/** The answer to one payment through a payment provider (Google Pay, ZaloPay, a wallet app...). */
public interface PaymentResultResponseCallback<T> {
    void onResponse(T response);

    void onFailure(Throwable error);
}
