/*
 * Holds only the patient's numeric user id from JSON and parcels it as a boxed Integer.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The patient of a cross-border appointment. */
public class PatientInfo implements Parcelable {

    /**
     * Stays 0 when the JSON has no userId key.
     */
    @SerializedName("userId")
    @Expose
    private int userId;

    public PatientInfo() {
    }

    protected PatientInfo(Parcel in) {
        // readValue yields an Integer or null. The null check maps null to 0 instead of unboxing
        // it, which would throw.
        Integer userIdValue = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = userIdValue != null ? userIdValue : 0;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is autoboxed to Integer, which matches the cast in the Parcel constructor.
        dest.writeValue(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PatientInfo> CREATOR = new Creator<PatientInfo>() {
        @Override
        public PatientInfo createFromParcel(Parcel in) {
            return new PatientInfo(in);
        }

        @Override
        public PatientInfo[] newArray(int size) {
            return new PatientInfo[size];
        }
    };
}
