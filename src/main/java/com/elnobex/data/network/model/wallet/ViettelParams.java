package com.elnobex.data.network.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Where the ViettelPay linking page is and what to post to it. */
public class ViettelParams implements Serializable {

    @SerializedName("webviewUrl")
    @Expose
    public String webviewUrl;

    @SerializedName("parameters")
    @Expose
    public Parameters parameters;
}
