package com.elnobex.data.network.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The user's wallet: balance in its currency, and whether a top-up is still being processed. */
public class Wallet implements Serializable {

    @SerializedName("balance")
    @Expose
    public Double balance;

    @SerializedName("currency")
    @Expose
    public String currency;

    @SerializedName("currencySymbol")
    @Expose
    public String currencySymbol;

    @SerializedName("processing")
    @Expose
    public boolean processing;
}
