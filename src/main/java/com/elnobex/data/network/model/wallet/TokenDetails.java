/*
 * Gson fills the four strings, and Parcelable support writes each one with writeValue and reads it
 * back with readValue in one fixed order: status, phone number, transaction limit, daily limit.
 * Because both calls carry null, a field the reply left out is still null after the round trip.
 */
package com.elnobex.data.network.model.wallet;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A linked ViettelPay account: its state (ACTIVE when linked), phone number and limits. */
public class TokenDetails implements Parcelable {

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("phoneNumber")
    @Expose
    public String phoneNumber;

    /**
     * Both limits are held as strings, not numbers, so any arithmetic on them needs parsing first.
     */
    @SerializedName("txnLimit")
    @Expose
    public String txnLimit;

    @SerializedName("dailyLimit")
    @Expose
    public String dailyLimit;

    public TokenDetails() {
    }

    protected TokenDetails(Parcel in) {
        // Each read is cast to String; changing this order without the same change in
        // writeToParcel would put values into the wrong fields.
        status = (String) in.readValue(String.class.getClassLoader());
        phoneNumber = (String) in.readValue(String.class.getClassLoader());
        txnLimit = (String) in.readValue(String.class.getClassLoader());
        dailyLimit = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(phoneNumber);
        dest.writeValue(txnLimit);
        dest.writeValue(dailyLimit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TokenDetails> CREATOR = new Creator<TokenDetails>() {
        @Override
        public TokenDetails createFromParcel(Parcel in) {
            return new TokenDetails(in);
        }

        @Override
        public TokenDetails[] newArray(int size) {
            return new TokenDetails[size];
        }
    };
}
