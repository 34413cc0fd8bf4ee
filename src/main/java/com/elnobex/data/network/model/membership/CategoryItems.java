package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The items section of a membership search: one page of items and the total count.
 */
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
