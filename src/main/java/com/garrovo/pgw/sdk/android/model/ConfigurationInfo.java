/*
 * Pairs a PaymentConfiguration with a PaymentNotification and rebuilds both either from JSON via
 * fromJson or from a Parcel via CREATOR. fromJson reads the payment and notification fields as
 * text, with an empty JSON object as the fallback, and passes each to the nested type's own
 * fromJson. A failure anywhere is caught, so the caller always gets an instance, though later
 * fields may still be null. The Parcel constructor reads in the same order writeToParcel writes:
 * payment, then notification.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class ConfigurationInfo implements JsonSerializable<ConfigurationInfo>, Parcelable {
    public static final Creator<ConfigurationInfo> CREATOR = new Creator<ConfigurationInfo>() {
        @Override
        public ConfigurationInfo createFromParcel(Parcel in) {
            return new ConfigurationInfo(in);
        }

        @Override
        public ConfigurationInfo[] newArray(int size) {
            return new ConfigurationInfo[size];
        }
    };

    private PaymentConfiguration payment;
    private PaymentNotification notification;

    public PaymentConfiguration getPayment() {
        return payment;
    }

    public PaymentNotification getNotification() {
        return notification;
    }

    public ConfigurationInfo(Parcel in) {
        this.payment = in.readParcelable(PaymentConfiguration.class.getClassLoader());
        this.notification = in.readParcelable(PaymentNotification.class.getClassLoader());
    }

    public ConfigurationInfo() {

    }

    @Override
    public ConfigurationInfo fromJson(String jsonStr) {
        ConfigurationInfo configurationInfo = new ConfigurationInfo();
        try {
            JsonWrapper json = new JsonWrapper(jsonStr);
            // If anything in the payment step throws, the catch also skips the notification step,
            // so notification stays null even when its JSON was well formed.
            PaymentConfiguration paymentConfiguration = new PaymentConfiguration();
            configurationInfo.payment = paymentConfiguration.fromJson(
                    json.optString(Constants.JSON_NAME_PAYMENT, Constants.JSON_DEFAULT_EMPTY_OBJECT));
            PaymentNotification paymentNotification = new PaymentNotification();
            configurationInfo.notification = paymentNotification.fromJson(
                    json.optString(Constants.JSON_NAME_NOTIFICATION, Constants.JSON_DEFAULT_EMPTY_OBJECT));
        } catch (Exception e) {
            //Don't throw exception here
        }

        return configurationInfo;
    }

    @Override
    public String getJsonKey() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.payment, flags);
        dest.writeParcelable(this.notification, flags);
    }
}
