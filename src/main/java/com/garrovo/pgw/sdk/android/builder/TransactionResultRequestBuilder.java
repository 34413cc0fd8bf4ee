/*
 * Gathers a transaction reference, which is fixed at construction, plus an optional client id,
 * locale, payment request and UI request, and turns them into a TransactionResultRequest. The with
 * overloads and setters each store one value and return the same builder, so calls can be chained
 * in any order. build copies onto the new request only the values that are not null.
 */
package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.PaymentRequest;
import com.garrovo.pgw.sdk.android.model.PaymentUIRequest;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultRequest;

public final class TransactionResultRequestBuilder {
    
    private String clientId;
    private String locale;

    public TransactionResultRequestBuilder(String transactionRef) {
        this.transactionRef = transactionRef;
    }

    /**
     * A second call replaces the earlier payment, and passing null means build skips it.
     */
    public TransactionResultRequestBuilder with(PaymentRequest payment) {
        this.payment = payment;
        return this;
    }

    public TransactionResultRequestBuilder with(PaymentUIRequest ui) {
        this.paymentUI = ui;
        return this;
    }
    
    /**
     * Default constructor
     */
    private TransactionResultRequestBuilder() {
    }

    /**
     * Each call makes a new request from the current fields, so the builder can be built again
     * after more changes.
     */
    public TransactionResultRequest build() {
        TransactionResultRequest obj = new TransactionResultRequest(transactionRef);
        // An unset or null field is never passed to its setter, so that field keeps whatever value
        // the request's constructor gave it.
        if (clientId != null) {obj.setClientId(clientId);}
        if (locale != null) {obj.setLocale(locale);}
        if (payment != null) {obj.setPayment(payment);}
        if (paymentUI != null) {obj.setPaymentUI(paymentUI);}
        return obj;
    }

    private String transactionRef;
    private PaymentRequest payment;
    private PaymentUIRequest paymentUI;

    /**
     * Setter for clientId
     *
     * @param clientId client id
     * @return Instance of {@link TransactionResultRequestBuilder}
     */
    public TransactionResultRequestBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    /**
     * Setter for locale.
     *
     * @param locale locale
     * @return Instance of {@link TransactionResultRequestBuilder}
     */
    public TransactionResultRequestBuilder setLocale(String locale) {
        this.locale = locale;
        return this;
    }
}
