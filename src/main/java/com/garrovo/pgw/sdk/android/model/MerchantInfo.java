package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Merchant information.
 */
public final class MerchantInfo extends BaseMerchantInfo implements JsonSerializable<MerchantInfo> {

    /**
     * Parcelable. Describes method how to construct instances of {@link MerchantInfo} from a {@link Parcel}.
     */
    public static final Parcelable.Creator<MerchantInfo> CREATOR = new Parcelable.Creator<MerchantInfo>() {
        @Override
        @SuppressWarnings("unchecked")
        public MerchantInfo createFromParcel(Parcel source) {
            return new MerchantInfo(source);
        }

        @Override
        @SuppressWarnings("unchecked")
        public MerchantInfo[] newArray(int size) {
            return new MerchantInfo[size];
        }
    };

    /**
     * Constructs an empty object.
     */
    public MerchantInfo() {

    }

    /**
     * Constructs the object from an already populated Parcel.
     *
     * @param source
     */
    public MerchantInfo(Parcel source) {
        // Holds no fields of its own. The read order is defined by BaseMerchantInfo and must stay
        // in step with its writeToParcel.
        super(source);
    }

    @Override
    public MerchantInfo fromJson(String json) {
        // Returns a new object and leaves this instance unchanged. A parse failure yields whatever
        // fillFromJson set before it threw.
        MerchantInfo merchantInfo = new MerchantInfo();
        try {
            JsonWrapper w = new JsonWrapper(json);
            BaseMerchantInfo.fillFromJson(w, merchantInfo);
        } catch (Exception e) {
            // Intentionally ignore exceptions
        }
        return merchantInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing extra is written, so the Parcel layout is exactly the base layout.
        super.writeToParcel(dest, flags);
    }

    @Override
    public String toJson() {
    	return null;
    }
}
