/*
 * Gson model of one programme on a doctor entry; the adapter joins the programmeName values of
 * these entries with commas.
 */
package com.elnobex.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgramDetailDatum {

    /**
     * Typed as Object, unlike the String in Programme, so any JSON type is accepted.
     */
    @SerializedName("regionCode")
    @Expose
    public Object regionCode;
    @SerializedName("programmeName")
    @Expose
    public String programmeName;
    @SerializedName("programmeId")
    @Expose
    public Integer programmeId;
    @SerializedName("serviceType")
    @Expose
    public String serviceType;
    @SerializedName("programmeDesc")
    @Expose
    public String programmeDesc;

}
