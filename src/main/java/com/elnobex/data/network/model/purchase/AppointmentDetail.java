/*
 * Pairs a time slot id with helper details, filled from JSON by Gson and passed between Android
 * components as a Parcelable.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class AppointmentDetail implements Parcelable {

    @SerializedName("timeSlotId")
    @Expose
    public String timeSlotId;

    @SerializedName("helperDetails")
    @Expose
    public HelperDetails helperDetails;

    public AppointmentDetail() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these two values back in this same order. writeValue tags
        // each value's type, so a null field round-trips as null.
        dest.writeValue(timeSlotId);
        dest.writeValue(helperDetails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AppointmentDetail(Parcel in) {
        timeSlotId = (String) in.readValue(String.class.getClassLoader());
        // HelperDetails is Parcelable, so readValue needs its class loader to find its CREATOR.
        helperDetails = (HelperDetails) in.readValue(HelperDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppointmentDetail> CREATOR = new Parcelable.Creator<AppointmentDetail>() {
        @Override
        public AppointmentDetail createFromParcel(Parcel source) {
            return new AppointmentDetail(source);
        }

        @Override
        public AppointmentDetail[] newArray(int size) {
            return new AppointmentDetail[size];
        }
    };
}
