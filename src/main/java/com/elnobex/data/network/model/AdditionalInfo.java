/*
 * Gson maps the capitalised JSON keys Occupation, Contact and TravelHx onto same-named public
 * String fields, each null when its key is absent.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdditionalInfo implements Serializable {
    @SerializedName("Occupation")
    @Expose
    public String Occupation;
    @SerializedName("Contact")
    @Expose
    public String Contact;
    @SerializedName("TravelHx")
    @Expose
    public String TravelHx;

}
