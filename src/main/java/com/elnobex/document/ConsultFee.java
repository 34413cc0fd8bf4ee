/*
 * Holds the fee part of a consult document as Gson reads it: the amount as text, a numeric
 * discount, and the card type, masked card number and payment provider it was paid with. Every
 * field has a plain getter and setter, with no checks.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a consult was paid: amount, discount and the card or wallet it was paid with (Gson model of a consult document).
 */
public class ConsultFee implements Serializable {

    @SerializedName("amount")
    @Expose
    private String amount;
    /**
     * A primitive, so it stays 0 when the JSON has no discount key. DocumentDetailAdapter shows
     * the discount rows only when this is above 0.
     */
    @SerializedName("discount")
    @Expose
    private double discount;
    @SerializedName("cardType")
    @Expose
    private String cardType;
    /**
     * Kept as delivered; nothing in this class masks or checks it.
     */
    @SerializedName("maskedCardNum")
    @Expose
    private String maskedCardNum;
    @SerializedName("paymentProviderType")
    @Expose
    private String paymentProviderType;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMaskedCardNum() {
        return maskedCardNum;
    }

    public void setMaskedCardNum(String maskedCardNum) {
        this.maskedCardNum = maskedCardNum;
    }

    public String getPaymentProviderType() {
        return paymentProviderType;
    }

    public void setPaymentProviderType(String paymentProviderType) {
        this.paymentProviderType = paymentProviderType;
    }

}
