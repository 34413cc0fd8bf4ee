/*
 * Holds an appointment clinic's name, address, opening hours and logo as Gson-parsed strings, and
 * parcels them so the object can travel between Android components. The Parcel constructor and
 * writeToParcel must agree on field order.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The clinic of an appointment. */
public class ClinicInfo implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("openingHrs")
    @Expose
    private String openingHrs;

    @SerializedName("logo")
    @Expose
    private String logo;

    public ClinicInfo() {
    }

    /**
     * Order here mirrors writeToParcel: name, address, openingHrs, logo. A null written by
     * writeValue comes back as null.
     */
    protected ClinicInfo(Parcel in) {
        name = (String) in.readValue(String.class.getClassLoader());
        address = (String) in.readValue(String.class.getClassLoader());
        openingHrs = (String) in.readValue(String.class.getClassLoader());
        logo = (String) in.readValue(String.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getOpeningHrs() {
        return openingHrs;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, or values land in the wrong fields.
        dest.writeValue(name);
        dest.writeValue(address);
        dest.writeValue(openingHrs);
        dest.writeValue(logo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by reflection when unparcelling.
     */
    public static final Creator<ClinicInfo> CREATOR = new Creator<ClinicInfo>() {
        @Override
        public ClinicInfo createFromParcel(Parcel in) {
            return new ClinicInfo(in);
        }

        @Override
        public ClinicInfo[] newArray(int size) {
            return new ClinicInfo[size];
        }
    };
}
