package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/** @exclude */

class BaseTransactionResultResponse extends BaseResponse {

    public static final Creator<BaseTransactionResultResponse> CREATOR = new Creator<BaseTransactionResultResponse>() {
        @Override
        public BaseTransactionResultResponse createFromParcel(Parcel source) {
            return new BaseTransactionResultResponse(source);
        }

        @Override
        public BaseTransactionResultResponse[] newArray(int size) {
            return new BaseTransactionResultResponse[size];
        }
    };
    /**
     * Channel of the payment (e.g. OCTOPUS)
     */
    private String channelCode;
    /**
     * The invoice no of the transaction
     */
    private String invoiceNo;
    /**
     * Type of data. (e.g. IMAGE)
     */
    private String type;
    /**
     * Data with content type specified in "type"
     */
    private String data;
    /**
     * The fallback data of the transaction
     */
    private String fallbackData;
    /**
     * The expired time on receiving this response (if applicable)
     */
    private int expiryTimer;
    /**
     * A string representation of the {@link #expiryTimer}
     */
    private String expiryDescription;

    /**
     * Default constructor for {@link BaseTransactionResultResponse}.
     */
    public BaseTransactionResultResponse() {
    }

    /**
     * Reads must follow writeToParcel exactly. That order is the base fields, then channelCode,
     * invoiceNo, type, data, fallbackData, expiryTimer as an int and expiryDescription. Moving one
     * item shifts every value after it.
     */
    public BaseTransactionResultResponse(Parcel in) {
        super(in);
        this.channelCode = in.readString();
        this.invoiceNo = in.readString();
        this.type = in.readString();
        this.data = in.readString();
        this.fallbackData = in.readString();
        this.expiryTimer = in.readInt();
        this.expiryDescription = in.readString();
    }

    /**
     * Returns the Channel of the payment (e.g. OCTOPUS)
     *
     * @return Channel Code
     */
    public String getChannelCode() {
        return channelCode;
    }

    /**
     * Returns the Data with content type specified in "type"
     *
     * @return Data
     */
    public String getData() {
        return data;
    }

    /**
     * Returns the expired time on receiving this response in string representation form (if applicable)
     *
     * @return Expiry Description
     */
    public String getExpiryDescription() {
        return expiryDescription;
    }

    /**
     * Returns the expired time on receiving this response (if applicable)
     *
     * @return Expire Timer
     */
    public int getExpiryTimer() {
        return expiryTimer;
    }

    /**
     * Returns the fallback data of the transaction
     *
     * @return Fallback Data
     */
    public String getFallbackData() {
        return fallbackData;
    }

    /**
     * The invoice no of the transaction
     *
     * @return Invoice No
     */
    public String getInvoiceNo() {
        return invoiceNo;
    }

    /**
     * Returns the type of data. (e.g. IMAGE)
     *
     * @return Type
     */
    public String getType() {
        return type;
    }

    /**
     * Parse all the fields on the specific response.
     *
     * @param json     A JSON object used to deserialize data
     * @param response The response to parse data
     */
    public static void parseTransactionFields(JsonWrapper json, BaseTransactionResultResponse response) {

        try {
            response.channelCode = json.optString("channelCode", "");
            response.invoiceNo = json.optString("invoiceNo", "");
            response.type = json.optString("type", "");
            response.data = json.optString("data", "");
            response.fallbackData = json.optString("fallbackData", "");
            // A missing expiryTimer becomes 0, and each missing string field becomes "".
            response.expiryTimer = json.optInt("expiryTimer", 0);
            response.expiryDescription = json.optString("expiryDescription", "");
            // The common fields are parsed last. An exception in any earlier call skips the rest,
            // because the whole block is caught.
            BaseResponse.parseCommonFields(json, response);
        } catch (Exception e) {
            // Nothing
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching the constructor that calls super(in) before reading its
        // own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.channelCode);
        dest.writeString(this.invoiceNo);
        dest.writeString(this.type);
        dest.writeString(this.data);
        dest.writeString(this.fallbackData);
        dest.writeInt(this.expiryTimer);
        dest.writeString(this.expiryDescription);
    }
}
