/*
 * Merchant details whose fields and parcel layout live in BaseMerchantInfo. This subclass adds a
 * parcel creator and a fromJson that builds a fresh instance and lets
 * BaseMerchantInfo.fillFromJson populate it.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Merchant information.
 *
 */
public final class MerchantAdditionalInfo extends BaseMerchantInfo implements JsonSerializable<MerchantAdditionalInfo> {

    public static final Parcelable.Creator<MerchantAdditionalInfo> CREATOR = new Parcelable.Creator<MerchantAdditionalInfo>() {
        @Override
        @SuppressWarnings("unchecked")
        public MerchantAdditionalInfo createFromParcel(Parcel source) {
            return new MerchantAdditionalInfo(source);
        }

        @Override
        @SuppressWarnings("unchecked")
        public MerchantAdditionalInfo[] newArray(int size) {
            return new MerchantAdditionalInfo[size];
        }
    };

    /**
     * Constructs an empty object.
     */
    public MerchantAdditionalInfo() {

    }

    /**
     * Constructs the object from an already populated {@link Parcel}.
     *
     * @param source
     */
    public MerchantAdditionalInfo(Parcel source) {
        // Parcel reading is left entirely to BaseMerchantInfo, and writeToParcel likewise only
        // calls the superclass, so both directions share its field order.
        super(source);
    }

    @Override
    public MerchantAdditionalInfo fromJson(String json) {
        MerchantAdditionalInfo merchantInfo = new MerchantAdditionalInfo();
        try {
            JsonWrapper w = new JsonWrapper(json);
            // A parse or fill failure is swallowed, so the returned object may be partly or wholly
            // unfilled.
            BaseMerchantInfo.fillFromJson(w, merchantInfo);
        } catch (Exception e) {
            // Intentionally ignore exceptions
        }
        return merchantInfo;
    }

    @Override
    public final String toJson() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
