/*
 * Vendor data parsed from JSON: name, address, coordinates, opening hours, logo and contact number
 * with extension, all kept as strings exactly as received. It implements Serializable so it can be
 * carried inside PurchaseDetails through Java serialization. No field is validated or converted,
 * so callers must handle null or badly formed values themselves.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vendor implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * Kept as text, so a caller that needs a number for a map or distance must parse it and handle
     * a null or malformed value.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @Expose
    @SerializedName("openingHrs")
    private String openingHrs;
    @Expose
    @SerializedName("logoImg")
    private String logoImg;
    /**
     * The extension is kept in contactNumExt, apart from this number, so callers that dial or
     * display the full number must combine the two themselves.
     */
    @Expose
    @SerializedName("contactNum")
    private String contactNum;
    @Expose
    @SerializedName("contactNumExt")
    private String contactNumExt;
    /**
     * Checked during deserialization; changing it makes serialized vendor data from before the
     * change fail to load.
     */
    private final static long serialVersionUID = 6750072397880304736L;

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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOpeningHrs() {
        return openingHrs;
    }

    public void setOpeningHrs(String openingHrs) {
        this.openingHrs = openingHrs;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public void setContactNumExt(String contactNumExt) {
        this.contactNumExt = contactNumExt;
    }

    public String getContactNum() {
        return contactNum;
    }

    public String getContactNumExt() {
        return contactNumExt;
    }
}
