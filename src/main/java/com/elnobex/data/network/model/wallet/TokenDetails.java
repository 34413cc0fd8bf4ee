package com.elnobex.data.network.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A linked ViettelPay account: its state (ACTIVE when linked), phone number and limits. */
public class TokenDetails implements Serializable {

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("phoneNumber")
    @Expose
    public String phoneNumber;

    @SerializedName("txnLimit")
    @Expose
    public String txnLimit;

    @SerializedName("dailyLimit")
    @Expose
    public String dailyLimit;
}
