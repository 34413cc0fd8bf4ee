/*
 * Holds one point of a test's graph: a value, a date-time and a unit, all kept as strings as Gson
 * reads them. getValue turns the value into a float, getTestUnit never returns null, and the
 * parcel methods write and read the three strings in the same order.
 */
package com.elnobex.data.network.model.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GraphTestResult implements Parcelable {

    @SerializedName("value")
    @Expose
    private String value;

    @SerializedName("dateTime")
    @Expose
    private String dateTime;
    @SerializedName("testUnit")
    @Expose
    private String testUnit;

    public final static Parcelable.Creator<GraphTestResult> CREATOR = new Parcelable.Creator<GraphTestResult>() {

        @Override
        public GraphTestResult createFromParcel(Parcel parcel) {
            return new GraphTestResult(parcel);
        }

        @Override
        public GraphTestResult[] newArray(int size) {
            return (new GraphTestResult[size]);
        }

    };


    public GraphTestResult() {
    }

    protected GraphTestResult(Parcel in) {
        this.value = in.readString();
        this.dateTime = in.readString();
        this.testUnit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(dateTime);
        dest.writeString(testUnit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses the stored string, and any exception, such as from a null or a non-numeric value,
     * yields 0. For example, "12.5" gives 12.5f and "n/a" gives 0, so a bad point reads the same
     * as a real zero.
     */
    public float getValue() {
        try {
            return Float.parseFloat(value);
        } catch (Exception ex) {
            return 0;
        }
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }


    public void setTestUnit(String testUnit) {
        this.testUnit = testUnit;
    }

    /**
     * Returns "" for a missing unit, so callers can append it to text without a null check.
     */
    public String getTestUnit() {
        if (testUnit == null)
            return "";
        return testUnit;
    }
}
