/*
 * Gson request body that pairs a doctor id with a zone id under the same JSON key names.
 */
package com.elnobex.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoctorAvailabilityRequest {

    @SerializedName("doctorId")
    @Expose
    public String doctorId;
    @SerializedName("zoneId")
    @Expose
    public String zoneId;

}
