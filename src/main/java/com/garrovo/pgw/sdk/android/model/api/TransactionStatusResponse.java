/*
 * Response model for a payment's status. fromJson builds a new instance and fills it in steps: the
 * shared transaction fields through parseTransactionFields, then the payment token, then the
 * additional info parsed by its own model. The Parcel form writes the base fields, then the token,
 * then the info as a nested Parcelable, and reads them back in that order.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.model.TransactionStatusAdditionalInfo;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/** The status of a payment: the transaction fields, its token and, when asked for, the details. */
public final class TransactionStatusResponse extends BaseTransactionResultResponse
        implements JsonSerializable<TransactionStatusResponse> {

    public static final Creator<TransactionStatusResponse> CREATOR = new Creator<TransactionStatusResponse>() {
        @Override
        public TransactionStatusResponse createFromParcel(Parcel source) {
            return new TransactionStatusResponse(source);
        }

        @Override
        public TransactionStatusResponse[] newArray(int size) {
            return new TransactionStatusResponse[size];
        }
    };

    private String paymentToken;
    private TransactionStatusAdditionalInfo additionalInfo;

    /**
     * DefaultConverterFactory.fromBody creates the response through this no-argument constructor
     * and then calls fromJson on it.
     */
    public TransactionStatusResponse() {
    }

    public TransactionStatusResponse(Parcel in) {
        super(in);
        this.paymentToken = in.readString();
        // The class loader of TransactionStatusAdditionalInfo is needed so Parcel can rebuild that
        // nested object.
        this.additionalInfo = in.readParcelable(TransactionStatusAdditionalInfo.class.getClassLoader());
    }

    public String getPaymentToken() { return paymentToken; }

    public TransactionStatusAdditionalInfo getAdditionalInfo() { return additionalInfo; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(paymentToken);
        dest.writeParcelable(additionalInfo, flags);
    }

    @Override
    public TransactionStatusResponse fromJson(String json) {
        // The result is a new object, not this one; a caller must use the return value.
        TransactionStatusResponse response = new TransactionStatusResponse();
        try {
            // A body that will not parse throws here, so the returned object keeps all fields
            // unset.
            JsonWrapper obj = new JsonWrapper(json);
            parseTransactionFields(obj, response);
            // A missing token becomes "" rather than null.
            response.paymentToken = obj.optString("paymentToken", "");
            // A missing key yields "{}", so additionalInfo is still an object with its fields
            // unset instead of null.
            response.additionalInfo = new TransactionStatusAdditionalInfo().fromJson(obj.optString("additionalInfo", "{}"));
        } catch (Exception e) {
            // Nothing
        }
        return response;
    }

    @Override
    public String toJson() {
        return null;
    }
}
