/*
 * Carries the data of a cross-border consultation as Gson reads it from JSON. This includes the
 * consult id, the translation choices for the consult and the advisor, the role, a free-text note
 * to the doctor, the country, and the removed user ids held as one string. Nested info objects
 * describe the doctor, advisor, translator and patient. Every member is a plain field with a
 * getter and setter pair, with no checks or derived values. Java serialization of an instance
 * succeeds only if each nested info type is itself serializable.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CrossBorderData implements Serializable {

    @SerializedName("consultId")
    @Expose
    private String consultId;
    @SerializedName("translationType")
    @Expose
    private String translationType;
    @SerializedName("role")
    @Expose
    private String role;
    /**
     * This is kept separate from translationType, so the advisor's translation choice can differ
     * from the consult's.
     */
    @SerializedName("advisorTranslationType")
    @Expose
    private String advisorTranslationType;
    @SerializedName("otherNoteToDoctor")
    @Expose
    private String otherNoteToDoctor;
    @SerializedName("crossBorderCountry")
    @Expose
    private String crossBorderCountry;
    /**
     * The class keeps this as the single string it receives and does not split it into separate
     * ids.
     */
    @SerializedName("removedUserIds")
    @Expose
    private String removedUserIds;
    /**
     * Gson fills each nested object from the JSON object under its key. A missing key leaves the
     * field null, so callers must check for null before reading the doctor, advisor, translator or
     * patient details.
     */
    @SerializedName("doctorInfo")
    @Expose
    private DoctorInfo doctorInfo;
    @SerializedName("advisorInfo")
    @Expose
    private AdvisorInfo advisorInfo;
    @SerializedName("translatorInfo")
    @Expose
    private TranslatorInfo translatorInfo;
    @SerializedName("patientInfo")
    @Expose
    private PatientInfo patientInfo;


    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getTranslationType() {
        return translationType;
    }

    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAdvisorTranslationType() {
        return advisorTranslationType;
    }

    public void setAdvisorTranslationType(String advisorTranslationType) {
        this.advisorTranslationType = advisorTranslationType;
    }

    public String getOtherNoteToDoctor() {
        return otherNoteToDoctor;
    }

    public void setOtherNoteToDoctor(String otherNoteToDoctor) {
        this.otherNoteToDoctor = otherNoteToDoctor;
    }

    public String getCrossBorderCountry() {
        return crossBorderCountry;
    }

    public void setCrossBorderCountry(String crossBorderCountry) {
        this.crossBorderCountry = crossBorderCountry;
    }

    public String getRemovedUserIds() {
        return removedUserIds;
    }

    public void setRemovedUserIds(String removedUserIds) {
        this.removedUserIds = removedUserIds;
    }

    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public AdvisorInfo getAdvisorInfo() {
        return advisorInfo;
    }

    public void setAdvisorInfo(AdvisorInfo advisorInfo) {
        this.advisorInfo = advisorInfo;
    }

    public TranslatorInfo getTranslatorInfo() {
        return translatorInfo;
    }

    public void setTranslatorInfo(TranslatorInfo translatorInfo) {
        this.translatorInfo = translatorInfo;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

}
