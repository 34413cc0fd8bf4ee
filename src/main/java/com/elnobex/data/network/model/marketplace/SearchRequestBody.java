/*
 * Request body for a search, sent as JSON with a search level string and the caller's current
 * location; either one left null is left out under Gson's default settings.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchRequestBody {

    @Expose
    @SerializedName("searchLevel")
    private String searchLevel;
    @Expose
    @SerializedName("currentLocation")
    private CurrentLocation currentLocation;

    public void setSearchLevel(String searchLevel) {
        this.searchLevel = searchLevel;
    }

    public String getSearchLevel() {
        return searchLevel;
    }

    public CurrentLocation getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(CurrentLocation currentLocation) {
        this.currentLocation = currentLocation;
    }
}
