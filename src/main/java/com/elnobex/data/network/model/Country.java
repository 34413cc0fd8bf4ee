package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All three fields are public strings bound by Gson. Any of them may be null when its key is
 * absent.
 */
public class Country {
    @SerializedName("idd")
    @Expose
    public String idd;
    @SerializedName("countryFullName")
    @Expose
    public String countryFullName;
    @SerializedName("countryShortName")
    @Expose
    public String countryShortName;
}
