/*
 * Holds a parsed wallet balance reply with an id, a location, an amount and currency details, plus
 * a toString that prints all five fields.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletBalanceResponse {

    @SerializedName("walletId")
    @Expose
    private String walletId;

    @SerializedName("location")
    @Expose
    private String location;

    /**
     * Boxed Double, so an absent balance is null, and unboxing it for display or math then throws.
     */
    @SerializedName("balance")
    @Expose
    private Double balance;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("currencySymbol")
    @Expose
    private String currencySymbol;

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Builds the text by concatenation, quoting the string fields but not balance, and nulls print
     * as the word null. For walletId w1, location L, balance 12.5, currency c and symbol s it
     * yields WalletBalanceResponse{walletId='w1', location='L', balance=12.5, currency='c',
     * currencySymbol='s'}.
     */
    @Override
    public String toString() {
        return "WalletBalanceResponse{" +
                "walletId='" + walletId + '\'' +
                ", location='" + location + '\'' +
                ", balance=" + balance +
                ", currency='" + currency + '\'' +
                ", currencySymbol='" + currencySymbol + '\'' +
                '}';
    }
}
