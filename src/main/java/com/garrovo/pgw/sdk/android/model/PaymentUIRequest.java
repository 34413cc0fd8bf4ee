/*
 * Carries a weak reference to the Activity that launches the payment UI, so holding a request does
 * not on its own keep that Activity alive. The Parcelable methods write and read no data.
 */
package com.garrovo.pgw.sdk.android.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

public final class PaymentUIRequest implements Parcelable {

    private WeakReference<Activity> activity;

    public PaymentUIRequest(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    private PaymentUIRequest() {

    }

    // The activity reference is not parcelled, so a restored request holds none
    public PaymentUIRequest(int unused) {

    }

    public static final Creator<PaymentUIRequest> CREATOR = new Creator<PaymentUIRequest>() {
        @Override
        public PaymentUIRequest createFromParcel(Parcel in) {
            return new PaymentUIRequest(0);
        }

        @Override
        public PaymentUIRequest[] newArray(int size) {
            return new PaymentUIRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for instances built by the int or no-argument constructor. Even when the
     * reference is set, get() can return null once the Activity has been garbage collected.
     */
    public WeakReference<Activity> getActivity() {
        return this.activity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
