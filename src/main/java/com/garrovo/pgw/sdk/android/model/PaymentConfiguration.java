/*
 * Carries the payment settings flags (immediate payment, tokenize, tokenize only, customer token
 * only) and an exchange rate, read from JSON or a Parcel. fromJson reads each flag with a default
 * of false and passes the "fx" entry to ExchangeRate.fromJson. The Parcel form writes each boolean
 * as one byte, 1 or 0, and then the exchange rate as a nested Parcelable. The constructor reads
 * them back in that order. No setters exist, so after construction the values change only through
 * these two paths.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentConfiguration implements JsonSerializable<PaymentConfiguration>, Parcelable {

    private boolean immediatePayment;

    private boolean tokenize;

    private boolean tokenizeOnly;

    private boolean customerTokenOnly;

    private ExchangeRate exchangeRate;

    public PaymentConfiguration(Parcel in) {
        // A byte that is not zero becomes true, which reverses writeToParcel writing 1 for true
        // and 0 for false.
        immediatePayment = in.readByte() != 0;
        tokenize = in.readByte() != 0;
        tokenizeOnly = in.readByte() != 0;
        customerTokenOnly = in.readByte() != 0;
        // The ExchangeRate class loader lets the Parcel find that type's CREATOR when it rebuilds
        // the nested object.
        exchangeRate = in.readParcelable(ExchangeRate.class.getClassLoader());
    }

    public PaymentConfiguration() {

    }

    public ExchangeRate getExchangeRate() {
        return exchangeRate;
    }

    public boolean isCustomerTokenOnly() {
        return customerTokenOnly;
    }

    public boolean isImmediatePayment() {
        return immediatePayment;
    }

    public boolean isTokenize() {
        return tokenize;
    }

    public boolean isTokenizeOnly() {
        return tokenizeOnly;
    }

    @Override
    public PaymentConfiguration fromJson(String json) {

        PaymentConfiguration config = new PaymentConfiguration();
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(json);
            // A missing or unreadable flag stays false, so an empty object {} gives all four flags
            // false.
            config.immediatePayment = jsonWrapper.optBoolean("immediatePayment", false);
            config.tokenize = jsonWrapper.optBoolean("tokenize", false);
            config.tokenizeOnly = jsonWrapper.optBoolean("tokenizeOnly", false);
            config.customerTokenOnly = jsonWrapper.optBoolean("customerTokenOnly", false);
            ExchangeRate rate = new ExchangeRate();
            // "{}" is the default when "fx" is absent, so ExchangeRate.fromJson still receives an
            // empty object to parse rather than a missing value.
            config.exchangeRate = rate.fromJson(jsonWrapper.optString("fx", "{}"));
        } catch (Exception e) {
        }
        return config;
    }

    @Override
    public final String toJson() {
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (immediatePayment ? 1 : 0));
        dest.writeByte((byte) (tokenize ? 1 : 0));
        dest.writeByte((byte) (tokenizeOnly ? 1 : 0));
        dest.writeByte((byte) (customerTokenOnly ? 1 : 0));
        // The exchange rate is written last, matching the constructor, which reads it after the
        // four flag bytes.
        dest.writeParcelable(exchangeRate, flags);
    }

    public static final Creator<PaymentConfiguration> CREATOR = new Creator<PaymentConfiguration>() {
        @Override
        public final PaymentConfiguration createFromParcel(Parcel in) {
            return new PaymentConfiguration(in);
        }

        @Override
        public final PaymentConfiguration[] newArray(int size) {
            return new PaymentConfiguration[size];
        }
    };
}
