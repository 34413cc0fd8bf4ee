/*
 * Carries a minimum and maximum amount, read from the "min" and "max" JSON keys, and passes them
 * between Android components in a Parcel. fromJson returns a new object rather than filling the
 * receiver. The Parcel constructor and writeToParcel must keep the same order: min, then max.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class AmountValidation implements JsonSerializable<AmountValidation>, Parcelable
{
    public static final Creator<AmountValidation> CREATOR = new Creator<AmountValidation>()
    {

        @Override
        public AmountValidation createFromParcel(Parcel in)
        {
            return new AmountValidation(in);
        }

        @Override
        public AmountValidation[] newArray(int size)
        {
            return new AmountValidation[size];
        }
    };

    @Override
    public AmountValidation fromJson(String jsonString)
    {
        // If parsing throws, both bounds stay at the Java default of 0.
        AmountValidation object = new AmountValidation();

        try
        {
            JsonWrapper json = new JsonWrapper(jsonString);

            // A missing key gives 0, so an absent "min" or "max" cannot be told apart from an
            // explicit 0 through the getters.
            object.minAmount = json.optDouble("min", 0);

            object.maxAmount = json.optDouble("max", 0);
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

    private double minAmount;
    private double maxAmount;

    public double getMax()
    {
        return maxAmount;
    }

    public double getMin()
    {
        return minAmount;
    }

    public AmountValidation()
    {

    }

    /**
     * Reads in the order writeToParcel writes, min before max. Swapping either side would swap the
     * bounds on the receiving end.
     */
    public AmountValidation(Parcel parcel)
    {
        minAmount = parcel.readDouble();
        maxAmount = parcel.readDouble();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(minAmount);
        dest.writeDouble(maxAmount);
    }
}
