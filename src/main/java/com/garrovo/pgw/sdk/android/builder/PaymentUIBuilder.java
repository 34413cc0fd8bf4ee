package com.garrovo.pgw.sdk.android.builder;

import android.app.Activity;

import com.garrovo.pgw.sdk.android.model.PaymentUIRequest;

/**
 * Builder for {@link PaymentUIRequest}
 *
 * @see PaymentUIRequest
 */
public final class PaymentUIBuilder {
    /**
     * This method is used to create an object of {@link PaymentUIBuilder} to build
     * {@link PaymentUIRequest}
     *
     * @param activity {@link Activity} passed to the {@link PaymentUIRequest}; ignored if null
     */
    public PaymentUIBuilder(Activity activity){
        // A null activity leaves the field at its default null. build() then passes that null on
        // unchanged.
        if (activity != null){
            this.activity = activity;
        }
    }

    /**
     * Default constructor
     */
    private PaymentUIBuilder() {
    }

    /**
     * To build custom object based on input fields
     *
     * @return {@link PaymentUIRequest}
     */
    public PaymentUIRequest build() {
        // Each call creates a new request around the same activity reference.
        return new PaymentUIRequest(this.activity);
    }

    private Activity activity;
}
