/*
 * Represents one payment channel group that carries only the fields of BasePaymentChannel. JSON
 * parsing and Parcel writing both hand off entirely to the base class, so any new field belongs
 * there or needs code added here on both paths. Groups compare by sequence number, and
 * PaymentChannelCategory uses that order when it sorts its groups after parsing.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentChannelGroup extends BasePaymentChannel implements JsonSerializable<PaymentChannelGroup>, Comparable {

    public PaymentChannelGroup() {
        super();
    }

    public PaymentChannelGroup(Parcel parcel) {
        super(parcel);
    }

    @Override
    public final int compareTo(Object other) {
        PaymentChannelGroup pcc = (PaymentChannelGroup) other;
        // A negative result puts this group first: 1 against 4 gives -3.
        return getSequenceNo() - pcc.getSequenceNo();
    }

    @Override
    public PaymentChannelGroup fromJson(String json) {
        PaymentChannelGroup group = new PaymentChannelGroup();

        try {
            JsonWrapper jw = new JsonWrapper(json);
            // If the JSON cannot be read, the exception is caught and the returned group keeps its
            // default field values.
            BasePaymentChannel.fillFromJson(jw, group);
        } catch (Exception e) {
        }
        return group;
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
        // Adds nothing beyond the base fields, which matches the Parcel constructor calling only
        // super(parcel).
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<PaymentChannelGroup> CREATOR = new Parcelable.Creator<PaymentChannelGroup>() {
        @Override
        public final PaymentChannelGroup createFromParcel(Parcel in) {
            return new PaymentChannelGroup(in);
        }

        @Override
        public final PaymentChannelGroup[] newArray(int size) {
            return new PaymentChannelGroup[size];
        }
    };
}
