/*
 * Holds the collection vendor of a marketplace order as Gson-parsed strings. It is Serializable so
 * it can be put in a Bundle.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The vendor where a marketplace order is collected. */
public class Vendor_ implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("contactNum")
    @Expose
    private String contactNum;

    /**
     * Extension for contactNum, kept as a separate string.
     */
    @SerializedName("contactNumExt")
    @Expose
    private String contactNumExt;

    /**
     * Two keys, openingHours and openingHrs, map to two fields. Whichever key the JSON carries is
     * filled and the other stays null, so readers should check both.
     */
    @SerializedName("openingHours")
    @Expose
    private String openingHours;

    @SerializedName("openingHrs")
    @Expose
    private String openingHrs;

    @SerializedName("logoImg")
    @Expose
    private String logoImg;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContactNum() {
        return contactNum;
    }

    public String getContactNumExt() {
        return contactNumExt;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getOpeningHrs() {
        return openingHrs;
    }

    public String getLogoImg() {
        return logoImg;
    }
}
