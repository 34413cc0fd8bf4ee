/*
 * Holds a latitude and longitude pair that the caller sets and Gson serializes as two doubles.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The device position sent with marketplace requests. */
public class CurrentLocation {

    /**
     * Unset coordinates stay 0.0, so an untouched instance is sent as 0,0 rather than left out.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
