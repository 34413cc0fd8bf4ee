/*
 * Gson fills the three strings from JSON, and Parcelable support lets the object travel alone or
 * nested in QrCodeResponse and PostPaymentResponse through writeParcelable and readParcelable.
 * writeToParcel and the parcel constructor use writeString and readString in the same order: code,
 * name, address.
 */
package com.elnobex.data.network.model.scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The merchant behind a scanned QR code or a scan-and-pay transaction. */
public class MerchantDetails implements Parcelable {

    @SerializedName("merchantCode")
    @Expose
    private String merchantCode;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("address")
    @Expose
    private String address;

    public MerchantDetails() {
    }

    protected MerchantDetails(Parcel in) {
        // readString gives back null wherever writeString wrote null, so a missing field stays
        // missing after the round trip; a change to this order needs the same change in
        // writeToParcel.
        merchantCode = in.readString();
        name = in.readString();
        address = in.readString();
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantCode);
        dest.writeString(name);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MerchantDetails> CREATOR = new Creator<MerchantDetails>() {
        @Override
        public MerchantDetails createFromParcel(Parcel in) {
            return new MerchantDetails(in);
        }

        @Override
        public MerchantDetails[] newArray(int size) {
            return new MerchantDetails[size];
        }
    };
}
