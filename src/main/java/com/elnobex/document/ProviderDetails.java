/*
 * Gson-mapped details of a consulting provider, with each field bound to its JSON key. Boxed
 * numeric and flag fields stay null when their key is missing, so callers should unbox them only
 * after a null check. getFullName is the one derived value, combining name and type into a display
 * label.
 */
package com.elnobex.document;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProviderDetails {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("clinicId")
    @Expose
    private String clinicId;

    @SerializedName("clinic")
    @Expose
    private String clinic;

    @SerializedName("designation")
    @Expose
    private String designation;

    /**
     * Boxed Double, so a missing price is null rather than 0.0.
     */
    @SerializedName("specialistPrice")
    @Expose
    private Double specialistPrice;

    /**
     * Typed as Object, so Gson stores whatever JSON shape arrives and callers must check its
     * runtime type before use.
     */
    @SerializedName("specialistType")
    @Expose
    private Object specialistType;

    @SerializedName("specialistTypeId")
    @Expose
    private String specialistTypeId;

    @SerializedName("consultSessionDuration")
    @Expose
    private Integer consultSessionDuration;

    /**
     * These two flags come from two separate JSON keys, and this class does not relate one to the
     * other.
     */
    @SerializedName("ihhspecialist")
    @Expose
    private Boolean ihhspecialist;

    @SerializedName("specialist")
    @Expose
    private Boolean specialist;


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

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getSpecialistPrice() {
        return specialistPrice;
    }

    public void setSpecialistPrice(Double specialistPrice) {
        this.specialistPrice = specialistPrice;
    }

    public Object getSpecialistType() {
        return specialistType;
    }

    public void setSpecialistType(Object specialistType) {
        this.specialistType = specialistType;
    }

    public String getSpecialistTypeId() {
        return specialistTypeId;
    }

    public void setSpecialistTypeId(String specialistTypeId) {
        this.specialistTypeId = specialistTypeId;
    }

    public Integer getConsultSessionDuration() {
        return consultSessionDuration;
    }

    public void setConsultSessionDuration(Integer consultSessionDuration) {
        this.consultSessionDuration = consultSessionDuration;
    }

    public Boolean getIhhspecialist() {
        return ihhspecialist;
    }

    public void setIhhspecialist(Boolean ihhspecialist) {
        this.ihhspecialist = ihhspecialist;
    }

    public Boolean getSpecialist() {
        return specialist;
    }

    public void setSpecialist(Boolean specialist) {
        this.specialist = specialist;
    }

    /**
     * Builds "name (type)" when type is non-empty and returns the bare name otherwise. For
     * example, name "Alex" with type "GP" gives "Alex (GP)", and with a null or empty type just
     * "Alex". A null name with type "GP" yields "null (GP)", because string concatenation writes
     * null as that text.
     */
    public String getFullName() {
        if(!TextUtils.isEmpty(type)){
            return name + " (" + type +")";
        }
        else{
            return name;
        }
    }
}
