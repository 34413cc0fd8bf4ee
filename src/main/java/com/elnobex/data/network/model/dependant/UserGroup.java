/*
 * Holds one user group's record as sent by the server: identity and type strings, eight
 * per-category discount values, three display flags, benefit text and an expiry date string. Gson
 * fills the fields through their @SerializedName keys, and the class can also be passed as a Java
 * Serializable. It also writes itself to an Android Parcel and rebuilds from one through CREATOR
 * and the protected Parcel constructor. Those two paths work only while they write and read all
 * sixteen fields in exactly the same order.
 */
package com.elnobex.data.network.model.dependant;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserGroup implements Serializable {

    @SerializedName("groupId")
    @Expose
    private String groupId;
    @SerializedName("groupName")
    @Expose
    private String groupName;
    @SerializedName("groupType")
    @Expose
    private String groupType;
    @SerializedName("generalPractinonerDiscount")
    @Expose
    private double generalPractinonerDiscount;
    @SerializedName("aestheticsDiscount")
    @Expose
    private double aestheticsDiscount;
    /**
     * The JSON key is mentalWelnessDiscount while the field and its accessors use
     * mentalWellnessDiscount; only the key string decides what Gson reads.
     */
    @SerializedName("mentalWelnessDiscount")
    @Expose
    private double mentalWellnessDiscount;
    @SerializedName("lactationConsultatntDiscount")
    @Expose
    private double lactationConsultatntDiscount;
    @SerializedName("entDiscount")
    @Expose
    private double entDiscount;
    @SerializedName("covid19Discount")
    @Expose
    private double covid19Discount;
    @SerializedName("nutritionDiscount")
    @Expose
    private double nutritionDiscount;
    /**
     * Primitive boolean, so a missing key reads as false; the Boolean accessors below box and
     * unbox it.
     */
    @SerializedName("showGroupCard")
    @Expose
    private boolean showGroupCard;
    @SerializedName("showDiscountedPrice")
    @Expose
    private boolean showDiscountedPrice;
    @SerializedName("showMPDisclaimer")
    @Expose
    private boolean showMPDisclaimer;
    @SerializedName("benifits")
    @Expose
    private String benifits;
    /**
     * Kept as a raw string; nothing in this class parses or compares the date.
     */
    @SerializedName("expieryDate")
    @Expose
    private String expieryDate;

    @SerializedName("pediatricsDiscount")
    @Expose
    private double pediatricsDiscount;

    /**
     * No-argument constructor for Gson and callers; every field keeps its default (null, 0.0 or
     * false) until set.
     */
    public UserGroup() {}

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public double getGeneralPractinonerDiscount() {
        return generalPractinonerDiscount;
    }

    public void setGeneralPractinonerDiscount(double generalPractinonerDiscount) {
        this.generalPractinonerDiscount = generalPractinonerDiscount;
    }

    public double getAestheticsDiscount() {
        return aestheticsDiscount;
    }

    public void setAestheticsDiscount(double aestheticsDiscount) {
        this.aestheticsDiscount = aestheticsDiscount;
    }

    public double getLactationConsultatntDiscount() {
        return lactationConsultatntDiscount;
    }

    public void setLactationConsultatntDiscount(double lactationConsultatntDiscount) {
        this.lactationConsultatntDiscount = lactationConsultatntDiscount;
    }

    public double getEntDiscount() {
        return entDiscount;
    }

    public void setEntDiscount(double entDiscount) {
        this.entDiscount = entDiscount;
    }

    public double getCovid19Discount() {
        return covid19Discount;
    }

    public void setCovid19Discount(double covid19Discount) {
        this.covid19Discount = covid19Discount;
    }

    public double getNutritionDiscount() {
        return nutritionDiscount;
    }

    public void setNutritionDiscount(double nutritionDiscount) {
        this.nutritionDiscount = nutritionDiscount;
    }

    public void setPediatricsDiscount(double pediatricsDiscount) {
        this.pediatricsDiscount = pediatricsDiscount;
    }

    public double getPediatricsDiscount() {
        return pediatricsDiscount;
    }

    public double getMentalWellnessDiscount() {
        return mentalWellnessDiscount;
    }

    public void setMentalWellnessDiscount(double mentalWellnessDiscount) {
        this.mentalWellnessDiscount = mentalWellnessDiscount;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean getShowGroupCard() {
        return showGroupCard;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setShowGroupCard(Boolean showGroupCard) {
        this.showGroupCard = showGroupCard;
    }

    public Boolean getShowDiscountedPrice() {
        return showDiscountedPrice;
    }

    public void setShowDiscountedPrice(Boolean showDiscountedPrice) {
        this.showDiscountedPrice = showDiscountedPrice;
    }

    public Boolean getShowMPDisclaimer() {
        return showMPDisclaimer;
    }

    public void setShowMPDisclaimer(Boolean showMPDisclaimer) {
        this.showMPDisclaimer = showMPDisclaimer;
    }

    public String getBenifits() {
        return benifits;
    }

    public void setBenifits(String benifits) {
        this.benifits = benifits;
    }

    public String getExpieryDate() {
        return expieryDate;
    }

    public void setExpieryDate(String expieryDate) {
        this.expieryDate = expieryDate;
    }


    /**
     * Parcel values carry no names, only type tags, so this must read fields in the order
     * writeToParcel writes them; a mismatch puts values in the wrong fields or fails on a cast.
     */
    protected UserGroup(Parcel in) {
        groupId = (String) in.readValue(String.class.getClassLoader());
        groupName = (String) in.readValue(String.class.getClassLoader());
        groupType = (String) in.readValue(String.class.getClassLoader());
        // readValue returns a boxed Double, which the (double) cast unboxes; a null or non-Double
        // value in this slot would throw.
        generalPractinonerDiscount = (double) in.readValue(double.class.getClassLoader());
        aestheticsDiscount = (double) in.readValue(double.class.getClassLoader());
        lactationConsultatntDiscount = (double) in.readValue(double.class.getClassLoader());
        entDiscount = (double) in.readValue(double.class.getClassLoader());
        covid19Discount = (double) in.readValue(double.class.getClassLoader());
        nutritionDiscount = (double) in.readValue(double.class.getClassLoader());
        // mentalWellnessDiscount is read after nutritionDiscount, matching its place in
        // writeToParcel rather than its place among the field declarations.
        mentalWellnessDiscount = (double) in.readValue(double.class.getClassLoader());
        // Each flag comes back as a Boolean object and is unboxed into the primitive field.
        showGroupCard = (Boolean) in.readValue(boolean.class.getClassLoader());
        showDiscountedPrice = (Boolean) in.readValue(boolean.class.getClassLoader());
        showMPDisclaimer = (Boolean) in.readValue(boolean.class.getClassLoader());
        benifits = (String) in.readValue(String.class.getClassLoader());
        expieryDate = (String) in.readValue(String.class.getClassLoader());
        pediatricsDiscount = (double) in.readValue(double.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild an instance from a parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<UserGroup> CREATOR = new Parcelable.Creator<UserGroup>() {
        @Override
        public UserGroup createFromParcel(Parcel in) {
            return new UserGroup(in);
        }

        @Override
        public UserGroup[] newArray(int size) {
            return new UserGroup[size];
        }
    };

    /**
     * Zero means the written parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type; the doubles and booleans are boxed and never null,
     * while null strings are written as null and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(groupId);
        dest.writeValue(groupName);
        dest.writeValue(groupType);
        dest.writeValue(generalPractinonerDiscount);
        dest.writeValue(aestheticsDiscount);
        dest.writeValue(lactationConsultatntDiscount);
        dest.writeValue(entDiscount);
        dest.writeValue(covid19Discount);
        dest.writeValue(nutritionDiscount);
        dest.writeValue(mentalWellnessDiscount);
        dest.writeValue(showGroupCard);
        dest.writeValue(showDiscountedPrice);
        dest.writeValue(showMPDisclaimer);
        dest.writeValue(benifits);
        dest.writeValue(expieryDate);
        dest.writeValue(pediatricsDiscount);
    }
}
