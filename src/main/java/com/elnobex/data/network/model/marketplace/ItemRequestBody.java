/*
 * Request body sent as JSON to ask for one item, naming the item by id, its category item type and
 * the caller's current location.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemRequestBody {
    @Expose
    @SerializedName("itemId")
    private Integer itemId;
    @Expose
    @SerializedName("categoryItemType")
    private String categoryItemType;
    /**
     * Serialized as a nested JSON object; left null, it is left out under Gson's default null
     * handling.
     */
    @Expose
    @SerializedName("currentLocation")
    private CurrentLocation currentLocation;

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getCategoryItemType() {
        return categoryItemType;
    }

    public void setCategoryItemType(String categoryItemType) {
        this.categoryItemType = categoryItemType;
    }

    public CurrentLocation getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(CurrentLocation currentLocation) {
        this.currentLocation = currentLocation;
    }
}
