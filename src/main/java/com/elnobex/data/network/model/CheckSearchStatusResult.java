/*
 * Gson fills this Serializable result from JSON, nesting ProviderInfo and CrossBorderData objects
 * beside status strings and flags.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckSearchStatusResult implements Serializable {
    @SerializedName("consultationId")
    @Expose
    public String consultationId;
    @SerializedName("status")
    @Expose
    public String status;
    /**
     * bookAppointment, patientCanExitAfter and crossBorderConsultation are boxed types, so each is
     * null when its key is absent, and unboxing null throws NullPointerException.
     */
    @SerializedName("bookAppointment")
    @Expose
    public Boolean bookAppointment;
    @SerializedName("providerInfo")
    @Expose
    public ProviderInfo providerInfo;

    @SerializedName("patientCanExitAfter")
    @Expose
    public Long patientCanExitAfter;

    @SerializedName("serviceType")
    @Expose
    public String serviceType;


    @SerializedName("crossBorderConsultation")
    @Expose
    public Boolean crossBorderConsultation;
    @SerializedName("crossBorderData")
    @Expose
    public CrossBorderData crossBorderData;
}
