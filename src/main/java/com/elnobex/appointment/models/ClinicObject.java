/*
 * Gson model of one clinic list entry. Five fields are filled from JSON by their @SerializedName
 * keys and read through getters. The sixth, selected, carries no annotation and has a setter for
 * the list's row state.
 */
package com.elnobex.appointment.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One clinic of the clinic list; selected is the list's own row state, not sent by the server.
 */
public class ClinicObject {

    @SerializedName("clinicId")
    @Expose
    private String clinicId;
    @SerializedName("clinicName")
    @Expose
    private String clinicName;
    @SerializedName("primaryAddress")
    @Expose
    private String primaryAddress;
    @SerializedName("profilePicUrl")
    @Expose
    private String profilePicUrl;
    /**
     * Boxed, so it is null when the response omits the key, and unboxing it directly would throw.
     */
    @SerializedName("chasEligible")
    @Expose
    private Boolean chasEligible;

    private Boolean selected;

    public String getClinicId() {
        return clinicId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getPrimaryAddress() {
        return primaryAddress;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public Boolean getChasEligible() {
        return chasEligible;
    }

    /**
     * Also boxed and null until set, so compare it with Boolean.TRUE rather than unboxing it.
     */
    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
