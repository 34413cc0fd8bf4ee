package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Exchange Rate request object for constructing Exchange Rate Requests to the Payment Gateway.
 */
public final class ExchangeRateRequest extends BaseRequest implements JsonSerializable<ExchangeRateRequest> {

    public static final Creator<ExchangeRateRequest> CREATOR = new Creator<ExchangeRateRequest>() {
        @Override
        public ExchangeRateRequest createFromParcel(Parcel source) {
            return new ExchangeRateRequest(source);
        }

        @Override
        public ExchangeRateRequest[] newArray(int size) {
            return new ExchangeRateRequest[size];
        }
    };
    /**
     * Payment Token generated from initiate payment. (Mandatory)
     */
    private String paymentToken;
    /**
     * Bank identification number for a specified credit card number.
     */
    private String bin;

    /**
     * Creates a {@link ExchangeRateRequest} using the provided {@code paymentToken}.
     *
     * @param paymentToken Payment Token generated from initiate payment. (Mandatory)
     */
    public ExchangeRateRequest(String paymentToken) {
        // Only paymentToken is set here. bin stays null until setBin is called.
        this.paymentToken = paymentToken;
    }

    /**
     * Creates an empty ExchangeRateRequest object.
     */
    private ExchangeRateRequest() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.paymentToken);
        // The order is base fields, then paymentToken, then bin. The Parcel constructor reads them
        // in this same order.
        dest.writeString(this.bin);
    }

    public ExchangeRateRequest(Parcel in) {
        super(in);
        this.paymentToken = in.readString();
        this.bin = in.readString();
    }

    /**
     * Returns the bank identification number for a specified credit card number.
     *
     * @return BIN
     */
    public String getBin() {
        return bin;
    }

    /**
     * Sets the bank identification number for a specified credit card number.
     *
     * @param bin bank identification number for a specified credit card number.
     */
    public void setBin(String bin) {
        this.bin = bin;
    }

    /**
     * If building the JSON fails, the result is "" and never null.
     */
    @Override
    public final String toJson() {
        String json = "";
        try {
            JsonWrapper obj = new JsonWrapper();
            obj.put("paymentToken", paymentToken);
            // bin is sent next to paymentToken, followed by clientID and locale from fillJson.
            obj.put("bin", bin);
            this.fillJson(obj);
            json = obj.toString();
        } catch (Exception e) {
            // Nothing
        }
        return json;
    }

    @Override
    public ExchangeRateRequest fromJson(String json) {
        return null;
    }
}
