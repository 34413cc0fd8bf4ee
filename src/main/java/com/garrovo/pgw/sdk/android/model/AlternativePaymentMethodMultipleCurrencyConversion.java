/*
 * Holds an exchange rate's active flag and terms text, with every field inherited from
 * BaseExchangeRate. fromJson builds a fresh instance and lets BaseExchangeRate.fillFromJson fill
 * it. The Parcel constructor and writeToParcel defer to the base class, so the field order is
 * fixed there.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class AlternativePaymentMethodMultipleCurrencyConversion extends BaseExchangeRate implements JsonSerializable<AlternativePaymentMethodMultipleCurrencyConversion>
{
    /**
     * Lets Android rebuild this subclass from a Parcel; the base class CREATOR would produce a
     * plain BaseExchangeRate instead.
     */
    public static final Creator<AlternativePaymentMethodMultipleCurrencyConversion> CREATOR = new Creator<AlternativePaymentMethodMultipleCurrencyConversion>()
    {

        @Override
        public AlternativePaymentMethodMultipleCurrencyConversion createFromParcel(Parcel in)
        {
            return new AlternativePaymentMethodMultipleCurrencyConversion(in);
        }

        @Override
        public AlternativePaymentMethodMultipleCurrencyConversion[] newArray(int size)
        {
            return new AlternativePaymentMethodMultipleCurrencyConversion[size];
        }
    };

    @Override
    public AlternativePaymentMethodMultipleCurrencyConversion fromJson(String jsonString)
    {
        // The receiver is left untouched, so callers must use the returned object. If building the
        // JsonWrapper throws, the object comes back with active false and terms null, the Java
        // defaults.
        AlternativePaymentMethodMultipleCurrencyConversion object = new AlternativePaymentMethodMultipleCurrencyConversion();

        try
        {
            JsonWrapper json = new JsonWrapper(jsonString);

            // fillFromJson catches its own exceptions, so this outer catch only sees failures from
            // the JsonWrapper constructor.
            BaseExchangeRate.fillFromJson(json, object);
        }
        catch (Exception ignored)
        {

        }

        return object;
    }

    @Override
    public String toJson()
    {
        return null;
    }

    public AlternativePaymentMethodMultipleCurrencyConversion()
    {

    }

    public AlternativePaymentMethodMultipleCurrencyConversion(Parcel parcel)
    {
        super(parcel);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }
}
