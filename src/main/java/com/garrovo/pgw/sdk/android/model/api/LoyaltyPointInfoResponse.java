package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.model.LoyaltyPointReward;
import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loyalty point info result object.
 */
public final class LoyaltyPointInfoResponse extends BaseResponse implements JsonSerializable<LoyaltyPointInfoResponse> {

    public static final Creator<LoyaltyPointInfoResponse> CREATOR = new Creator<LoyaltyPointInfoResponse>() {
        @Override
        public LoyaltyPointInfoResponse createFromParcel(Parcel source) {
            return new LoyaltyPointInfoResponse(source);
        }

        @Override
        public LoyaltyPointInfoResponse[] newArray(int size) {
            return new LoyaltyPointInfoResponse[size];
        }
    };
    /**
     * paymentToken for the response.
     */
    private String paymentToken;

    /**
     * Unique payment provider code
     */
    private String providerId;

    /**
     * Unique payment provider name
     */
    private String providerName;

    /**
     * Unique payment provider type
     */
    private String providerType;

    /**
     * Value of the provider reference Id
     */
    private String referenceId;

    /**
     * Terms for using the provider
     */
    private String terms;

    /**
     * A list of {@link LoyaltyPointReward}
     */
    private ArrayList<LoyaltyPointReward> rewards;

    /**
     * Default Constructor for a {@link LoyaltyPointInfoResponse}.
     */
    public LoyaltyPointInfoResponse() {
        super();
    }

    /**
     * Init a {@link LoyaltyPointInfoResponse} with a {@link Parcel}.
     *
     * @param in Parcel
     */
    public LoyaltyPointInfoResponse(Parcel in) {
        // Reads must follow writeToParcel exactly. That order is the base fields, then
        // paymentToken, providerId, providerName, providerType, referenceId, terms and finally the
        // rewards list.
        super(in);
        this.paymentToken = in.readString();
        this.providerId = in.readString();
        this.providerName = in.readString();
        this.providerType = in.readString();
        this.referenceId = in.readString();
        this.terms = in.readString();
        // This pairs with writeTypedList. A list written as null comes back as null.
        this.rewards = in.createTypedArrayList(LoyaltyPointReward.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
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
     * Returns the Unique payment provider code (if applicable)
     *
     * @return Provider Code
     */
    public String getProviderId() {
        return providerId;
    }

    /**
     * Returns the Unique payment provider name (if applicable)
     *
     * @return Provider Name
     */
    public String getProviderName() {
        return providerName;
    }

    /**
     * Returns the Unique payment provider type (if applicable)
     *
     * @return Provider Type
     */
    public String getProviderType() {
        return providerType;
    }

    /**
     * Returns the Value of the provider reference Id
     *
     * @return Reference ID
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Returns the List of {@link LoyaltyPointReward} objects
     *
     * @return Loyalty Point Rewards List
     */
    public ArrayList<LoyaltyPointReward> getRewards() {
        return rewards;
    }

    /**
     * Returns the terms for using the provider
     *
     * @return Terms
     */
    public String getTerms() {
        return terms;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.paymentToken);
        dest.writeString(this.providerId);
        dest.writeString(this.providerName);
        dest.writeString(this.providerType);
        dest.writeString(this.referenceId);
        dest.writeString(this.terms);
        dest.writeTypedList(this.rewards);
    }

    @Override
    public final String toJson() {
        return null;
    }

    @Override
    public LoyaltyPointInfoResponse fromJson(String json) {
        // A new object is always returned and this instance is not changed. If the string is not
        // valid JSON, every field stays null.
        LoyaltyPointInfoResponse response = new LoyaltyPointInfoResponse();

        try {
            JsonWrapper obj = new JsonWrapper(json);
            // Common fields are parsed first, so they survive an exception in the later steps.
            parseCommonFields(obj, response);
            response.paymentToken = obj.optString("paymentToken", "");
            // The JSON keys use the uppercase "ID" spelling, while the fields are named providerId
            // and referenceId. A missing key becomes "".
            response.providerId = obj.optString("providerID", "");
            response.providerName = obj.optString("providerName", "");
            response.providerType = obj.optString("providerType", "");
            response.referenceId = obj.optString("referenceID", "");
            response.terms = obj.optString("terms", "");
            response.rewards = JsonListParser.parseList(obj.optJSONArray("rewards"), this.rewards, LoyaltyPointReward.class);
            // Rewards are sorted by the natural ordering of LoyaltyPointReward. Every other field
            // is assigned before this call, so an exception here leaves them in place.
            Collections.sort(response.rewards);

        } catch (Exception e) {
            // Nothing
        }

        return response;
    }
}
