/*
 * Base model for an exchange rate, holding an active flag and a terms string, with a shared JSON
 * filler and Parcel support. Subclasses call fillFromJson on their own instance and use
 * super(parcel) and super.writeToParcel, so the field order here holds for every subclass.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

class BaseExchangeRate implements Parcelable
{
    public static final Creator<BaseExchangeRate> CREATOR = new Creator<BaseExchangeRate>()
    {

        @Override
        public BaseExchangeRate createFromParcel(Parcel in)
        {
            return new BaseExchangeRate(in);
        }

        @Override
        public BaseExchangeRate[] newArray(int size)
        {
            return new BaseExchangeRate[size];
        }
    };

    /**
     * Writes into the object passed in; it returns nothing. A missing "active" gives false and a
     * missing "terms" gives an empty string. Exceptions are swallowed, so fields set before a
     * failure keep their values.
     */
    public static void fillFromJson(JsonWrapper json, BaseExchangeRate object)
    {
        try
        {
            object.active = json.optBoolean("active", false);

            object.terms = json.optString("terms", "");
        }
        catch (Exception ignored)
        {

        }
    }
    private boolean active;

    private String terms;

    public String getTerms()
    {
        return terms;
    }

    public boolean isActive()
    {
        return active;
    }

    public BaseExchangeRate()
    {

    }

    public BaseExchangeRate(Parcel parcel)
    {
        active = parcel.readByte() != 0;
        terms = parcel.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The boolean travels as one byte, 1 or 0, and the Parcel constructor reads any nonzero
        // byte as true.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(terms);
    }
}
