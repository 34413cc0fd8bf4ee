/*
 * Holds a health-record summary for a patient or a dependent: a count, a patient ID, a dependent
 * flag and a dependent name. Gson reads the private fields directly by their keys, and the class
 * uses Java serialization rather than Parcelable.
 */
package com.elnobex.data.network.model.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthRecord implements Serializable {

    /**
     * Java serialization checks this ID when reading, so stored copies stay compatible only while
     * it is kept.
     */
    private static final long serialVersionUID = -6831502710071711676L;
    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("patientId")
    @Expose
    private String patientId;
    @SerializedName("isDependent")
    @Expose
    private boolean isDependent;
    @SerializedName("dependentName")
    @Expose
    private String dependentName;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public boolean getIsDependent() {
        return isDependent;
    }

    public void setIsDependent(boolean isDependent) {
        this.isDependent = isDependent;
    }

    public void setDependentName(String dependentName) {
        this.dependentName = dependentName;
    }

    public String getDependentName() {
        return dependentName;
    }
}
