/*
 * Gson fills a clinic's contact details, opening hours, logo and map position from JSON, and
 * callers read them through getters.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A clinic of the user's panel. */
public class PanelClinic {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("phoneNum")
    @Expose
    private String phoneNum;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("openingHrs")
    @Expose
    private String openingHrs;

    @SerializedName("clinicLogo")
    @Expose
    private String clinicLogo;

    /**
     * As a primitive double, a missing key leaves 0.0 rather than null, so an absent coordinate
     * reads the same as a real zero latitude.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;

    /**
     * Takes the same 0.0 default as latitude, and both values are needed together to place the
     * clinic.
     */
    @SerializedName("longitude")
    @Expose
    private double longitude;

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public String getOpeningHrs() {
        return openingHrs;
    }

    public String getClinicLogo() {
        return clinicLogo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
