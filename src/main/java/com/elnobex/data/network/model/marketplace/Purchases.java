/*
 * Holds one summary row of the purchase history as Gson parses it: id, name, quantity and date.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** One purchase in the purchase history. */
public class Purchases implements Serializable {

    @SerializedName("purchaseId")
    @Expose
    private String purchaseId;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Zero when the JSON has no quantity.
     */
    @SerializedName("quantity")
    @Expose
    private int quantity;

    /**
     * A plain string; no date parsing happens in this class.
     */
    @SerializedName("date")
    @Expose
    private String date;

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getDate() {
        return date;
    }
}
