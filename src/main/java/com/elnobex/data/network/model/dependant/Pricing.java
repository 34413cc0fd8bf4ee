/*
 * Holds nine double amounts under JSON keys such as generalPractitioner and covid19, filled by
 * Gson, with a getter and a setter for each. The class is Serializable, and its Parcel
 * constructor, CREATOR and writeToParcel move the same nine values as raw doubles in one fixed
 * order.
 */
package com.elnobex.data.network.model.dependant;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pricing implements Serializable{

    /**
     * Primitive doubles default to 0.0, so a key missing from the JSON reads as 0.0 and cannot be
     * told apart from a real zero.
     */
    @SerializedName("generalPractitioner")
    @Expose
    private double generalPractitioner;
    @SerializedName("lactationConsultant")
    @Expose
    private double lactationConsultant;
    @SerializedName("mentalWellness")
    @Expose
    private double mentalWellness;
    @SerializedName("houseCall")
    @Expose
    private double houseCall;

    @SerializedName("aesthetics")
    @Expose
    private double aesthetics;

    @SerializedName("ent")
    @Expose
    private double ent;

    @SerializedName("covid19")
    @Expose
    private double covid19;

    @SerializedName("pediatrics")
    @Expose
    private double pediatrics;

    @SerializedName("nutrition")
    @Expose
    private double nutrition;

    /**
     * readDouble takes the next eight bytes with no type tag, so this order must match
     * writeToParcel exactly. If a new field were written between houseCall and aesthetics but read
     * at the end, aesthetics would receive the new field's value and every later field would shift
     * by one.
     */
    protected Pricing(Parcel in) {
        generalPractitioner = in.readDouble();
        lactationConsultant = in.readDouble();
        mentalWellness = in.readDouble();
        houseCall = in.readDouble();
        aesthetics = in.readDouble();
        ent = in.readDouble();
        covid19 = in.readDouble();
        pediatrics = in.readDouble();
        nutrition = in.readDouble();
    }

    public static final Parcelable.Creator<Pricing> CREATOR = new Parcelable.Creator<Pricing>() {
        @Override
        public Pricing createFromParcel(Parcel in) {
            return new Pricing(in);
        }

        @Override
        public Pricing[] newArray(int size) {
            return new Pricing[size];
        }
    };

    /**
     * Gson calls this no-argument constructor when parsing, so any field initializer added later
     * would also apply to parsed objects.
     */
    public Pricing() {
    }

    public double getGeneralPractitioner() {
        return generalPractitioner;
    }

    public void setGeneralPractitioner(double generalPractitioner) {
        this.generalPractitioner = generalPractitioner;
    }

    public double getLactationConsultant() {
        return lactationConsultant;
    }

    public void setLactationConsultant(double lactationConsultant) {
        this.lactationConsultant = lactationConsultant;
    }

    public double getMentalWellness() {
        return mentalWellness;
    }

    public void setMentalWellness(double mentalWellness) {
        this.mentalWellness = mentalWellness;
    }

    public double getHouseCall() {
        return houseCall;
    }

    public void setHouseCall(double houseCall) {
        this.houseCall = houseCall;
    }

    public double getAesthetics() {
        return aesthetics;
    }

    public void setAesthetics(double aesthetics) {
        this.aesthetics = aesthetics;
    }

    public double getEnt() {
        return ent;
    }

    public void setEnt(double ent) {
        this.ent = ent;
    }

    public double getCovid19() {
        return covid19;
    }

    public void setCovid19(double covid19) {
        this.covid19 = covid19;
    }

    public void setPediatrics(double pediatrics) {
        this.pediatrics = pediatrics;
    }

    public double getPediatrics() {
        return pediatrics;
    }

    public void setNutrition(double nutrition) {
        this.nutrition = nutrition;
    }

    public double getNutrition() {
        return nutrition;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * No tags or nulls are involved: each value is written as a plain double, nine in all, and
     * flags is unused.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(generalPractitioner);
        dest.writeDouble(lactationConsultant);
        dest.writeDouble(mentalWellness);
        dest.writeDouble(houseCall);
        dest.writeDouble(aesthetics);
        dest.writeDouble(ent);
        dest.writeDouble(covid19);
        dest.writeDouble(pediatrics);
        dest.writeDouble(nutrition);
    }

}
