/*
 * Carries a date, a model and a date-range string between Android components by implementing
 * Parcelable. writeToParcel writes the three fields in order, and CREATOR rebuilds an instance
 * through the protected constructor, which reads them back in that same order.
 */
package com.elnobex.data.network.model.devices;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceRecordsUiModel implements Parcelable {

    String date;
    String model;
    String dateRange;

    /**
     * Plain constructor for building an instance in code; all three fields start null.
     */
    public DeviceRecordsUiModel() {}

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDateRange() {
        return dateRange;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with writeValue, so null fields survive the round trip and come back as null.
        dest.writeValue(date);
        dest.writeValue(model);
        dest.writeValue(dateRange);
    }


    /**
     * Must read date, model and dateRange in the order writeToParcel wrote them, because parcel
     * entries carry no names.
     */
    protected DeviceRecordsUiModel(Parcel in) {
        date = (String) in.readValue(String.class.getClassLoader());
        model = (String) in.readValue(String.class.getClassLoader());
        dateRange = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<DeviceRecordsUiModel> CREATOR = new Creator<DeviceRecordsUiModel>() {
        @Override
        public DeviceRecordsUiModel createFromParcel(Parcel in) {
            return new DeviceRecordsUiModel(in);
        }

        @Override
        public DeviceRecordsUiModel[] newArray(int size) {
            return new DeviceRecordsUiModel[size];
        }
    };
}
