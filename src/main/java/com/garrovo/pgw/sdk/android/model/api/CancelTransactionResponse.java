/*
 * Turns a cancel-transaction reply into an object and moves it across Parcels. It adds no fields
 * of its own: the transaction and common fields come from the parent types. fromJson fills a new
 * instance through parseTransactionFields. toJson returns null, so the object is only read from
 * JSON, never written to it.
 */
package com.garrovo.pgw.sdk.android.model.api;

import android.os.Parcel;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Cancel Transaction result object.
 */
public final class CancelTransactionResponse extends BaseTransactionResultResponse
        implements JsonSerializable<CancelTransactionResponse> {

    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order the
     * parent writeToParcel writes them.
     */
    public static final Creator<CancelTransactionResponse> CREATOR = new Creator<CancelTransactionResponse>() {
        @Override
        public CancelTransactionResponse createFromParcel(Parcel source) {
            return new CancelTransactionResponse(source);
        }

        @Override
        public CancelTransactionResponse[] newArray(int size) {
            return new CancelTransactionResponse[size];
        }
    };

    /**
     * Default constructor for a {@link CancelTransactionResponse}.
     */
    public CancelTransactionResponse() {
        super();
    }

    /**
     * Init a {@link CancelTransactionResponse} with a {@link Parcel}.
     *
     * @param in Parcel
     */
    public CancelTransactionResponse(Parcel in) {
        super(in);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public final String toJson() {
        return null;
    }

    /**
     * Ignores this instance's state and always returns a new, non-null object. If the JSON fails
     * to parse, the exception is swallowed and the unfilled response is returned.
     */
    @Override
    public CancelTransactionResponse fromJson(String json) {
        CancelTransactionResponse response = new CancelTransactionResponse();
        try {
            JsonWrapper obj = new JsonWrapper(json);
            parseTransactionFields(obj, response);
        } catch (Exception e) {
            // Nothing
        }

        return response;
    }
}
