/*
 * Gson model of one prescribed medication line: name, description, dosage, frequency, best time,
 * quantity with its own description, remarks, and a price with its currency. Every field has a
 * plain getter and setter, and nothing here checks or converts the values.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One prescribed medication line of a consult's prescription.
 */
public class MedicationDetail implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Dosage and frequency are free text as delivered; nothing here parses them into numbers or
     * schedules.
     */
    @SerializedName("dosage")
    @Expose
    private String dosage;
    @SerializedName("frequency")
    @Expose
    private String frequency;
    @SerializedName("bestTime")
    @Expose
    private String bestTime;
    /**
     * A boxed Double, so it is null when the JSON omits it; unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("quantity")
    @Expose
    private Double quantity;
    /**
     * Text describing the quantity, stored apart from the number; no code here builds one from the
     * other.
     */
    @SerializedName("quantityDesc")
    @Expose
    private String quantityDesc;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    /**
     * Also a boxed Double that may be null. It has no fixed unit; it is read together with
     * currency.
     */
    @SerializedName("amount")
    @Expose
    private Double amount;
    /**
     * A plain string; no currency code check or formatting happens in this class.
     */
    @SerializedName("currency")
    @Expose
    private String currency;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getBestTime() {
        return bestTime;
    }

    public void setBestTime(String bestTime) {
        this.bestTime = bestTime;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public String getQuantityDesc() {
        return quantityDesc;
    }

    public void setQuantityDesc(String quantityDesc) {
        this.quantityDesc = quantityDesc;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
