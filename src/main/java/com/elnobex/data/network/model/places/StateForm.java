package com.elnobex.data.network.model.places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A state or province of a country. */
public class StateForm {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
