/*
 * Holds one purchased line of a marketplace order as Gson parses it: identity, display name and
 * image, and the quantity and prices.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A line of a marketplace purchase. */
public class Item implements Serializable {

    @SerializedName("itemId")
    @Expose
    private String itemId;

    @SerializedName("itemType")
    @Expose
    private String itemType;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;

    /**
     * Zero if the key is absent.
     */
    @SerializedName("quantity")
    @Expose
    private int quantity;

    /**
     * Unit price as a double, taken straight from the JSON.
     */
    @SerializedName("pricePerUnit")
    @Expose
    private double pricePerUnit;

    /**
     * Read as sent. This class does not compute it from quantity and pricePerUnit, so it can
     * differ from their product.
     */
    @SerializedName("amount")
    @Expose
    private double amount;

    public String getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPricePerUnit() {
        return pricePerUnit;
    }

    public double getAmount() {
        return amount;
    }
}
