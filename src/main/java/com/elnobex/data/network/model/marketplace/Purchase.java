/*
 * Holds one marketplace purchase as Gson parses it: order id and date, the purchased Item lines,
 * the amounts and how it was paid. It is Serializable so it can be put in an Intent extra.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.io.Serializable;

/** The payment side of a marketplace purchase and its items. */
public class Purchase implements Serializable {

    @SerializedName("orderId")
    @Expose
    private String orderId;

    @SerializedName("purchaseDate")
    @Expose
    private String purchaseDate;

    /**
     * Gson fills this with an ArrayList, which is serializable like Item, so the whole purchase
     * serializes.
     */
    @SerializedName("items")
    @Expose
    private List<Item> items;

    /**
     * Gross and discount amounts are stored separately; nothing here subtracts one from the other.
     */
    @SerializedName("amount")
    @Expose
    private double amount;

    @SerializedName("discountAmount")
    @Expose
    private double discountAmount;

    @SerializedName("paymentProviderType")
    @Expose
    private String paymentProviderType;

    @SerializedName("cardType")
    @Expose
    private String cardType;

    /**
     * Shown as sent; the class holds no unmasked card number.
     */
    @SerializedName("maskedCardNum")
    @Expose
    private String maskedCardNum;

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public List<Item> getItems() {
        return items;
    }

    public double getAmount() {
        return amount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public String getPaymentProviderType() {
        return paymentProviderType;
    }

    public String getCardType() {
        return cardType;
    }

    public String getMaskedCardNum() {
        return maskedCardNum;
    }
}
