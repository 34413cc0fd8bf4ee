package com.elnobex.data.network.model.places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The addresses found for a postal code. */
public class PlacesModel {

    @SerializedName("places")
    @Expose
    public List<Place> places;
}
