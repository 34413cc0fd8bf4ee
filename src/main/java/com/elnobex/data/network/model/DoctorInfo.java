/*
 * Mirrors the fields of AdvisorInfo except designation, mapped by Gson from the JSON keys named in
 * each @SerializedName and exposed only through getters. Every field is a String, so any key
 * missing from the response leaves its field null. Implementing Serializable lets an instance pass
 * through Java object serialization.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The primary doctor of a cross-border consult. */
public class DoctorInfo implements Serializable {

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    /**
     * Taken as sent and never built from firstName and lastName, which can disagree with it or be
     * null on their own.
     */
    @SerializedName("fullName")
    @Expose
    private String fullName;

    @SerializedName("clinicName")
    @Expose
    private String clinicName;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("countryName")
    @Expose
    private String countryName;

    @SerializedName("providerType")
    @Expose
    private String providerType;

    @SerializedName("specialty")
    @Expose
    private String specialty;

    @SerializedName("profilePicUrl")
    @Expose
    private String profilePicUrl;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
