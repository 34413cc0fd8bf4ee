package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Customer Token Info request object for constructing Customer Token Info Request to the Payment Gateway.
 */
public final class CustomerTokenInfoRequest extends BaseRequest implements JsonSerializable<CustomerTokenInfoRequest> {

    public static final Creator<CustomerTokenInfoRequest> CREATOR = new Creator<CustomerTokenInfoRequest>() {
        @Override
        public CustomerTokenInfoRequest createFromParcel(Parcel source) {
            return new CustomerTokenInfoRequest(source);
        }

        @Override
        public CustomerTokenInfoRequest[] newArray(int size) {
            return new CustomerTokenInfoRequest[size];
        }
    };
    /**
     * Payment Token generated from initiate payment. (Mandatory)
     */
    private String paymentToken;

    /**
     * Creates an empty CustomerTokenInfoRequest object.
     */
    private CustomerTokenInfoRequest() {
    }

    /**
     * Creates a {@link CustomerTokenInfoRequest} using the provided {@code paymentToken}.
     *
     * @param paymentToken Payment Token generated from initiate payment. (Mandatory)
     */
    public CustomerTokenInfoRequest(String paymentToken) {
        // clientId and locale were already set from the SDK by the BaseRequest field initializers.
        this.paymentToken = paymentToken;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This is written after the base fields, and the Parcel constructor reads it in the same
        // position.
        dest.writeString(this.paymentToken);
    }

    public CustomerTokenInfoRequest(Parcel in) {
        super(in);
        this.paymentToken = in.readString();
    }

    /**
     * The output holds paymentToken plus clientID and, when set, locale from fillJson. If building
     * fails, the result is "" and never null.
     */
    @Override
    public final String toJson() {

        String json = "";
        try {
            JsonWrapper obj = new JsonWrapper();
            obj.put("paymentToken", paymentToken);
            this.fillJson(obj);
            json = obj.toString();
        } catch (Exception e) {
            // Nothing
        }
        return json;
    }

    @Override
    public CustomerTokenInfoRequest fromJson(String json) {
        return null;
    }
}
