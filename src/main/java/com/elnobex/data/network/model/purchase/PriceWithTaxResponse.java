/*
 * Gson fills both primitives from JSON, so a reply without "price" gives 0.0 and one without
 * "taxInclusive" gives false.
 */
package com.elnobex.data.network.model.purchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A price and whether it already includes tax. */
public class PriceWithTaxResponse {

    @SerializedName("price")
    @Expose
    private double price;

    @SerializedName("taxInclusive")
    @Expose
    private boolean taxInclusive;

    public double getPrice() {
        return price;
    }

    public boolean getTaxInclusive() {
        return taxInclusive;
    }
}
