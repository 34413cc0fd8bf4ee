package com.elnobex.data.network.model.places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Body of a pickup-location search: where the user is, which filter and tags, and the search text. */
public class PostLocationRequest {

    @SerializedName("userLatitude")
    @Expose
    public String userLatitude;

    @SerializedName("userLongitude")
    @Expose
    public String userLongitude;

    @SerializedName("filter")
    @Expose
    public String filter;

    @SerializedName("tags")
    @Expose
    public List<String> tags;

    @SerializedName("searchKeyword")
    @Expose
    public String searchKeyword;
}
