/*
 * Carries one Google Pay result to the caller: the base response code and description, the encoded
 * token, an FX rate id, and a GooglePayResult with the status or payment data. As a Parcelable it
 * writes the base fields first, then token, fxRateId and googlePayResult. The Parcel constructor
 * reads them back in that same order, so the two must change together.
 */
package com.garrovo.pgw.sdk.helper.android.payment.googlepay;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.helper.android.model.BasePaymentResultResponse;

public final class GooglePayPaymentResultResponse extends BasePaymentResultResponse {
    public String getToken() { return token; }
    public String getFXRateId() {
        return fxRateId;
    }
    public GooglePayResult getGooglePayResult() {
        return googlePayResult;
    }

    public GooglePayPaymentResultResponse() { }

    /**
     * These defaults keep getters from returning null on responses that never set them, such as
     * validation or cancellation responses.
     */
    private String token = "";
    private String fxRateId = "";
    private GooglePayResult googlePayResult = new GooglePayResult();

    public GooglePayPaymentResultResponse(Parcel in) {
        super(in);
        this.token = in.readString();
        this.fxRateId = in.readString();
        this.googlePayResult = in.readParcelable(GooglePayResult.class.getClassLoader());
    }

    public final void setFXRateId(String fxRateId) {
        this.fxRateId = fxRateId;
    }
    public final void setToken(String token) { this.token = token; }
    public final void setGooglePayResult(GooglePayResult googlePayResult) {
        this.googlePayResult = googlePayResult;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.token);
        out.writeString(this.fxRateId);
        out.writeParcelable(this.googlePayResult, flags);
    }

    public static final Parcelable.Creator<GooglePayPaymentResultResponse> CREATOR = new Parcelable.Creator<GooglePayPaymentResultResponse>() {
        @Override
        public GooglePayPaymentResultResponse createFromParcel(Parcel in) {
            return new GooglePayPaymentResultResponse(in);
        }

        @Override
        public GooglePayPaymentResultResponse[] newArray(int size) {
            return new GooglePayPaymentResultResponse[size];
        }
    };
}
