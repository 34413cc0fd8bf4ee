/*
 * Gson model of one file issued for a consult, read from JSON keys documentId, documentName and
 * documentUrl through plain getters and setters. It is Serializable, so instances can travel in an
 * Intent or Bundle, and nothing here validates the URL.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One file issued for a consult (medical certificate, receipt, memo...): its name, id and address.
 */
public class MedicalDoc implements Serializable {

    @SerializedName("documentId")
    @Expose
    private String documentId;
    @SerializedName("documentName")
    @Expose
    private String documentName;
    /**
     * Whatever string the JSON holds; this class does not check whether it is absolute or
     * relative.
     */
    @SerializedName("documentUrl")
    @Expose
    private String documentUrl;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

}
