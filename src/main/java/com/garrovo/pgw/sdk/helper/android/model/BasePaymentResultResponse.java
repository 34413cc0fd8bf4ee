/*
 * Carries a response code and description as a Parcelable, so a result can travel inside Intents
 * and Bundles. Both fields start as "". writeToParcel and the Parcel constructor handle them in
 * the same order. The fields are protected so subclasses can extend the result.
 */
package com.garrovo.pgw.sdk.helper.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BasePaymentResultResponse implements Parcelable {
    protected String responseCode = "";
    protected String responseDescription = "";

    public BasePaymentResultResponse() { }

    /**
     * Reads in the order writeToParcel writes: code, then description. A field set to null before
     * parceling comes back null, not "".
     */
    public BasePaymentResultResponse(Parcel in) {
        responseCode = in.readString();
        responseDescription = in.readString();
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseDescription() { return responseDescription; }

    public void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseCode);
        dest.writeString(responseDescription);
    }

    /**
     * Always creates a BasePaymentResultResponse, never a subclass, so a subclass needs its own
     * CREATOR to come back as itself.
     */
    public static final Parcelable.Creator<BasePaymentResultResponse> CREATOR = new Creator<BasePaymentResultResponse>() {
        @Override
        public BasePaymentResultResponse createFromParcel(Parcel in) {
            return new BasePaymentResultResponse(in);
        }

        @Override
        public BasePaymentResultResponse[] newArray(int size) {
            return new BasePaymentResultResponse[size];
        }
    };
}
