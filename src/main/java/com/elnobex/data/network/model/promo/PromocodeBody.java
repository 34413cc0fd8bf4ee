/*
 * Gson request body for a single promo code, nesting one MarketplaceDetails object under its own
 * JSON key.
 */
package com.elnobex.data.network.model.promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromocodeBody  implements Serializable {

    private static final long serialVersionUID = 5639497567914311812L;

    @SerializedName("promoCode")
    @Expose
    public String promoCode;

    /**
     * A String, so Gson sends the amount as a JSON string, not a number.
     */
    @SerializedName("billAmount")
    @Expose
    public String billAmount;

    @SerializedName("route")
    @Expose
    public String route;

    @SerializedName("marketplaceDetails")
    @Expose
    public MarketplaceDetails marketplaceDetails;

}
