/*
 * Holds an emergency contact's name, relationship and phone number, with the country code kept as
 * its own String. DAUser nests it under emergencyContact.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmergencyContactDetails {

    @SerializedName("fullName")
    @Expose
    public String fullName;

    @SerializedName("mobileNumber")
    @Expose
    public String mobileNumber;

    @SerializedName("mobileCountryCode")
    @Expose
    public String mobileCountryCode;

    @SerializedName("relationship")
    @Expose
    public String relationship;

}
