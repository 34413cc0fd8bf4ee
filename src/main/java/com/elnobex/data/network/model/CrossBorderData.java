/*
 * Holds cross-border consultation details that Gson reads from JSON: ids, a country, a note,
 * translation settings, a role, and nested advisor, doctor, patient and translator objects. Every
 * field is private with both a getter and a setter, so callers can read the parsed values and
 * overwrite them. CheckSearchStatusResult nests an instance in its crossBorderData field.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CrossBorderData implements Serializable {

    /**
     * Java serialization of this object also serializes each non-null nested object. AdvisorInfo,
     * DoctorInfo, PatientInfo and TranslatorInfo values must therefore be Serializable, or
     * writeObject throws NotSerializableException.
     */
    @SerializedName("advisorInfo")
    @Expose
    private AdvisorInfo advisorInfo;

    @SerializedName("consultId")
    @Expose
    private String consultId;

    @SerializedName("crossBorderCountry")
    @Expose
    private String crossBorderCountry;

    @SerializedName("doctorInfo")
    @Expose
    private DoctorInfo doctorInfo;

    @SerializedName("otherNoteToDoctor")
    @Expose
    private String otherNoteToDoctor;

    @SerializedName("patientInfo")
    @Expose
    private PatientInfo patientInfo;

    /**
     * removedUserIds is a single String, not a list. Whatever the JSON value holds is kept as is,
     * and this class does no splitting.
     */
    @SerializedName("removedUserIds")
    @Expose
    private String removedUserIds;

    /**
     * translationType and advisorTranslationType come from separate keys and have separate
     * setters; changing one leaves the other as parsed.
     */
    @SerializedName("translationType")
    @Expose
    private String translationType;

    /**
     * Getters, setters and fields are interleaved. Gson matches by the SerializedName key, not by
     * position, so moving these declarations does not change parsing.
     */
    public String getAdvisorTranslationType() {
        return advisorTranslationType;
    }

    @SerializedName("advisorTranslationType")
    @Expose
    private String advisorTranslationType;

    public String getRole() {
        return role;
    }

    @SerializedName("role")
    @Expose
    private String role;


    public void setRole(String role) {
        this.role = role;
    }

    @SerializedName("translatorInfo")
    @Expose
    private TranslatorInfo translatorInfo;

    public String getTranslationType() {
        return translationType;
    }

    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }
    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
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
