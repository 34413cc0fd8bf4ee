/*
 * Pairs a status and an appointment time string with a provider record, built by its constructor
 * or filled from JSON by Gson. It is parcelled with typed Parcel calls rather than writeValue.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Provider implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("providerInfo")
    @Expose
    private ProviderInfo providerInfo;
    @SerializedName("appointmentTime")
    @Expose
    private String appointmentTime;

    public static final Creator<Provider> CREATOR = new Creator<Provider>() {
        @Override
        public Provider createFromParcel(Parcel in) {
            return new Provider(in);
        }

        @Override
        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };

    public Provider(String status, ProviderInfo providerInfo, String appointmentTime) {
        this.status = status;
        this.providerInfo = providerInfo;
        this.appointmentTime = appointmentTime;
    }

    /**
     * Reads a string, the Parcelable, then a string, in the order writeToParcel writes them.
     * readParcelable and writeParcelable need ProviderInfo to be Parcelable, and a null
     * providerInfo round-trips as null.
     */
    protected Provider(Parcel in) {
        status = in.readString();
        providerInfo = in.readParcelable(ProviderInfo.class.getClassLoader());
        appointmentTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        // The flags argument is passed through, so the nested record sees the same write flags.
        parcel.writeParcelable(providerInfo, i);
        parcel.writeString(appointmentTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public void setProviderInfo(ProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    /**
     * Returns the same CREATOR instance the static field holds; it adds no other behavior.
     */
    public static Parcelable.Creator<Provider> getCREATOR() {
        return CREATOR;
    }
}
