package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.model.FXRate;
import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Exchange Rate result object.
 */
public final class ExchangeRateResponse extends BaseResponse implements JsonSerializable<ExchangeRateResponse> {

    public static final Creator<ExchangeRateResponse> CREATOR = new Creator<ExchangeRateResponse>() {
        @Override
        public ExchangeRateResponse createFromParcel(Parcel source) {
            return new ExchangeRateResponse(source);
        }

        @Override
        public ExchangeRateResponse[] newArray(int size) {
            return new ExchangeRateResponse[size];
        }
    };

    /**
     * paymentToken for the response.
     */
    private String paymentToken;

    /**
     * Unique payment provider ID.
     */
    private String providerCode;

    /**
     * Timestamp for the exchanged rate.
     */
    private long expire;

    /**
     * A list of {@link FXRate}
     */
    private ArrayList<FXRate> fxRates;

    /**
     * Default constructor for an {@link ExchangeRateResponse}.
     */
    public ExchangeRateResponse() {
        super();
    }

    /**
     * Init an {@link ExchangeRateResponse} with a {@link Parcel}.
     *
     * @param in Parcel
     */
    public ExchangeRateResponse(Parcel in) {
        super(in);
        this.paymentToken = in.readString();
        this.providerCode = in.readString();
        // expire is carried as a long. readLong and writeLong must stay paired, or every value
        // after it is misread.
        this.expire = in.readLong();
        // This pairs with writeTypedList. A list written as null comes back as null.
        this.fxRates = in.createTypedArrayList(FXRate.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns the expire timestamp for the exchanged rate.
     *
     * @return Expire Timestamp
     */
    public long getExpire() {
        return expire;
    }

    /**
     * Returns the sorted list of {@link FXRate} objects
     *
     * @return List of {@link FXRate} objects
     */
    public ArrayList<FXRate> getFXRates() {
        return fxRates;
    }

    /**
     * Returns the payment Token
     *
     * @return Payment Token
     */
    public String getPaymentToken() {
        return paymentToken;
    }

    /**
     * Returns the Unique payment provider ID (if applicable)
     *
     * @return Provider Code
     */
    public String getProviderCode() {
        return providerCode;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.paymentToken);
        dest.writeString(this.providerCode);
        dest.writeLong(this.expire);
        dest.writeTypedList(this.fxRates);
    }

    @Override
    public final String toJson() {
        return null;
    }

    @Override
    public ExchangeRateResponse fromJson(String json) {
        // A new object is always returned and this instance is not changed. If the string is not
        // valid JSON, every field stays null and expire stays 0.
        ExchangeRateResponse response = new ExchangeRateResponse();

        try {
            JsonWrapper obj = new JsonWrapper(json);
            // Common fields are parsed first, so they survive an exception in the later steps.
            parseCommonFields(obj, response);
            response.paymentToken = obj.optString("paymentToken", "");
            response.providerCode = obj.optString("providerCode", "");
            // A missing expire becomes 0.
            response.expire = obj.optLong("expire", 0);
            response.fxRates = JsonListParser.parseList(obj.optJSONArray("fxRates"), this.fxRates, FXRate.class);

            // Sorting uses the natural ordering of FXRate, and getFXRates hands callers the list
            // in that order. Every field is assigned before this call, so an exception here leaves
            // them in place.
            Collections.sort(response.fxRates);
        } catch (Exception e) {
            // Nothing
        }
        return response;
    }
}
