/*
 * Gson model that pairs a document type string with its medical document string, and is
 * Serializable so it can be stored or passed as a plain Java object.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreConsultationDocument implements Serializable {
    @Expose
    @SerializedName("documentType")
    public String documentType;
    @Expose
    @SerializedName("medicalDocument")
    public String medicalDocument;
}
