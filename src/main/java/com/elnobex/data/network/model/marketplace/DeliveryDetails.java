/*
 * Holds the delivery address, time and verification code of a marketplace order as Gson-parsed
 * strings. Being Serializable, it can be put into a Bundle or Intent extra.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** Where and when a marketplace order is delivered, and its verification code. */
public class DeliveryDetails implements Serializable {

    @SerializedName("street1")
    @Expose
    private String street1;

    /**
     * Second address line; null when the JSON omits it.
     */
    @SerializedName("street2")
    @Expose
    private String street2;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("postalCode")
    @Expose
    private String postalCode;

    /**
     * Raw string from the server; nothing here parses it as a date or time.
     */
    @SerializedName("deliveryTime")
    @Expose
    private String deliveryTime;

    /**
     * Text as sent; no checking is done on it here.
     */
    @SerializedName("verificationCode")
    @Expose
    private String verificationCode;

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getVerificationCode() {
        return verificationCode;
    }
}
