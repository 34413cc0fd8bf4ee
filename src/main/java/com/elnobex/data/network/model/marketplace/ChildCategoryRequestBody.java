/*
 * Built by the caller through setters, then serialized by Gson into a request body naming the
 * parent category and the device's position.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Body of a child-category / category-items page request. */
public class ChildCategoryRequestBody {

    /**
     * A primitive, so it goes out as 0 if never set.
     */
    @SerializedName("parentCategoryId")
    @Expose
    private int parentCategoryId;

    /**
     * Nested object written under the currentLocation key.
     */
    @SerializedName("currentLocation")
    @Expose
    private CurrentLocation currentLocation;

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public CurrentLocation getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(CurrentLocation currentLocation) {
        this.currentLocation = currentLocation;
    }
}
