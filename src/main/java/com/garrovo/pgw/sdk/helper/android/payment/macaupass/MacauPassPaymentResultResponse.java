/*
 * Carries the outcome of a MacauPass payment back to the caller. It holds the base result fields,
 * the data and fallback strings, and the third-party PayResult, and moves them across component
 * boundaries as an Android Parcelable. The parcel constructor must read fields in the same order
 * writeToParcel writes them, with the base state first.
 */
package com.garrovo.pgw.sdk.helper.android.payment.macaupass;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.helper.android.model.BasePaymentResultResponse;
import com.macau.pay.sdk.base.PayResult;

public final class MacauPassPaymentResultResponse extends BasePaymentResultResponse {
    /**
     * Defaults to empty strings, not null, until a setter or the parcel constructor replaces them.
     */
    private String data = "";
    private String fallbackData = "";
    private PayResult payResult;

    public String getData() {
        return data;
    }

    public String getFallbackData() {
        return fallbackData;
    }

    public PayResult getPayResult() {
        return payResult;
    }

    public void setFallbackData(String fallbackData) {
        this.fallbackData = fallbackData;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPayResult(PayResult payResult) {
        this.payResult = payResult;
    }

    public MacauPassPaymentResultResponse() {
        super();
    }

    public MacauPassPaymentResultResponse(Parcel in) {
        super(in);
        data = in.readString();
        fallbackData = in.readString();
        // PayResult travels as a Serializable, so this cast relies on writeToParcel having written
        // a PayResult, or null, at this position.
        payResult = (PayResult) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(data);
        dest.writeString(fallbackData);
        // Written last so it matches the read order in the parcel constructor.
        dest.writeSerializable(payResult);
    }

    /**
     * Lets Android rebuild the response from a parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<MacauPassPaymentResultResponse> CREATOR = new Parcelable.Creator<MacauPassPaymentResultResponse>() {
        @Override
        public MacauPassPaymentResultResponse createFromParcel(Parcel source) {
            return new MacauPassPaymentResultResponse(source);
        }

        @Override
        public MacauPassPaymentResultResponse[] newArray(int size) {
            return new MacauPassPaymentResultResponse[size];
        }
    };
}
