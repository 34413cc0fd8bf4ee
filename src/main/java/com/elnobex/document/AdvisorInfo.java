/*
 * Gson fills each field from the JSON key named in its SerializedName, and Expose includes the
 * field when Gson is set to handle only exposed fields. Being Serializable lets an instance travel
 * in a Bundle or Intent extra. The id and name parts have setters; the other four fields have
 * getters only, so this class offers no way to change them after parsing.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The advisor of a cross-border consult. PhotoViewHolder shows its picture, name, clinic and country.
 */
public class AdvisorInfo implements Serializable {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * Stored as received; it is not built from firstName and lastName, so setting those leaves
     * getFullName unchanged.
     */
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("clinicName")
    @Expose
    private String clinicName;
    @SerializedName("countryName")
    @Expose
    private String countryName;
    /**
     * A URL string as received; nothing in this class checks or loads it.
     */
    @SerializedName("profilePicUrl")
    @Expose
    private String profilePicUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
