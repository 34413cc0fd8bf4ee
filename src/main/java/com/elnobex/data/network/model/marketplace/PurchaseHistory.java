package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A page of the user's purchases and how many there are in all. */
public class PurchaseHistory {

    @SerializedName("purchases")
    @Expose
    private List<Purchases> purchases;

    @SerializedName("total")
    @Expose
    private int total;

    public List<Purchases> getPurchases() {
        return purchases;
    }

    public int getTotal() {
        return total;
    }
}
