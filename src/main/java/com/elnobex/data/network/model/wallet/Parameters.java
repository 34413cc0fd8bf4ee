/*
 * Callers or Gson fill these public fields, and the class is Serializable so a whole set can be
 * stored or passed as one value. The two limits are primitive doubles, so unset or missing limits
 * read as 0.0 rather than null; every other field is a string that stays null until it is set.
 */
package com.elnobex.data.network.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The form fields posted to the ViettelPay linking page. */
public class Parameters implements Serializable {

    @SerializedName("merchantMsisdn")
    @Expose
    public String merchantMsisdn;

    @SerializedName("senderMsisdn")
    @Expose
    public String senderMsisdn;

    @SerializedName("merchantCode")
    @Expose
    public String merchantCode;

    @SerializedName("orderId")
    @Expose
    public String orderId;

    @SerializedName("version")
    @Expose
    public String version;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("dailyAmountLimit")
    @Expose
    public double dailyAmountLimit;

    @SerializedName("transAmountLimit")
    @Expose
    public double transAmountLimit;

    @SerializedName("pageSuccess")
    @Expose
    public String pageSuccess;

    @SerializedName("pageError")
    @Expose
    public String pageError;

    @SerializedName("pageResult")
    @Expose
    public String pageResult;
}
