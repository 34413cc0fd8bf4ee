/*
 * Gson model of a doctor lookup reply, holding a total count and the list of doctor entries
 * received.
 */
package com.elnobex.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DoctorApiResponse {

    @SerializedName("total")
    @Expose
    public int total;
    @SerializedName("doctorObjects")
    @Expose
    public ArrayList<DoctorList> doctorList ;

}
