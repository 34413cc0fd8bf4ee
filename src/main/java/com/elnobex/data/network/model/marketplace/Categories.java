package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A page of categories found by a marketplace search, and how many there are. */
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
