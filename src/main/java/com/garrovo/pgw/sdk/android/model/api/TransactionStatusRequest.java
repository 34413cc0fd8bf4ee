/*
 * Request model sent to the gateway for a payment's status. It is built from a payment token, gets
 * the details flag through a setter, and travels as a Parcel or as JSON from toJson, in which
 * BaseRequest's fillJson adds the shared request fields. Parcel order is the base fields, then the
 * token, then the flag as one byte.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/** Asks the gateway for the status of the payment of a token; additionalInfo asks for the details. */
public final class TransactionStatusRequest extends BaseRequest implements JsonSerializable<TransactionStatusRequest> {

    public static final Creator<TransactionStatusRequest> CREATOR = new Creator<TransactionStatusRequest>() {
        @Override
        public TransactionStatusRequest createFromParcel(Parcel source) {
            return new TransactionStatusRequest(source);
        }

        @Override
        public TransactionStatusRequest[] newArray(int size) {
            return new TransactionStatusRequest[size];
        }
    };

    private String paymentToken;
    /**
     * Defaults to false, so details are requested only after setAdditionalInfo(true).
     */
    private boolean additionalInfo;

    public TransactionStatusRequest(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    /**
     * Reads the base fields first, then the token and the flag, mirroring writeToParcel.
     */
    public TransactionStatusRequest(Parcel in) {
        super(in);
        this.paymentToken = in.readString();
        this.additionalInfo = in.readByte() != 0;
    }

    public String getPaymentToken() { return paymentToken; }

    public boolean getAdditionalInfo() { return additionalInfo; }

    public void setAdditionalInfo(boolean additionalInfo) { this.additionalInfo = additionalInfo; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(paymentToken);
        // Parcel has no boolean write here, so true is stored as byte 1 and false as 0; any
        // non-zero byte reads back as true.
        dest.writeByte((byte) (additionalInfo ? 1 : 0));
    }

    @Override
    public String toJson() {
        // Returned as is when building the JSON throws.
        String json = "";
        try {
            JsonWrapper obj = new JsonWrapper();
            obj.put("paymentToken", paymentToken);
            obj.put("additionalInfo", additionalInfo);
            // Runs after the two own keys, so the base request's fields go into the same object;
            // for token "tok" with the flag set, the result holds "paymentToken":"tok" and
            // "additionalInfo":true plus those fields.
            fillJson(obj);
            json = obj.toString();
        } catch (Exception e) {
            // Nothing
        }
        return json;
    }

    @Override
    public TransactionStatusRequest fromJson(String json) {
        return null;
    }
}
