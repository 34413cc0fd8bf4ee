package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One page of a category's items (or of the favourites) and the total count across pages.
 */
public class MemberCategoryItemResponse {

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
