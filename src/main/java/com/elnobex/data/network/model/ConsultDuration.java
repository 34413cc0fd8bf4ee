/*
 * Holds one Integer per service key. Gson fills these through the private fields, and callers read
 * them back through getters; no setters exist. LoginResult carries an instance in its
 * consultDuration field.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsultDuration implements Serializable{
    /**
     * Each value is boxed, so a service key missing from the JSON leaves null. A caller unboxing
     * to int must check for null first or get a NullPointerException.
     */
    @SerializedName("houseCall")
    @Expose
    private Integer houseCall;

   @SerializedName("psychologist")
    @Expose
    private Integer psychologist;

    @SerializedName("lactationConsultant")
    @Expose
    private Integer lactationConsultant;

    @SerializedName("generalPractitioner")
    @Expose
    private Integer generalPractitioner;

    @SerializedName("nutrition")
    @Expose
    private Integer nutrition;

    @SerializedName("pediatrics")
    @Expose
    private Integer pediatrics;

    @SerializedName("mentalWellness")
    @Expose
    private Integer mentalWellness;

    @SerializedName("ent")
    @Expose
    private Integer ent;

    @SerializedName("specialist")
    @Expose
    private Integer specialist;

    @SerializedName("aesthetics")
    @Expose
    private Integer aesthetics;


    /**
     * The getters come in alphabetical order, not field order. Each returns its field unchanged,
     * and the class supplies no default or fallback value.
     */
    public Integer getAesthetics() {
        return aesthetics;
    }

    public Integer getEnt() {
        return ent;
    }

    public Integer getGeneralPractitioner() {
        return generalPractitioner;
    }

    public Integer getHouseCall() {
        return houseCall;
    }

    public Integer getLactationConsultant() {
        return lactationConsultant;
    }

    public Integer getMentalWellness() {
        return mentalWellness;
    }

    public Integer getNutrition() {
        return nutrition;
    }

    public Integer getPediatrics() {
        return pediatrics;
    }

    public Integer getPsychologist() {
        return psychologist;
    }

    public Integer getSpecialist() {
        return specialist;
    }
}
