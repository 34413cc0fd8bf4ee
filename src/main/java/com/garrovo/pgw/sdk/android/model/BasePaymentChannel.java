/*
 * Base model for a payment channel: sequence number, name, code, icon and logo addresses, and a
 * default flag. Subclasses fill an instance through fillFromJson and pass through the Parcel
 * constructor and writeToParcel, so the six fields always travel in one fixed order.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

class BasePaymentChannel implements Parcelable
{
    public static final Creator<BasePaymentChannel> CREATOR = new Creator<BasePaymentChannel>()
    {

        @Override
        public BasePaymentChannel createFromParcel(Parcel in)
        {
            return new BasePaymentChannel(in);
        }

        @Override
        public BasePaymentChannel[] newArray(int size)
        {
            return new BasePaymentChannel[size];
        }
    };

    public static void fillFromJson(JsonWrapper json, BasePaymentChannel object)
    {
        // Any exception is swallowed. Fields after the failing step keep their prior values, which
        // on a new object means 0, null strings and false.
        try
        {
            object.sequenceNo = json.optInt("sequenceNo", 0);

            object.name = json.optString("name", "");

            object.code = json.optString("code", "");

            object.iconUrl = json.optString("iconUrl", "");

            object.logoUrl = json.optString("logoUrl", "");

            // The JSON key "default" fills defaultFlag, which isDefault returns. It is false when
            // the key is missing.
            object.defaultFlag = json.optBoolean("default", false);
        }
        catch (Exception ignored)
        {

        }
    }
    private int sequenceNo;

    private String name;

    private String code;

    private String iconUrl;

    private String logoUrl;

    private boolean defaultFlag;

    public String getCode()
    {
        return code;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public String getLogoUrl()
    {
        return logoUrl;
    }

    public String getName()
    {
        return name;
    }

    public int getSequenceNo()
    {
        return sequenceNo;
    }

    public boolean isDefault()
    {
        return defaultFlag;
    }

    public BasePaymentChannel()
    {

    }

    /**
     * Must read in the order writeToParcel writes: sequenceNo, name, code, iconUrl, logoUrl, then
     * the flag as a byte. Moving one field in either method shifts every field after it.
     */
    public BasePaymentChannel(Parcel parcel)
    {
        sequenceNo = parcel.readInt();
        name = parcel.readString();
        code = parcel.readString();
        iconUrl = parcel.readString();
        logoUrl = parcel.readString();
        defaultFlag = parcel.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(sequenceNo);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(iconUrl);
        dest.writeString(logoUrl);
        // Written as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte((byte) (defaultFlag ? 1 : 0));
    }
}
