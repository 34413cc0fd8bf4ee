/*
 * Holds one delivery slot as a start and an end long from JSON, parcelled as two values.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliverySlot implements Parcelable {

    public DeliverySlot() {
    }

    /**
     * A primitive, so it stays 0 when the JSON lacks the key.
     */
    @SerializedName("start")
    @Expose
    private long start;
    @SerializedName("end")
    @Expose
    private long end;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes each long to a Long, so the constructor reads Long objects back. A
        // boxed value is never null, so unboxing there cannot hit null.
        dest.writeValue(start);
        dest.writeValue(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected DeliverySlot(Parcel in) {
        // Reads start before end to match the write order.
        start = (Long) in.readValue(long.class.getClassLoader());
        end = (Long) in.readValue(long.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeliverySlot> CREATOR = new Parcelable.Creator<DeliverySlot>() {
        @Override
        public DeliverySlot createFromParcel(Parcel source) {
            return new DeliverySlot(source);
        }

        @Override
        public DeliverySlot[] newArray(int size) {
            return new DeliverySlot[size];
        }
    };
}
