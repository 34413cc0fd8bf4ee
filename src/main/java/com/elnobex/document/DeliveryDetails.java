package com.elnobex.document;

import com.elnobex.utils.DateUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryDetails implements Serializable {
    @SerializedName("street1")
    @Expose
    private String addressLine1;
    @SerializedName("street2")
    @Expose
    private String addressLine2;
    @SerializedName("street3")
    @Expose
    private String addressLine3;

    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("postalCode")
    @Expose
    private String postalCode;

    @SerializedName("verificationCode")
    @Expose
    private String verioficationCode;
    @SerializedName("deliveryTime")
    @Expose
    private String deliveryTime;
    @SerializedName("deliveryDateTime")
    @Expose
    private String deliveryDateTime;

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2 == null ? "" : addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3 == null ? "" : addressLine3 + " ";
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getVerioficationCode() {
        return verioficationCode;
    }

    public void setVerioficationCode(String verioficationCode) {
        this.verioficationCode = verioficationCode;
    }

    /**
     * The result is built from deliveryDateTime, not from the deliveryTime field that
     * setDeliveryTime writes. It is converted from UTC to local time and formatted with the
     * pattern dd-MM-yyyy HH:mm, so calling setDeliveryTime does not change what this getter
     * returns.
     */
    public String getDeliveryTime() {
        return DateUtils.utcToLocal(deliveryDateTime, "dd-MM-yyyy HH:mm");
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode == null ? "" : postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
