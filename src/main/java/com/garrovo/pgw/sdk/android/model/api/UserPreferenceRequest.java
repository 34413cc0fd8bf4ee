/*
 * Request model that carries a payment token to ask the gateway for the payer's preferences. It
 * travels as a Parcel (base fields, then the token) or as JSON from toJson, where BaseRequest's
 * fillJson adds the shared request fields next to "paymentToken".
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class UserPreferenceRequest extends BaseRequest implements JsonSerializable<UserPreferenceRequest> {

    public static final Creator<UserPreferenceRequest> CREATOR = new Creator<UserPreferenceRequest>() {
        @Override
        public UserPreferenceRequest createFromParcel(Parcel source) {
            return new UserPreferenceRequest(source);
        }

        @Override
        public UserPreferenceRequest[] newArray(int size) {
            return new UserPreferenceRequest[size];
        }
    };

    private String paymentToken;

    public UserPreferenceRequest(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public UserPreferenceRequest(Parcel in) {
        super(in);
        // The token is read after the base fields, matching the order in writeToParcel.
        this.paymentToken = in.readString();
    }

    public String getPaymentToken() { return paymentToken; }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(paymentToken);
    }

    @Override
    public String toJson() {
        // Returned as is when building the JSON throws.
        String json = "";
        try {
            JsonWrapper obj = new JsonWrapper();
            obj.put("paymentToken", paymentToken);
            // Called after the token is put, so the shared request fields end up in the same
            // object.
            fillJson(obj);
            json = obj.toString();
        } catch (Exception e) {
            // Nothing
        }
        return json;
    }

    @Override
    public UserPreferenceRequest fromJson(String json) {
        return null;
    }
}
