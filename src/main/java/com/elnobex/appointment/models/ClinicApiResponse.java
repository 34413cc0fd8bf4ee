package com.elnobex.appointment.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for the clinic list response: the total count and the current batch of clinics.
 */
public class ClinicApiResponse {

    @SerializedName("total")
    @Expose
    public int total;

    @SerializedName("clinicObjects")
    @Expose
    public ArrayList<ClinicObject> clinicObjects;
}
