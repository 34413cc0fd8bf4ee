/*
 * Search result parsed from JSON into two parts, the matching categories and the matching category
 * items, either of which is null if its key is absent.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResponseModel {

    @Expose
    @SerializedName("categories")
    private Categories categories;
    @Expose
    @SerializedName("categoryItems")
    private CategoryItems categoryItems;

    public Categories getCategories() {
        return categories;
    }

    public void setCategories(Categories categories) {
        this.categories = categories;
    }

    public CategoryItems getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(CategoryItems categoryItems) {
        this.categoryItems = categoryItems;
    }

}
