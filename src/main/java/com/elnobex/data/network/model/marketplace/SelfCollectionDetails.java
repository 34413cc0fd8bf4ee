/*
 * Self-collection details of a purchase, holding only the vendor to collect from and made
 * Serializable so it can travel inside PurchaseDetails.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelfCollectionDetails implements Serializable {

    @Expose
    @SerializedName("vendor")
    private Vendor_ vendor;
    /**
     * Fixed so serialized copies still load; changing it makes earlier data unreadable.
     */
    private final static long serialVersionUID = 939894521562915838L;

    public Vendor_ getVendor() {
        return vendor;
    }

    public void setVendor(Vendor_ vendor) {
        this.vendor = vendor;
    }
}
