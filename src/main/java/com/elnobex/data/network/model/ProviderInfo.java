/*
 * Gson model for a provider's identity, name, image URL, type, designation, clinic and specialist
 * data. Every field is public and mapped one-to-one to a JSON key of the same name.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProviderInfo implements Serializable {

    @Expose
    @SerializedName("providerId")
    public String providerId;
    @Expose
    @SerializedName("providerName")
    public String providerName;
    @Expose
    @SerializedName("providerImgUrl")
    public String providerImgUrl;
    @Expose
    @SerializedName("providerType")
    public String providerType;
    @Expose
    @SerializedName("designation")
    public String designation;
    /**
     * Primitive flag filled from the JSON key "isSpecialist". If the key is absent, the field
     * keeps the default value false.
     */
    @Expose
    @SerializedName("isSpecialist")
    public boolean isSpecialist;
    @Expose
    @SerializedName("specialistType")
    public String specialistType;
    @Expose
    @SerializedName("providerClinic")
    public String providerClinic;
}
