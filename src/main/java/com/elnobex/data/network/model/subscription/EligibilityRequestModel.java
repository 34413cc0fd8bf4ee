package com.elnobex.data.network.model.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the eligibility check: who the plan is for (ID and date of birth as yyyy-MM-dd) and the country.
 */
public class EligibilityRequestModel {

    @SerializedName("idNumber")
    @Expose
    private String idNumber;

    @SerializedName("idType")
    @Expose
    private String idType;

    @SerializedName("dob")
    @Expose
    private String dob;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("selfPurchase")
    @Expose
    private boolean selfPurchase;

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSelfPurchase(boolean selfPurchase) {
        this.selfPurchase = selfPurchase;
    }
}
