/*
 * Gson sets the private list from "stateForms", and getStateForms returns that list, or null if
 * the key is absent.
 */
package com.elnobex.data.network.model.places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The states of a country. */
public class StatesResponse {

    @SerializedName("stateForms")
    @Expose
    private List<StateForm> stateForms;

    public List<StateForm> getStateForms() {
        return stateForms;
    }
}
