/*
 * Gson wrapper for a page of category items and the total count; categoryItems stays null when the
 * key is absent.
 */
package com.elnobex.data.network.model.marketplacev2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryItems {

    @SerializedName("categoryItems")
    @Expose
    public List<CategoryItem> categoryItems = null;
    @SerializedName("total")
    @Expose
    public int total;
}
