/*
 * A Serializable Gson model for a wallet balance and its currency labels. The balance is a boxed
 * Double and can be null, while processing defaults to false when its key is absent.
 */
package com.elnobex.data.network.model.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Wallet implements Serializable {
    private final static long serialVersionUID = -5915911402849798054L;
    @SerializedName("balance")
    @Expose
    public Double balance;
    @SerializedName("currencySymbol")
    @Expose
    public String currencySymbol;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("processing")
    @Expose
    public boolean processing;
}
