/*
 * Holds three on/off notification channel flags parsed from JSON and passed between Android
 * components as a Parcelable. fromJson builds a new instance and reads each flag with false as the
 * default. The Parcel constructor reads the flags in the same order that writeToParcel writes
 * them, one byte each.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import org.json.JSONObject;

/**
 * Class to hold the PaymentNotification entity
 */
public final class PaymentNotification implements JsonSerializable<PaymentNotification>, Parcelable {
    private boolean facebook;
    private boolean whatsApp;
    private boolean line;

    public PaymentNotification() {
    }

    @Override
    public String toJson() {
        return null;
    }

    @Override
    public PaymentNotification fromJson(String json) {
        PaymentNotification paymentNotification = new PaymentNotification();
        // If the JSON text cannot be parsed, the catch swallows the error and all three flags stay
        // false on the returned instance.
        try {
            // The wrapper is held as a plain JSONObject, so only the standard JSONObject accessors
            // are used here.
            JSONObject jsonObject = new JsonWrapper(json);

            paymentNotification.facebook = jsonObject.optBoolean("facebook", false);
            paymentNotification.whatsApp = jsonObject.optBoolean("whatsApp", false);
            paymentNotification.line = jsonObject.optBoolean("line", false);

        } catch (Exception e) {
            //Do nothing...
        }
        return paymentNotification;
    }

    /**
     * this method tells whether the facebook option is set
     *
     * @return boolean
     */
    public boolean isFacebook() {
        return facebook;
    }

    /**
     * this method tells whether the Line option is set
     *
     * @return boolean
     */
    public boolean isLine() {
        return line;
    }

    /**
     * this method tells whether the whatsapp option is set
     *
     * @return boolean
     */
    public boolean isWhatsApp() {
        return whatsApp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is one byte, 1 for true and 0 for false. The order must stay facebook,
        // whatsApp, line to match the Parcel constructor.
        dest.writeByte((byte) (facebook ? 1 : 0));
        dest.writeByte((byte) (whatsApp ? 1 : 0));
        dest.writeByte((byte) (line ? 1 : 0));
    }

    /**
     * A nonzero byte reads as true. Changing the order here without changing writeToParcel would
     * swap the flags between channels.
     */
    public PaymentNotification(Parcel in) {
        facebook = in.readByte() != 0;
        whatsApp = in.readByte() != 0;
        line = in.readByte() != 0;
    }

    public static final Creator<PaymentNotification> CREATOR = new Creator<PaymentNotification>() {
        @Override
        public PaymentNotification createFromParcel(Parcel in) {
            return new PaymentNotification(in);
        }

        @Override
        public PaymentNotification[] newArray(int size) {
            return new PaymentNotification[size];
        }
    };
}
