/*
 * Gson-mapped card details, plus two helpers that build display text.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaskedDetails implements Serializable {

    @SerializedName("payerFirstName")
    @Expose
    public String payerFirstName;

    @SerializedName("payerLastName")
    @Expose
    public String payerLastName;

    @SerializedName("cardType")
    @Expose
    public String cardType;

    @SerializedName("cardLastFour")
    @Expose
    public String cardLastFour;

    @SerializedName("expieryDate")
    @Expose
    public String expieryDate;

    /**
     * Replaces a null first or last name with an empty string in the fields themselves, then joins
     * the two with one space; first "A" and last null give "A ".
     */
    public String getFullName() {

        if (payerFirstName == null) payerFirstName = "";
        if (payerLastName == null) payerLastName = "";

        return payerFirstName + " " + payerLastName;
    }

    /**
     * Prefixes cardLastFour with three masked groups, so "4242" yields "**** **** **** 4242".
     */
    public String getMaskedNumber() {
        return "**** **** **** " + cardLastFour;
    }

}
