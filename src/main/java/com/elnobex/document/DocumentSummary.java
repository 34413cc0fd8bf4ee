/*
 * Gson-mapped response bean holding a list of Document_ entries, flags for buying medication,
 * showing an e-prescription and a dependent consult, and the dependent's id. It has no logic
 * beyond getters and setters.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentSummary {

    /**
     * Explicitly null, and still null when the JSON has no document key, so check it before
     * iterating.
     */
    @SerializedName("document")
    @Expose
    private List<Document_> document = null;

    /**
     * Boxed like the other two flags, so each reads null rather than false when its key is
     * missing, and unboxing it then throws.
     */
    @SerializedName("isBuyMedication")
    @Expose
    private Boolean isBuyMedication;

    @SerializedName("showEPrescription")
    @Expose
    private Boolean showEPrescription;

    @SerializedName("consultForDependent")
    @Expose
    private Boolean consultForDependent;

    @SerializedName("dependentId")
    @Expose
    private String dependentId;

    public List<Document_> getDocument() {
        return document;
    }

    public void setDocument(List<Document_> document) {
        this.document = document;
    }

    public Boolean getIsBuyMedication() {
        return isBuyMedication;
    }

    public void setIsBuyMedication(Boolean isBuyMedication) {
        this.isBuyMedication = isBuyMedication;
    }

    public Boolean getShowEPrescription() {
        return showEPrescription;
    }

    public void setShowEPrescription(Boolean showEPrescription) {
        this.showEPrescription = showEPrescription;
    }

    public Boolean getConsultForDependent() {
        return consultForDependent;
    }

    public void setConsultForDependent(Boolean consultForDependent) {
        this.consultForDependent = consultForDependent;
    }

    public String getDependentId() {
        return dependentId;
    }

    public void setDependentId(String dependentId) {
        this.dependentId = dependentId;
    }
}
