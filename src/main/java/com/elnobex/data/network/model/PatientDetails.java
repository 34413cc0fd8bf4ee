/*
 * Gson-mapped, Serializable patient data: symptoms, allergy and medication flags with their
 * descriptions, programme ids, extra info, location and a pre-consultation document.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PatientDetails implements Serializable {

    @SerializedName("isDAUser")
    @Expose
    public boolean isDAUser;

    @SerializedName("symptoms")
    @Expose
    public List<String> symptoms;

    /**
     * Each boolean flag and its description list are separate fields that Gson fills
     * independently; nothing in this class keeps them consistent.
     */
    @SerializedName("existingAllergies")
    @Expose
    public boolean existingAllergies;


    @SerializedName("existingAllergiesDesc")
    @Expose
    public List<String> existingAllergiesDesc;


    @SerializedName("existingMeds")
    @Expose
    public boolean existingMeds;


    @SerializedName("existingMedsDesc")
    @Expose
    public List<String> existingMedsDesc;


    @SerializedName("programmeIds")
    @Expose
    public List<Integer> programmeIds;

    @SerializedName("additionalInfo")
    @Expose
    public AdditionalInfo additionalInfo;


    /**
     * Coordinates are boxed Doubles, so a missing location stays null instead of becoming 0.0,
     * which is a real position.
     */
    @SerializedName("longitude")
    @Expose
    public Double longitude;


    @SerializedName("latitude")
    @Expose
    public Double latitude;

    @SerializedName("preConsultationDocument")
    @Expose
    public PreConsultationDocument preConsultationDocument;


}
