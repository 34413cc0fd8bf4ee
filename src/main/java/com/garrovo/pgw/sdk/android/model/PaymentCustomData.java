/*
 * Holds one piece of custom data as a sequence number, a type string and a data string, read from
 * JSON or a Parcel. fromJson reads each field with a default of 0, "" or "". The Parcel path
 * writes and reads the three values in the same order: int, string, string. Instances compare by
 * sequence number, so a list of them can be put in ascending order with Collections.sort.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentCustomData implements JsonSerializable<PaymentCustomData>, Parcelable, Comparable {

    private int sequenceNo;
    private String type;
    private String data;

    public PaymentCustomData() {

    }

    public PaymentCustomData(Parcel parcel) {
        // The int comes first and the two strings follow, which matches the order in
        // writeToParcel.
        sequenceNo = parcel.readInt();
        type = parcel.readString();
        data = parcel.readString();
    }

    public String getData() {
        return data;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public String getType() {
        return type;
    }

    @Override
    public final int compareTo(Object other) {
        PaymentCustomData pcd = (PaymentCustomData) other;
        // A sequence number of 7 against 2 returns 5, so this item sorts after the other.
        return getSequenceNo() - pcd.getSequenceNo();
    }

    @Override
    public PaymentCustomData fromJson(String json) {
        PaymentCustomData pcd = new PaymentCustomData();
        try {
            JsonWrapper jw = new JsonWrapper(json);
            // A missing sequenceNo becomes 0, which places that item before any entry with a
            // positive number when sorted.
            pcd.sequenceNo = jw.optInt("sequenceNo", 0);
            pcd.type = jw.optString("type", "");
            pcd.data = jw.optString("data", "");
        } catch (Exception e) {
        }
        return pcd;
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
        dest.writeInt(sequenceNo);
        dest.writeString(type);
        dest.writeString(data);
    }

    public static final Parcelable.Creator<PaymentCustomData> CREATOR = new Parcelable.Creator<PaymentCustomData>() {
        @Override
        public final PaymentCustomData createFromParcel(Parcel in) {
            return new PaymentCustomData(in);
        }

        @Override
        public final PaymentCustomData[] newArray(int size) {
            return new PaymentCustomData[size];
        }
    };

}
