/*
 * Holds what a ZaloPay callback reported: the transaction id on success, the ZaloPay transaction
 * token and app transaction id on every outcome, and the SDK's ZaloPayError on error. It is
 * Parcelable so it can travel inside ZaloPayPaymentResultResponse, and the three strings are
 * written and read in the same order, followed by the error.
 */
package com.garrovo.pgw.sdk.helper.android.payment.zalopay;

import android.os.Parcel;
import android.os.Parcelable;

import vn.weldalia.sdk.ZaloPayError;

public class ZaloPayResult implements Parcelable {
    /**
     * Defaults to empty strings; ZaloPayOrderListener sets only the fields its callback supplies,
     * so a cancel leaves transactionId empty.
     */
    private String transactionId = "";
    private String zpTransToken = "";
    private String appTransId = "";
    private ZaloPayError error;

    public String getTransactionId() {
        return transactionId;
    }

    public String getZPTransToken() {
        return zpTransToken;
    }

    public String getAppTransId() {
        return appTransId;
    }

    public ZaloPayError getError() {
        return this.error;
    }

    public final void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public final void setZPTransToken(String zpTransToken) {
        this.zpTransToken = zpTransToken;
    }

    public final void setAppTransId(String appTransId) {
        this.appTransId = appTransId;
    }

    public final void setError(ZaloPayError error) {
        this.error = error;
    }

    public ZaloPayResult() {

    }

    public ZaloPayResult(Parcel in) {
        this.transactionId = in.readString();
        this.zpTransToken = in.readString();
        this.appTransId = in.readString();
        // The error is stored by its enum ordinal, with -1 for null, so both sides must share the
        // same ZaloPayError constant order; for example, a null error writes -1 and reads back as
        // null.
        int errorCode = in.readInt();
        this.error = errorCode == -1 ? null : ZaloPayError.values()[errorCode];
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transactionId);
        dest.writeString(this.zpTransToken);
        dest.writeString(this.appTransId);
        dest.writeInt(this.error == null ? -1 : this.error.ordinal());
    }

    @Override
    public final int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<ZaloPayResult> CREATOR = new Parcelable.Creator<ZaloPayResult>() {
        @Override
        public ZaloPayResult createFromParcel(Parcel source) {
            return new ZaloPayResult(source);
        }

        @Override
        public ZaloPayResult[] newArray(int size) {
            return new ZaloPayResult[size];
        }
    };
}
