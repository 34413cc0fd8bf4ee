package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The user group's membership categories; isFavouriteAvailable tells whether the favourites tile is shown.
 */
public class MemberCategoryResponse {

    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    @SerializedName("isFavouriteAvailable")
    @Expose
    private boolean isFavouriteAvailable;

    public List<Category> getCategories() {
        return categories;
    }

    public boolean getIsFavouriteAvailable() {
        return isFavouriteAvailable;
    }
}
