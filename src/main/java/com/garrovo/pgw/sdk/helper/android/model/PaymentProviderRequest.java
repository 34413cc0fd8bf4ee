/*
 * Holds the inputs a payment needs: provider, transaction result, FX rate and the launching
 * Activity. PaymentProviderBuilder fills it in, and the PGWSDKHelper methods consume it. It is
 * Parcelable, but only the three model objects are written. The Activity is not, so a request
 * rebuilt from a Parcel has a null activity.
 */
package com.garrovo.pgw.sdk.helper.android.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.model.FXRate;
import com.garrovo.pgw.sdk.android.model.PaymentProvider;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse;

public final class PaymentProviderRequest implements Parcelable {

    private PaymentProvider paymentProvider;
    private TransactionResultResponse transactionResultResponse;
    private FXRate fxRate;
    private Activity activity;

    private PaymentProviderRequest() { }

    /**
     * The Activity is fixed here and has no setter. The other fields are set later, and any left
     * unset stay null.
     */
    public PaymentProviderRequest(Activity activity) {
        this.activity = activity;
    }

    public PaymentProvider getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(PaymentProvider paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public TransactionResultResponse getTransactionResultResponse() {
        return transactionResultResponse;
    }

    public void setTransactionResultResponse(TransactionResultResponse transactionResultResponse) {
        this.transactionResultResponse = transactionResultResponse;
    }

    public FXRate getFXRate() {
        return fxRate;
    }

    public void setFXRate(FXRate fxRate) {
        this.fxRate = fxRate;
    }

    /**
     * Returns null for an instance restored from a Parcel, because the Activity is never parceled.
     */
    public Activity getActivity() {
        return activity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes: provider, transaction result, FX rate. Each
     * read uses that model class's own class loader so the nested Parcelable can be resolved. A
     * null field written as null comes back null.
     */
    public PaymentProviderRequest(Parcel in) {
        paymentProvider = in.readParcelable(PaymentProvider.class.getClassLoader());
        transactionResultResponse = in.readParcelable(TransactionResultResponse.class.getClassLoader());
        fxRate = in.readParcelable(FXRate.class.getClassLoader());
    }

    /**
     * Changing the order or number of fields here means the Parcel constructor must change the
     * same way, or the read values shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paymentProvider, flags);
        dest.writeParcelable(transactionResultResponse, flags);
        dest.writeParcelable(fxRate, flags);
    }

    /**
     * createFromParcel goes through the Parcel constructor, so the recreated request has no
     * Activity.
     */
    public static final Parcelable.Creator<PaymentProviderRequest> CREATOR = new Creator<PaymentProviderRequest>() {
        @Override
        public PaymentProviderRequest createFromParcel(Parcel in) {
            return new PaymentProviderRequest(in);
        }

        @Override
        public PaymentProviderRequest[] newArray(int size) {
            return new PaymentProviderRequest[size];
        }
    };
}
