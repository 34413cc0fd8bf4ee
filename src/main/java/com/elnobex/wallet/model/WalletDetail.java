/*
 * Holds the wallet summary that Gson fills from JSON: each field maps to the key named in its
 * SerializedName, and the transaction rows become TransactionDetail objects in one list; with no
 * setters, values arrive only through deserialisation.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The wallet's balance, reward points and a page of its transactions. */
public class WalletDetail {

    @SerializedName("balance")
    @Expose
    private Double balance;

    @SerializedName("currencySymbol")
    @Expose
    private String currencySymbol;

    @SerializedName("totalPoints")
    @Expose
    private Float totalPoints;

    /**
     * Read from its own key and not computed here, so nothing ties it to the size of
     * transactionDetails when that list holds only one page.
     */
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;

    @SerializedName("transactionDetails")
    @Expose
    private List<TransactionDetail> transactionDetails;

    public Double getBalance() {
        return balance;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public Float getTotalPoints() {
        return totalPoints;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public List<TransactionDetail> getTransactionDetails() {
        return transactionDetails;
    }
}
