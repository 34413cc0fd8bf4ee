/*
 * Carries the self-collection part of a purchase as parsed by Gson: pickup and date fields as raw
 * strings, a verification code, a status and the pharmacy to collect from. Each @SerializedName
 * gives the JSON key for its field. As Serializable it can travel inside a Bundle with the
 * purchase it belongs to.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelfCollectionDetails implements Serializable {
    @SerializedName("endDate")
    @Expose
    private String endDate;
    @SerializedName("orderPickupDate")
    @Expose
    private String orderPickupDate;
    @SerializedName("startDate")
    @Expose
    private String startDate;
    @SerializedName("verificationCode")
    @Expose
    private String verificationCode;



    public Pharmacy getPharmacy() {
        return pharmacy;
    }

    public void setPharmacy(Pharmacy pharmacy) {
        this.pharmacy = pharmacy;
    }

    /**
     * Java serialization writes this nested object too, so its class must be Serializable for the
     * whole object to pass through a Bundle.
     */
    @SerializedName("pharmacy")
    @Expose
    private Pharmacy pharmacy;


    /**
     * Gson fills this by reflection, even though no getter or setter is declared for it.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getOrderPickupDate() {
        return orderPickupDate;
    }

    public void setOrderPickupDate(String orderPickupDate) {
        this.orderPickupDate = orderPickupDate;
    }






}
