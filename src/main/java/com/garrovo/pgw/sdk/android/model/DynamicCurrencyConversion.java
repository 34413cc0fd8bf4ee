/*
 * A BaseExchangeRate subtype that adds JSON parsing and its own Parcelable CREATOR; every stored
 * field and the parcel layout come from BaseExchangeRate. fromJson creates a fresh instance and
 * lets BaseExchangeRate.fillFromJson populate it, and it returns that instance even if parsing
 * fails.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class DynamicCurrencyConversion extends BaseExchangeRate
        implements JsonSerializable<DynamicCurrencyConversion> {
    /**
     * Declared here so that unparcelling produces a DynamicCurrencyConversion through the Parcel
     * constructor below, which hands all reading to the base class.
     */
    public static final Parcelable.Creator<DynamicCurrencyConversion> CREATOR =
            new Parcelable.Creator<DynamicCurrencyConversion>() {
                @Override
                public DynamicCurrencyConversion createFromParcel(Parcel in) {
                    return new DynamicCurrencyConversion(in);
                }

                @Override
                public DynamicCurrencyConversion[] newArray(int size) {
                    return new DynamicCurrencyConversion[size];
                }
            };

    public DynamicCurrencyConversion() {
    }

    @Override
    public DynamicCurrencyConversion fromJson(String jsonStr) {
        DynamicCurrencyConversion dcc = new DynamicCurrencyConversion();
        try {
            JsonWrapper json = new JsonWrapper(jsonStr);
            BaseExchangeRate.fillFromJson(json, dcc);
        } catch (Exception e) {
            //Don't throw exception here
        }

        return dcc;
    }

    public DynamicCurrencyConversion(Parcel in) {
        super(in);
    }

    @Override
    public String getJsonKey() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing of its own, so the parcel layout is exactly the base class's and must match
        // what super(in) reads.
        super.writeToParcel(dest, flags);
    }
}
