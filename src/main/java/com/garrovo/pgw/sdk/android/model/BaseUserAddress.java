/*
 * Base model for an address: three address lines, city, state, postal code and country code.
 * Unlike the other base models shown, it has setters, so each field can change after fillFromJson
 * or unparcelling. fillFromJson reads JSON keys named after the fields. The Parcel constructor and
 * writeToParcel carry the seven fields in one fixed order.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

class BaseUserAddress implements Parcelable
{
    public static final Creator<BaseUserAddress> CREATOR = new Creator<BaseUserAddress>()
    {

        @Override
        public BaseUserAddress createFromParcel(Parcel in)
        {
            return new BaseUserAddress(in);
        }

        @Override
        public BaseUserAddress[] newArray(int size)
        {
            return new BaseUserAddress[size];
        }
    };

    /**
     * Each missing key gives an empty string. Any exception is swallowed, and fields set before it
     * keep their values.
     */
    public static void fillFromJson(JsonWrapper json, BaseUserAddress object)
    {
        try
        {
            object.address1 = json.optString("address1", "");

            object.address2 = json.optString("address2", "");

            object.address3 = json.optString("address3", "");

            object.city = json.optString("city", "");

            object.state = json.optString("state", "");

            object.postalCode = json.optString("postalCode", "");

            object.countryCode = json.optString("countryCode", "");
        }
        catch (Exception ignored)
        {

        }
    }

    private String address1;

    private String address2;

    private String address3;

    private String city;

    private String state;

    private String postalCode;

    private String countryCode;

    public String getAddress1()
    {
        return address1;
    }

    public String getAddress2()
    {
        return address2;
    }

    public String getAddress3()
    {
        return address3;
    }

    public String getCity()
    {
        return city;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public String getState()
    {
        return state;
    }

    /**
     * The setters store the value as given, null included, with no checks. Parcel's writeString
     * and readString carry a null through unchanged.
     */
    public void setAddress1(String address1)
    {
        this.address1 = address1;
    }

    public void setAddress2(String address2)
    {
        this.address2 = address2;
    }

    public void setAddress3(String address3)
    {
        this.address3 = address3;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public BaseUserAddress()
    {

    }

    /**
     * Order: address1, address2, address3, city, state, postalCode, countryCode. writeToParcel
     * must use the same sequence.
     */
    public BaseUserAddress(Parcel parcel)
    {
        address1 = parcel.readString();
        address2 = parcel.readString();
        address3 = parcel.readString();
        city = parcel.readString();
        state = parcel.readString();
        postalCode = parcel.readString();
        countryCode = parcel.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // If city and state were written in the other order, the receiving side would swap them,
        // because the constructor reads by position.
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(postalCode);
        dest.writeString(countryCode);
    }
}
