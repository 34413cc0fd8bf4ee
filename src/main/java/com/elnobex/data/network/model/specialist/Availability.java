/*
 * Holds one time window as a start and an end string, filled by Gson from the "startTime" and
 * "endTime" keys and passed between Android components as a Parcelable. The strings are kept
 * exactly as received, with no parsing and no check of their format or order.
 */
package com.elnobex.data.network.model.specialist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Availability implements Parcelable {

    @SerializedName("startTime")
    @Expose
    private String startTime;
    @SerializedName("endTime")
    @Expose
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Reads the two values in the order writeToParcel wrote them, start first. Swapping either
     * side would exchange the start and end times after a round trip.
     */
    protected Availability(Parcel in) {
        this.startTime = ((String) in.readValue((String.class.getClassLoader())));
        this.endTime = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Availability() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(startTime);
        dest.writeValue(endTime);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<Availability> CREATOR = new Creator<Availability>() {
        public Availability createFromParcel(Parcel in) {
            return new Availability(in);
        }

        public Availability[] newArray(int size) {
            return (new Availability[size]);
        }
    };
}
