/*
 * Gson model of one doctor entry, with clinic, profile and programme fields read from JSON, plus a
 * local selected flag that the list adapter uses to expand one card.
 */
package com.elnobex.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorList {

    /**
     * Declared as Object because the JSON may carry either a number or a string; Gson yields a
     * Double for numbers.
     */
    @SerializedName("consultSessionDuration")
    @Expose
    public Object consultSessionDuration;
    @SerializedName("clinicId")
    @Expose
    public String clinicId;
    @SerializedName("clinicName")
    @Expose
    public String clinicName;
    @SerializedName("profilePicUrl")
    @Expose
    public String profilePicUrl;
    @SerializedName("idImg")
    @Expose
    public String idImg;
    @SerializedName("firstName")
    @Expose
    public String firstName;
    @SerializedName("lastName")
    @Expose
    public String lastName;
    @SerializedName("doctorId")
    @Expose
    public String doctorId;
    @SerializedName("specialty")
    @Expose
    public String specialty;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("salutation")
    @Expose
    public String salutation;
    @SerializedName("designation")
    @Expose
    public String designation;
    @SerializedName("favourited")
    @Expose
    public boolean favourited;
    /**
     * Stays null when the key is absent, so callers check for null before reading the size.
     */
    @SerializedName("programDetailData")
    @Expose
    public List<ProgramDetailDatum> programDetailData = null;

    /**
     * Not annotated for JSON; it is view state that the adapter sets true on the tapped card and
     * false on all others.
     */
    private boolean selected;


    public boolean isFavourited() {
        return favourited;
    }

    public void setFavourited(boolean favourited) {
        this.favourited = favourited;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
