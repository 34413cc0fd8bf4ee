/*
 * Carries a ZaloPay payment outcome to the result callback. It holds the base response code and
 * description, the transaction data and fallback data copied from the request, and the
 * ZaloPayResult from the SDK callback. As a Parcelable, its parcel constructor must read fields in
 * the same order writeToParcel writes them, with the base state first.
 */
package com.garrovo.pgw.sdk.helper.android.payment.zalopay;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.helper.android.model.BasePaymentResultResponse;

public final class ZaloPayPaymentResultResponse extends BasePaymentResultResponse {
    /**
     * Stays an empty string, not null, on the validation and launch error responses, which never
     * set it.
     */
    private String data = "";
    private String fallbackData = "";
    private ZaloPayResult result;

    public String getData() {
        return data;
    }

    public String getFallbackData() {
        return fallbackData;
    }

    public ZaloPayResult getResult() {
        return result;
    }

    public void setFallbackData(String fallbackData) {
        this.fallbackData = fallbackData;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setResult(ZaloPayResult result) {
        this.result = result;
    }

    public ZaloPayPaymentResultResponse() {
        super();
    }

    public ZaloPayPaymentResultResponse(Parcel in) {
        super(in);
        data = in.readString();
        fallbackData = in.readString();
        // Read with ZaloPayResult's class loader; error responses leave the result null, and a
        // null result reads back as null.
        result = in.readParcelable(ZaloPayResult.class.getClassLoader());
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
        dest.writeParcelable(result, flags);
    }

    public static final Parcelable.Creator<ZaloPayPaymentResultResponse> CREATOR = new Parcelable.Creator<ZaloPayPaymentResultResponse>() {
        @Override
        public ZaloPayPaymentResultResponse createFromParcel(Parcel source) {
            return new ZaloPayPaymentResultResponse(source);
        }

        @Override
        public ZaloPayPaymentResultResponse[] newArray(int size) {
            return new ZaloPayPaymentResultResponse[size];
        }
    };
}
