/*
 * Exchange-rate section for multiple currency pricing, whose fields and parcel layout come from
 * BaseExchangeRate. fromJson creates a new instance and has BaseExchangeRate.fillFromJson populate
 * it. ExchangeRate calls this method on the text under its "mcp" key.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * The Class MultipleCurrencyPricing.
 */
public final class MultipleCurrencyPricing extends BaseExchangeRate implements JsonSerializable<MultipleCurrencyPricing> {

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<MultipleCurrencyPricing> CREATOR = new Parcelable.Creator<MultipleCurrencyPricing>() {
        @Override
        @SuppressWarnings("unchecked")
        public MultipleCurrencyPricing createFromParcel(Parcel source) {
            return new MultipleCurrencyPricing(source);
        }

        @Override
        @SuppressWarnings("unchecked")
        public MultipleCurrencyPricing[] newArray(int size) {
            return new MultipleCurrencyPricing[size];
        }
    };

    /**
     * Instantiates a new multiple currency pricing.
     */
    public MultipleCurrencyPricing() {
    }

    /**
     * Instantiates a new multiple currency pricing.
     *
     * @param parcel
     *            the parcel
     */
    public MultipleCurrencyPricing(Parcel parcel) {
        // All parcel reading is inherited, and writeToParcel likewise only calls the superclass,
        // so both directions share BaseExchangeRate's field order.
        super(parcel);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /* (non-Javadoc)
     * @see com.garrovo.pgw.sdk.android.proguard.JsonSerializable#toJson()
     */
    @Override
    public String toJson() {
    	return null;
    }

    /* (non-Javadoc)
     * @see com.garrovo.pgw.sdk.android.proguard.JsonSerializable#fromJson(java.lang.String)
     */
    @Override
    public MultipleCurrencyPricing fromJson(String json) {
        // The receiver only acts as a factory: a new object is filled and returned. When
        // ExchangeRate finds no "mcp" key, it passes "{}" here. Any exception from parsing or
        // filling is swallowed, and the new instance is returned as far as it got.
        MultipleCurrencyPricing exchangeRate = new MultipleCurrencyPricing();
        try {
            JsonWrapper w = new JsonWrapper(json);
            BaseExchangeRate.fillFromJson(w, exchangeRate);
        } catch (Exception e) {
            // Intentionally ignore exceptions
        }
        return exchangeRate;
    }
}
