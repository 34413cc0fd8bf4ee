/*
 * Gson model nested in SearchProvider.specialistDetails, holding a specialist type, a suggested
 * service string and the isIHHSpecialist flag, which stays false when the key is absent.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpecialistDetails implements Serializable {
    @Expose
    @SerializedName("specialistType")
    public String specialistType;

    @Expose
    @SerializedName("specialistSuggestedService")
    public String specialistSuggestedService;

    @Expose
    @SerializedName("isIHHSpecialist")
    public boolean isIHHSpecialist;
}
