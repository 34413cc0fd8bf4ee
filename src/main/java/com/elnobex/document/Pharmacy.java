/*
 * Gson model of a pharmacy's name, address, opening hours, contact number and extension, map
 * position and logo. Every field has a plain getter and setter, and no value is parsed or checked
 * here.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The pharmacy where prescribed medication is collected (Gson model of a consult's self-collection details).
 */
public class Pharmacy implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Free text as delivered; nothing here parses it into times.
     */
    @SerializedName("openingHours")
    @Expose
    private String openingHours;
    @SerializedName("contactNum")
    @Expose
    private String contactNum;
    /**
     * Kept apart from contactNum; no code here joins the two into one dialable number.
     */
    @SerializedName("contactNumExt")
    @Expose
    private String contactNumExt;
    /**
     * Latitude and longitude are boxed Doubles, so either may be null when the JSON omits it. A
     * caller that unboxes them must check for null first, and nothing here checks their ranges.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    /**
     * The logo can arrive as a URL, as an inline Base64 string, or both. This class holds both and
     * does not choose between them.
     */
    @SerializedName("logoUrl")
    @Expose
    private String logoUrl;
    @SerializedName("logoBase64")
    @Expose
    private String logoBase64;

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

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public String getContactNumExt() {
        return contactNumExt;
    }

    public void setContactNumExt(String contactNumExt) {
        this.contactNumExt = contactNumExt;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoBase64() {
        return logoBase64;
    }

    public void setLogoBase64(String logoBase64) {
        this.logoBase64 = logoBase64;
    }

}
