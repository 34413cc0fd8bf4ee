/*
 * Gson response pairing a list of MapViewCategoryItem entries with a zoom level sent as a string;
 * the list stays null if its key is missing.
 */
package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MapviewResponse implements Serializable {

    private static final long serialVersionUID = 1535766088248638032L;
    @SerializedName("mapViewCategoryItems")
    @Expose
    public List<MapViewCategoryItem> mapViewCategoryItems = null;

    @SerializedName("zoomLevel")
    @Expose
    public String zoomLevel;
}
