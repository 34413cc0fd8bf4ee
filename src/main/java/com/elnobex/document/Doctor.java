/*
 * Holds a doctor's profile and consultation data as Gson reads it from JSON, including the
 * specialist flags and price. Its one derived value is the consultation time: getConsultationTime
 * converts it from UTC to local time and uses the app's country to choose a 24-hour or 12-hour
 * pattern. getConsultTime returns that same formatted value. Several fields have only getters, so
 * they are set only through deserialization.
 */
package com.elnobex.document;

import com.elnobex.DAWApp;
import com.elnobex.utils.DateUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Doctor implements Serializable {

    @SerializedName("clinicId")
    @Expose
    private String clinicId;
    /**
     * Typed as Object so that Gson accepts any JSON value; a number arrives as a Double and a
     * string as a String, so callers must check the type before using it.
     */
    @SerializedName("consultSessionDuration")
    @Expose
    private Object consultSessionDuration;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("consultTime")
    @Expose
    private String consultTime;
    @SerializedName("consultationTime")
    @Expose
    private String consultationTime;
    @SerializedName("doctorProfilePic")
    @Expose
    private String doctorProfilePic;
    @SerializedName("specialist")
    @Expose
    private boolean specialist;
    /**
     * Because these are primitives, a missing key leaves the price at 0.0 and the specialist flags
     * false.
     */
    @SerializedName("specialistPrice")
    @Expose
    private double specialistPrice;
    @SerializedName("designation")
    @Expose
    private String designation;
    @SerializedName("ihhspecialist")
    @Expose
    private boolean ihhspecialist;
    @SerializedName("specialistTypeId")
    @Expose
    private String specialistTypeId;
    @SerializedName("specialistType")
    @Expose
    private String specialistType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the formatted consultationTime, not the consultTime field that setConsultTime
     * writes.
     */
    public String getConsultTime() {
        return getConsultationTime();
    }

    public String getConsultationTime() {
        // For country "TH", in any letter case, the pattern HH:mm gives a time such as "14:30".
        // Every other country gets hh:mm a, which gives "02:30" followed by an AM/PM marker. The
        // day, month name and year follow in both cases.
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            return DateUtils.utcToLocal(consultationTime,"HH:mm, dd MMMM yyyy");
        } else {
            return DateUtils.utcToLocal(consultationTime,"hh:mm a, dd MMMM yyyy");
        }
    }

    public void setConsultTime(String consultTime) {
        this.consultTime = consultTime;
    }

    public String getDoctorProfilePic() {
        return doctorProfilePic;
    }

    public void setDoctorProfilePic(String doctorProfilePic) {
        this.doctorProfilePic = doctorProfilePic;
    }

    public String getId() {
        return id;
    }

    public double getSpecialistPrice() {
        return specialistPrice;
    }

    public boolean isSpecialist() {
        return specialist;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public boolean isIhhspecialist() {
        return ihhspecialist;
    }

    public String getSpecialistTypeId() {
        return specialistTypeId;
    }

    public String getSpecialistType() {
        return specialistType;
    }

    public String getClinicId() {
        return clinicId;
    }

    public Object getConsultSessionDuration() {
        return consultSessionDuration;
    }
}
