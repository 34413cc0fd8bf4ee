package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Cancel Transaction request object for constructing Cancel Transaction Request to the Payment Gateway.
 */
public final class CancelTransactionRequest extends BaseRequest implements JsonSerializable<CancelTransactionRequest> {

    public static final Creator<CancelTransactionRequest> CREATOR = new Creator<CancelTransactionRequest>() {
        @Override
        public CancelTransactionRequest createFromParcel(Parcel source) {
            return new CancelTransactionRequest(source);
        }

        @Override
        public CancelTransactionRequest[] newArray(int size) {
            return new CancelTransactionRequest[size];
        }
    };
    /**
     * Payment Token generated from initiate payment. (Mandatory)
     */
    private String paymentToken;

    /**
     * Creates a {@link CancelTransactionRequest} using the provided {@code paymentToken}.
     *
     * @param paymentToken Payment Token generated from initiate payment. (Mandatory)
     */
    public CancelTransactionRequest(String paymentToken) {
        // The BaseRequest field initializers have already taken clientId and locale from the SDK
        // before this line runs.
        this.paymentToken = paymentToken;
    }

    /**
     * Creates an empty CancelTransactionRequest object.
     */
    private CancelTransactionRequest() {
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

    public CancelTransactionRequest(Parcel in) {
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
            // fillJson catches its own errors, so paymentToken is still serialized if filling the
            // base fields fails.
            fillJson(obj);
            json = obj.toString();
        } catch (Exception e) {
            // Nothing
        }
        return json;
    }

    @Override
    public CancelTransactionRequest fromJson(String json) {
        return null;
    }
}
