/*
 * Gson model holding only a consultId string, filled from the JSON key "consultId".
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchProviderResult implements Serializable {

    @Expose
    @SerializedName("consultId")
    public String consultId;
}
