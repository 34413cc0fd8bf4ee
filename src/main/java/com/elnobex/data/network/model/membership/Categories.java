package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The categories section of a membership search: one page of categories and the total count.
 */
public class Categories {

    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    @SerializedName("total")
    @Expose
    private int total;

    public List<Category> getCategories() {
        return categories;
    }

    public int getTotal() {
        return total;
    }
}
