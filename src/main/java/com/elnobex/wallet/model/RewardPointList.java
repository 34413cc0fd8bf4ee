/*
 * Describes one parsed point transaction as five strings, with the points value and the debit or
 * credit marker kept as raw text rather than numbers.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardPointList {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Has no setter here, so its value comes from the parsed JSON.
     */
    @SerializedName("transactionDateTime")
    @Expose
    private String transactionDateTime;
    @SerializedName("transactionDate")
    @Expose
    private String transactionDate;
    /**
     * Kept as text, so any arithmetic needs a parse, which throws on null or non-numeric values.
     */
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("debitCredit")
    @Expose
    private String debitCredit;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns whatever string the JSON carried, since no date parsing happens here.
     */
    public String getTransactionDateTime() {
        return transactionDateTime;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }

}
