/*
 * A Gson model that carries category types, a parent category id and a CurrentLocation, with JSON
 * names that differ from the Java names; unlike Category, it is not Serializable.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class Category2 {

    @SerializedName("categroyType")
    @Expose
    private String[] categroyType = null;
    /**
     * Bound to the JSON key parentCategoryId even though the field and its accessors say
     * primaryCategoryId; it is a String here, not an Integer as in Category.
     */
    @SerializedName("parentCategoryId")
    @Expose
    private String primaryCategoryId;
    @SerializedName("currentLocation")
    @Expose
    private CurrentLocation location;

    public String[] getCategroyType() {
        return categroyType;
    }

    public void setCategroyType(String[] categroyType) {
        this.categroyType = categroyType;
    }

    public String getPrimaryCategoryId() {
        return primaryCategoryId;
    }

    public void setPrimaryCategoryId(String primaryCategoryId) {
        this.primaryCategoryId = primaryCategoryId;
    }

    public CurrentLocation getLocation() {
        return location;
    }

    public void setLocation(CurrentLocation location) {
        this.location = location;
    }

}
