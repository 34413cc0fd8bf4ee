/*
 * Holds the full detail of one membership item as Gson parses it from JSON: descriptive text,
 * contact data, location and the favourite flag, all read through getters with no setters. Unlike
 * CategoryItem it has no setter for isFavourite, so toggling a favourite does not change this
 * object.
 */
package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Full details of one membership item. HTML fields (benefits, terms, address, opening hours) are shown through HtmlCompat; coordinates are strings.
 */
public class MemberItemDetail {

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Image address string; loading it is left to the caller.
     */
    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;

    /**
     * Short description, short benefits and long benefits are separate keys; nothing here derives
     * one from another.
     */
    @SerializedName("shortDescription")
    @Expose
    private String shortDescription;

    @SerializedName("shortBenefits")
    @Expose
    private String shortBenefits;

    @SerializedName("longBenefits")
    @Expose
    private String longBenefits;

    @SerializedName("termsConditions")
    @Expose
    private String termsConditions;

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * Contact fields are strings as sent, null when absent, with no format checks here.
     */
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("websiteUrl")
    @Expose
    private String websiteUrl;

    /**
     * Free text, shown as sent.
     */
    @SerializedName("remarks")
    @Expose
    private String remarks;

    @SerializedName("openingHours")
    @Expose
    private String openingHours;

    /**
     * Must be parsed before use, for example with Double.parseDouble, which throws on null or
     * non-numeric text.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    /**
     * False when the JSON omits it.
     */
    @SerializedName("isFavourite")
    @Expose
    private boolean isFavourite;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getShortBenefits() {
        return shortBenefits;
    }

    public String getLongBenefits() {
        return longBenefits;
    }

    public String getTermsConditions() {
        return termsConditions;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean getIsFavourite() {
        return isFavourite;
    }
}
