package com.garrovo.pgw.sdk.helper.android.payment.deeplink;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.helper.android.model.BasePaymentResultResponse;

/**
 * The deep link payment result response class.
 */
public final class DeepLinkPaymentResultResponse extends BasePaymentResultResponse {

    /**
     * Fields start as empty strings and an empty Intent, so getters return non-null values unless
     * a setter was given null.
     */
    private String paymentToken = "";
    private String data = "";
    private String fallbackData = "";
    private Intent intent = new Intent();

    /**
     * Default constructor
     */
    public DeepLinkPaymentResultResponse() {
    }

    /**
     * Default constructor
     * @param in parcel
     */
    public DeepLinkPaymentResultResponse(Parcel in) {
        // Reads must follow the exact order of writeToParcel: base fields, paymentToken, data,
        // fallbackData, then intent. Reordering either method shifts every field read after the
        // change.
        super(in);
        paymentToken = in.readString();
        data = in.readString();
        fallbackData = in.readString();
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This function is to write the deep link payment result response to the parcel.
     * @param dest dest
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(paymentToken);
        dest.writeString(data);
        dest.writeString(fallbackData);
        // The Intent is written with the caller's flags; the read side rebuilds it with Intent's
        // class loader.
        dest.writeParcelable(intent, flags);
    }

    /**
     * Creator the deep link payment result response from parcel
     */
    public static final Parcelable.Creator<DeepLinkPaymentResultResponse> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            // The raw Creator type returns Object unchecked, so both methods must keep producing
            // DeepLinkPaymentResultResponse instances.
            return new DeepLinkPaymentResultResponse(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DeepLinkPaymentResultResponse[size];
        }
    };

    /**
     * Fire setter for payment token
     * @param paymentToken paymentToken
     */
    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    /**
     * Fire setter for data used to open the app
     * @param data data used to open the app
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Fire setter for fallback data used when opening the app by data fails
     * @param fallbackData fallbackData
     */
    public void setFallbackData(String fallbackData) {
        this.fallbackData = fallbackData;
    }

    /**
     * Fire setter for Intent
     * @param intent intent
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Fire getter for payment token
     * @return String
     */
    public String getPaymentToken() {
        return paymentToken;
    }

    /**
     * Fire getter for data used to open the app
     * @return String
     */
    public String getData() {
        return data;
    }

    /**
     * Fire getter for fallback data used when opening the app by data fails
     * @return String
     */
    public String getFallbackData() {
        return fallbackData;
    }

    /**
     * Fire getter for Intent
     * @return Intent
     */
    public Intent getIntent() {
        return intent;
    }
}
