package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.core.PGWSDK;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;
import com.garrovo.pgw.sdk.android.securepay.Payload;
import com.garrovo.pgw.sdk.android.securepay.SecurePaySDK;

/**
 * Loyalty Point info request object for constructing a Loyalty Point Info Request to the Payment Gateway.
 */
public final class LoyaltyPointInfoRequest extends BaseRequest implements JsonSerializable<LoyaltyPointInfoRequest> {

    public static final Creator<LoyaltyPointInfoRequest> CREATOR = new Creator<LoyaltyPointInfoRequest>() {
        @Override
        public LoyaltyPointInfoRequest createFromParcel(Parcel source) {
            return new LoyaltyPointInfoRequest(source);
        }

        @Override
        public LoyaltyPointInfoRequest[] newArray(int size) {
            return new LoyaltyPointInfoRequest[size];
        }
    };

    /**
     * Payment token. (Mandatory)
     */
    private String paymentToken;

    /**
     * Unique payment provider code.(Mandatory)
     */
    private String providerId;

    /**
     * Unique reference for the buyer. (Mandatory)
     */
    private String referenceId;

    /**
     * Card number. (Mandatory)
     */
    private String cardNo;

    /**
     * Card's expiry Month.(Mandatory)
     */
    private int expiryMonth;

    /**
     * Card's expiry Year.(Mandatory)
     */
    private int expiryYear;

    /**
     * Creates a {@link LoyaltyPointInfoRequest} using the provided {@code paymentToken}.
     *
     * @param paymentToken Payment Token. (Mandatory)
     */
    public LoyaltyPointInfoRequest(String paymentToken) {
        // Only paymentToken is set here. Provider, reference and card data must be supplied
        // through the setters before toJson is called.
        this.paymentToken = paymentToken;
    }

    /**
     * Creates an empty LoyaltyPointInfoRequest object.
     */
    private LoyaltyPointInfoRequest() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.paymentToken);
        dest.writeString(this.providerId);
        dest.writeString(this.referenceId);
        dest.writeString(this.cardNo);
        // Expiry month and year travel as ints. If they were never set, they are 0.
        dest.writeInt(this.expiryMonth);
        dest.writeInt(this.expiryYear);
    }

    /**
     * Reads must follow writeToParcel exactly. That order is the base fields, then paymentToken,
     * providerId, referenceId, cardNo, expiryMonth and expiryYear.
     */
    public LoyaltyPointInfoRequest(Parcel in) {
        super(in);
        this.paymentToken = in.readString();
        this.providerId = in.readString();
        this.referenceId = in.readString();
        this.cardNo = in.readString();
        this.expiryMonth = in.readInt();
        this.expiryYear = in.readInt();
    }

    /**
     * Returns Card number.
     *
     * @return Card Number
     */
    public String getCardNo() {
        return cardNo;
    }

    /**
     * Returns Card's expiry Month.
     *
     * @return Expiry Month
     */
    public int getExpiryMonth() {
        return expiryMonth;
    }

    /**
     * Returns Card's expiry Year.
     *
     * @return Expiry Year
     */
    public int getExpiryYear() {
        return expiryYear;
    }

    /**
     * Returns Unique payment provider code.
     *
     * @return Unique payment provider code.
     */
    public String getProviderId() {
        return providerId;
    }

    /**
     * Returns Unique reference for the buyer.
     *
     * @return Reference ID
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Sets Card number.
     *
     * @param cardNo Card number.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Sets Card's expiry month.
     *
     * @param expiryMonth Expiry month.
     */
    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    /**
     * Sets Card's expiry year.
     *
     * @param expiryYear Expiry year.
     */
    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }

    /**
     * Sets Unique payment provider code.
     *
     * @param providerId Unique payment provider code.
     */
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Sets Unique reference for the buyer.
     *
     * @param referenceId Unique reference for the buyer.
     */
    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * The card number and expiry never appear in the JSON. Only the securePayToken derived from
     * them is sent.
     */
    @Override
    public final String toJson() {
        String json = "";
        String securePayToken = "";

        try {
            // The SecurePaySDK held by PGWSDK is used when present. Otherwise one is built for the
            // secure pay environment of the configured API environment.
            SecurePaySDK securePaySDK = PGWSDK.getInstance().getSecurePaySDK();

            if (securePaySDK == null) {
                securePaySDK = new SecurePaySDK(PGWSDK.getInstance().getPGWSDKParams().getAPIEnvironment().getSecurePayAPIEnvironment());
            }

            Payload payload = new Payload();
            // A null card number is passed on as "".
            payload.setCardNo(this.cardNo != null ? this.cardNo : "");
            payload.setExpiryMonth(this.expiryMonth);
            payload.setExpiryYear(this.expiryYear);
            // If tokenizing throws, securePayToken stays "" and the request is still built with
            // that empty value.
            securePayToken = securePaySDK.token(payload);
        } catch (Exception e) {
            // Nothing
        }

        // This is a separate try block so that a tokenization failure does not stop the JSON from
        // being built.
        try {
            JsonWrapper obj = new JsonWrapper();
            obj.put("paymentToken", paymentToken);
            // The keys are spelled "providerID" and "referenceID", the same spelling the response
            // parser reads.
            obj.put("providerID", this.providerId);
            obj.put("referenceID", this.referenceId);
            obj.put("securePayToken", securePayToken);
            this.fillJson(obj);
            json = obj.toString();
        } catch (Exception e) {
            // Nothing
        }
        // If building the JSON fails, the result is "" and never null.
        return json;
    }

    @Override
    public LoyaltyPointInfoRequest fromJson(String json) {
        return null;
    }
}
