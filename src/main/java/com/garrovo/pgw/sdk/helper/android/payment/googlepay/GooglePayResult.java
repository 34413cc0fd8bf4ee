/*
 * Holds Google Pay's side of a result: a status code and message after a failure, or the
 * PaymentData after a success. It parcels them as an int, a string and a parcelable, in that
 * order, and the Parcel constructor reads them back in the same order.
 */
package com.garrovo.pgw.sdk.helper.android.payment.googlepay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.PaymentData;

public class GooglePayResult implements Parcelable {
    public int getStatusCode() {
        return statusCode;
    }
    public PaymentData getPaymentData() {
        return paymentData;
    }
    public String getMessage() { return message; }

    /**
     * Stays -99 when no status is set, as on the success path, which sets only payment data.
     */
    private int statusCode = -99;
    private String message = "";
    /**
     * Null unless a payment returned data; writeParcelable and readParcelable carry a null through
     * unchanged.
     */
    private PaymentData paymentData;

    public GooglePayResult () { }

    public GooglePayResult(Parcel in) {
        statusCode = in.readInt();
        message = in.readString();
        paymentData = in.readParcelable(PaymentData.class.getClassLoader());
    }

    public final void setMessage(String message) { this.message = message; }
    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    public final void setPaymentData(PaymentData paymentData) {
        this.paymentData = paymentData;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.statusCode);
        out.writeString(this.message);
        out.writeParcelable(this.paymentData, flags);
    }


    public static final Parcelable.Creator<GooglePayResult> CREATOR = new Parcelable.Creator<GooglePayResult>() {
        @Override
        public GooglePayResult createFromParcel(Parcel in) {
            return new GooglePayResult(in);
        }

        @Override
        public GooglePayResult[] newArray(int size) {
            return new GooglePayResult[size];
        }
    };

}
