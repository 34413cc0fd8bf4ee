/*
 * Gson fills four Integer fields from the keys services, appointments, documents and profile;
 * being boxed, each is null rather than 0 when its key is missing, and unboxing null throws.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BadgesModel implements Serializable {
    @SerializedName("services")
    @Expose
    public Integer services;
    @SerializedName("appointments")
    @Expose
    public Integer appointments;
    @SerializedName("documents")
    @Expose
    public Integer documents;
    @SerializedName("profile")
    @Expose
    public Integer profile;

}
