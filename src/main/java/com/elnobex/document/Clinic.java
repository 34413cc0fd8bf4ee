/*
 * Holds one clinic's name, address, opening hours, logo reference and id as Gson reads them from
 * JSON. Every field is a string, and each one is marked with Expose, so all of them take part even
 * when Gson is set to honour only exposed fields.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Clinic implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("openingHrs")
    @Expose
    private String openingHrs;
    @SerializedName("clinicLogo")
    @Expose
    private String clinicLogo;
    /**
     * clinicId has a getter but no setter, so outside deserialization it keeps whatever value the
     * JSON supplied.
     */
    @SerializedName("clinicId")
    @Expose
    private String clinicId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpeningHrs() {
        return openingHrs;
    }

    public void setOpeningHrs(String openingHrs) {
        this.openingHrs = openingHrs;
    }

    public String getClinicLogo() {
        return clinicLogo;
    }

    public void setClinicLogo(String clinicLogo) {
        this.clinicLogo = clinicLogo;
    }

    public String getClinicId() {
        return clinicId;
    }
}
