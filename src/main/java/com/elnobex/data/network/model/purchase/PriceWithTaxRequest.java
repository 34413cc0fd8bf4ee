/*
 * Carries the identifiers for a request body that Gson builds straight from the public fields,
 * with no getters, setters or parcel support. By Gson's default, fields left null are left out of
 * the JSON.
 */
package com.elnobex.data.network.model.purchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PriceWithTaxRequest {
    @Expose
    @SerializedName("specialty")
    public String specialty;
    @Expose
    @SerializedName("providerId")
    public String providerId;
    @Expose
    @SerializedName("serviceRoute")
    public String serviceRoute;
    @Expose
    @SerializedName("clinicId")
    public String clinicId;
    @Expose
    @SerializedName("moduleType")
    public String moduleType;
    @Expose
    @SerializedName("consultId")
    public String consultId;
    @Expose
    @SerializedName("userGroupId")
    public String userGroupId;
    /**
     * Raw List, so Gson writes each element by its runtime type; nothing here limits the elements
     * to strings.
     */
    @Expose
    @SerializedName("programmeIds")
    public List programmeIds;
}
