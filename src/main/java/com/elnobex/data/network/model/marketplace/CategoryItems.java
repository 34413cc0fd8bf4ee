package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A page of items found by a marketplace search, and how many there are. */
public class CategoryItems {

    @SerializedName("categoryItems")
    @Expose
    private List<CategoryItem> categoryItems;

    @SerializedName("total")
    @Expose
    private int total;

    public List<CategoryItem> getCategoryItems() {
        return categoryItems;
    }

    public int getTotal() {
        return total;
    }
}
