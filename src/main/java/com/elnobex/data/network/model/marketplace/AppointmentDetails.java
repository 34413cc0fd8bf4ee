/*
 * A Serializable Gson model for an appointment's vendor, order, address and timing fields. Gson
 * fills the private fields by reflection, so fields that have no setter still receive their JSON
 * values.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AppointmentDetails implements Serializable {

    private final static long serialVersionUID = -7504041030753520837L;
    @SerializedName("vendorId")
    @Expose
    private String vendorId;
    @SerializedName("orderId")
    @Expose
    private String orderId;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Kept as the raw JSON string with no date parsing, so anyone reading getDueDate has to handle
     * its format.
     */
    @SerializedName("dueDate")
    @Expose
    private String dueDate;
    @SerializedName("prefferedTime")
    @Expose
    private String prefferedTime;
    @SerializedName("postalCode")
    @Expose
    private String postalCode;
    @SerializedName("is6ME")
    @Expose
    private boolean is6ME;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrefferedTime() {
        return prefferedTime;
    }

    public void setPrefferedTime(String prefferedTime) {
        this.prefferedTime = prefferedTime;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getDueDate() {
        return dueDate;
    }

    /**
     * The getter name comes from the field is6ME; it returns false when the JSON omits the key.
     */
    public boolean isIs6ME() {
        return is6ME;
    }
}
