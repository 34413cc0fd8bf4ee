/*
 * Parses a marketplace page that can carry categories, category items or both, plus a total count.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A page of marketplace categories or category items, and how many there are. */
public class MarketplaceModel {

    /**
     * Gson leaves whichever list is absent from the JSON as null, so callers should check both
     * before iterating.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    @SerializedName("categoryItems")
    @Expose
    private List<CategoryItem> categoryItems;

    @SerializedName("total")
    @Expose
    private int total;

    public List<Category> getCategories() {
        return categories;
    }

    public List<CategoryItem> getCategoryItems() {
        return categoryItems;
    }

    public int getTotal() {
        return total;
    }
}
