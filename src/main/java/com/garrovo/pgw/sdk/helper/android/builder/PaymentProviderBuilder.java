/*
 * Gathers the optional payment provider, FX rate and transaction result for one Activity and turns
 * them into a PaymentProviderRequest. Each setter returns the builder so calls can be chained, and
 * build can be called at any point.
 */
package com.garrovo.pgw.sdk.helper.android.builder;

import android.app.Activity;

import com.garrovo.pgw.sdk.android.model.FXRate;
import com.garrovo.pgw.sdk.android.model.PaymentProvider;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse;
import com.garrovo.pgw.sdk.helper.android.model.PaymentProviderRequest;

public final class PaymentProviderBuilder {

    private PaymentProvider paymentProvider;
    private FXRate fxRate;
    private Activity activity;
    private TransactionResultResponse transactionResultResponse;

    /**
     * Keeps outside code from making a builder without an Activity.
     */
    private PaymentProviderBuilder() { }

    public PaymentProviderBuilder(Activity activity) {
        this.activity = activity;
    }

    public PaymentProviderBuilder setPaymentProvider(PaymentProvider paymentProvider) {
        this.paymentProvider = paymentProvider;
        return this;
    }

    public PaymentProviderBuilder setFXRate(FXRate fxRate) {
        this.fxRate = fxRate;
        return this;
    }

    public PaymentProviderBuilder setTransactionResultResponse(TransactionResultResponse transactionResultResponse) {
        this.transactionResultResponse = transactionResultResponse;
        return this;
    }

    /**
     * Each call makes a new request, so one builder can yield several independent requests. A
     * field set to null, or never set, is skipped and stays null on the request.
     */
    public PaymentProviderRequest build() {
        PaymentProviderRequest ppr = new PaymentProviderRequest(activity);

        if (paymentProvider != null) {
            ppr.setPaymentProvider(paymentProvider);
        }

        if (transactionResultResponse != null) {
            ppr.setTransactionResultResponse(transactionResultResponse);
        }

        if (fxRate != null) {
            ppr.setFXRate(fxRate);
        }

        return ppr;
    }
}
