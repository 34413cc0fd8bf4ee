/*
 * A Java-serializable Gson model that joins amounts, a nested Reward and Wallet, and payment
 * status fields. The primitive amounts read 0.0 when their keys are absent, while the Object-typed
 * fields take whatever JSON shape arrives.
 */
package com.elnobex.data.network.model.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserGroupDetails implements Serializable
{

    @SerializedName("discountedAmount")
    @Expose
    public double discountedAmount;
    @SerializedName("reward")
    @Expose
    public Reward reward;
    @SerializedName("wallet")
    @Expose
    public Wallet wallet;
    @SerializedName("telemedicineFeeAmount")
    @Expose
    public double telemedicineFeeAmount;
    /**
     * Declared as Object, so Gson fills it with a number, string, list or map to match the JSON,
     * and callers must check its runtime type before using it.
     */
    @SerializedName("adminFeeAmount")
    @Expose
    public Object adminFeeAmount;
    @SerializedName("totalClaimableAmount")
    @Expose
    public double totalClaimableAmount;
    @SerializedName("errorMessage")
    @Expose
    public Object errorMessage;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("paymentType")
    @Expose
    public String paymentType;
    @SerializedName("maskedCardNum")
    @Expose
    public String maskedCardNum;
    private final static long serialVersionUID = 4059877393134748085L;

}
