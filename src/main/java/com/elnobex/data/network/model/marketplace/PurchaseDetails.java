/*
 * Describes one purchase as returned in JSON: its type, the vendor, the purchase itself and
 * separate objects for delivery, self-collection and appointment details, plus a receipt flag. All
 * fields are references, so any detail block missing from the JSON stays null and callers must
 * check each before use. It implements Serializable so it can be passed whole through Java
 * serialization, and that only succeeds when every non-null nested value is Serializable too, as
 * Vendor and SelfCollectionDetails are.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseDetails implements Serializable {

    @Expose
    @SerializedName("purchaseType")
    private String purchaseType;
    @Expose
    @SerializedName("vendor")
    private Vendor vendor;
    @Expose
    @SerializedName("purchase")
    private Purchase purchase;
    @Expose
    @SerializedName("deliveryDetails")
    private DeliveryDetails deliveryDetails;
    @Expose
    @SerializedName("selfCollectionDetails")
    private SelfCollectionDetails selfCollectionDetails;
    @Expose
    @SerializedName("appointmentDetails")
    private AppointmentDetails appointmentDetails;
    /**
     * Boxed, so it is null rather than false when the key is absent; unboxing it straight into a
     * boolean would throw.
     */
    @Expose
    @SerializedName("showReceipt")
    private Boolean showReceipt;
    /**
     * Keep this fixed: Java serialization compares it on reading, and a different value makes
     * previously serialized instances fail to load.
     */
    private final static long serialVersionUID = 3154604199922319184L;

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public DeliveryDetails getDeliveryDetails() {
        return deliveryDetails;
    }

    public void setDeliveryDetails(DeliveryDetails deliveryDetails) {
        this.deliveryDetails = deliveryDetails;
    }

    public SelfCollectionDetails getSelfCollectionDetails() {
        return selfCollectionDetails;
    }

    public void setSelfCollectionDetails(SelfCollectionDetails selfCollectionDetails) {
        this.selfCollectionDetails = selfCollectionDetails;
    }

    public AppointmentDetails getAppointmentDetails() {
        return appointmentDetails;
    }

    public void setAppointmentDetails(AppointmentDetails appointmentDetails) {
        this.appointmentDetails = appointmentDetails;
    }

    public Boolean getShowReceipt() {
        return showReceipt;
    }

    public void setShowReceipt(Boolean showReceipt) {
        this.showReceipt = showReceipt;
    }
}
