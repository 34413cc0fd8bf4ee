/*
 * Gson fills these four public strings from JSON keys of the same names; a key absent from the
 * reply leaves its field null.
 */
package com.elnobex.data.network.model.places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** An address found for a postal code. */
public class Place {

    @SerializedName("blockNo")
    @Expose
    public String blockNo;

    @SerializedName("roadName")
    @Expose
    public String roadName;

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("country")
    @Expose
    public String country;
}
