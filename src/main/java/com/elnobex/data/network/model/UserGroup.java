/*
 * Describes a user's group as Gson maps it from JSON: an id, name and type, an expiry string,
 * display flags, and discount values named per service, all read straight from public fields.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * There is no serialVersionUID, so the JVM derives one from the class shape. Adding or renaming a
 * field makes instances serialized before the change fail to read.
 */
public class UserGroup implements Serializable {

    @SerializedName("groupId")
    @Expose
    public String groupId;
    @SerializedName("groupName")
    @Expose
    public String groupName;
    @SerializedName("groupType")
    @Expose
    public String groupType;
    @SerializedName("expieryDate")
    @Expose
    public String expieryDate;
    /**
     * Absent keys leave these primitives at false or 0.0, so a missing discount cannot be told
     * apart from a zero one.
     */
    @SerializedName("showGroupCard")
    @Expose
    public boolean showGroupCard;
    @SerializedName("showDiscountedPrice")
    @Expose
    public boolean showDiscountedPrice;
    @SerializedName("pediatricsDiscount")
    @Expose
    public double pediatricsDiscount;
    @SerializedName("nutritionDiscount")
    @Expose
    public double nutritionDiscount;
    @SerializedName("entDiscount")
    @Expose
    public double entDiscount;
    @SerializedName("lactationConsultatntDiscount")
    @Expose
    public double lactationConsultatntDiscount;
    @SerializedName("aestheticsDiscount")
    @Expose
    public double aestheticsDiscount;
    /**
     * Gson matches the key string, not the field name. The field can be renamed, but the key must
     * stay spelled as the server sends it.
     */
    @SerializedName("mentalWelnessDiscount")
    @Expose
    public double mentalWellnessDiscount;
    @SerializedName("showMPDisclaimer")
    @Expose
    public boolean showMPDisclaimer;
    @SerializedName("generalPractinonerDiscount")
    @Expose
    public double generalPractinonerDiscount;
    @SerializedName("benifits")
    @Expose
    public String benifits;
    @SerializedName("showSpecialist")
    @Expose
    public boolean showSpecialist;
    @SerializedName("covid19Discount")
    @Expose
    public double covid19Discount;
}
