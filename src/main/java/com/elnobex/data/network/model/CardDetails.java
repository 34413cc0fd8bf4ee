/*
 * Pairs a nonce string with a MaskedDetails object, both filled by Gson from JSON keys of the same
 * names.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardDetails {

    @SerializedName("nonce")
    @Expose
    public String nonce;
    @SerializedName("maskedDetails")
    @Expose
    public MaskedDetails maskedDetails;

}
