/*
 * Holds two nullable reward factors that Gson reads from JSON and that can be Java-serialized;
 * either one stays null when its key is missing from the payload.
 */
package com.elnobex.data.network.model.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Reward implements Serializable {
    private final static long serialVersionUID = 1689139055023153374L;
    @SerializedName("walletFactor")
    @Expose
    public Double walletFactor;
    @SerializedName("creditCardFactor")
    @Expose
    public Double creditCardFactor;
}
