/*
 * Holds one payment channel category together with the channel groups under it, built from JSON or
 * restored from a Parcel. fromJson fills the shared channel fields through
 * BasePaymentChannel.fillFromJson, turns the "groups" array into PaymentChannelGroup objects and
 * sorts them by sequence number. The Parcel path writes the base fields first and the group list
 * after them, and the Parcel constructor reads them back in that same order. Categories compare by
 * sequence number, so a list of them can be sorted the same way as their groups.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Comparable is raw, so compareTo casts its argument and throws ClassCastException for anything
 * that is not a PaymentChannelCategory.
 */
public final class PaymentChannelCategory extends BasePaymentChannel implements JsonSerializable<PaymentChannelCategory>, Comparable {

    private ArrayList<PaymentChannelGroup> groups;

    public PaymentChannelCategory() {
        super();
    }

    public PaymentChannelCategory(Parcel parcel) {
        super(parcel);
        groups = parcel.createTypedArrayList(PaymentChannelGroup.CREATOR);
    }

    public ArrayList<PaymentChannelGroup> getGroups() {
        return groups;
    }

    @Override
    public final int compareTo(Object other) {
        PaymentChannelCategory pcc = (PaymentChannelCategory) other;
        // The difference gives the order: sequence numbers 2 and 5 return -3, so the lower number
        // sorts first.
        return getSequenceNo() - pcc.getSequenceNo();
    }

    @Override
    public PaymentChannelCategory fromJson(String json) {
        PaymentChannelCategory category = new PaymentChannelCategory();
        try {
            JsonWrapper jw = new JsonWrapper(json);
            // Uses the same base-field reader as PaymentChannelGroup.fromJson, so both types map
            // the shared keys identically.
            BasePaymentChannel.fillFromJson(jw, category);

            category.groups = JsonListParser.parseList(jw.optJSONArray("groups"),
                    groups, PaymentChannelGroup.class);
            // Relies on PaymentChannelGroup.compareTo, so groups listed as 3, 1, 2 end up as 1, 2,
            // 3.
            Collections.sort(category.groups);

        } catch (Exception e) {
        }
        return category;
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
        // The base fields must come first, because the Parcel constructor calls super(parcel)
        // before it reads the group list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(groups);
    }

    public static final Parcelable.Creator<PaymentChannelCategory> CREATOR = new Parcelable.Creator<PaymentChannelCategory>() {
        @Override
        public final PaymentChannelCategory createFromParcel(Parcel in) {
            return new PaymentChannelCategory(in);
        }

        @Override
        public final PaymentChannelCategory[] newArray(int size) {
            return new PaymentChannelCategory[size];
        }
    };
}
