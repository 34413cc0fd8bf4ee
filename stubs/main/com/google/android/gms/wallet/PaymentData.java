// Stand-in for Google Pay's PaymentData: the payment sheet's answer as JSON (holding the payment
// method's tokenization data), carried in an Intent extra or a Parcel.
package com.google.android.gms.wallet;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentData implements Parcelable {
    public static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) { this.json = json; }

    public static PaymentData fromJson(String json) { return new PaymentData(json); }

    /**
     * Reads a plain JSON string extra, as putIntoIntent here writes, while the real class keeps
     * serialized parcel bytes under this key.
     */
    public static PaymentData getFromIntent(Intent intent) {
        if (intent == null) return null;
        String json = intent.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() { return json; }

    public void putIntoIntent(Intent intent) { intent.putExtra(EXTRA_PAYMENT_DATA, json); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(json); }

    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel source) { return new PaymentData(source.readString()); }

        @Override
        public PaymentData[] newArray(int size) { return new PaymentData[size]; }
    };
}
