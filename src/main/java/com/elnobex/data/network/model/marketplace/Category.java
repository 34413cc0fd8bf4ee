/*
 * A Serializable Gson model of a marketplace category with its parent and type fields, read and
 * written through plain accessors. getCategoryName guards against null, and toString produces a
 * one-line summary of the main fields.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Category implements Serializable{

    /**
     * Separate from name below: both are read from JSON, and getCategoryName differs from getName
     * by never returning null.
     */
    @SerializedName("categoryName")
    @Expose
    private String categoryName;

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("categoryId")
    @Expose
    private Integer categoryId;
    @SerializedName("primaryCategoryId")
    @Expose
    private Integer primaryCategoryId;
    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;
    @SerializedName("availableInRegion")
    @Expose
    private Boolean availableInRegion;
    @SerializedName("parentCategoryName")
    @Expose
    private String parentCategoryName;
    @SerializedName("categoryType")
    @Expose
    private String categoryType;
    @SerializedName("childCategory")
    @Expose
    private Boolean childCategory;
    /**
     * Gson binds this field only to the key spelled parnetCategoryId; the accessors expose it as
     * getParentCategoryId and setParentCategoryId.
     */
    @SerializedName("parnetCategoryId")
    @Expose
    private Integer parnetCategoryId;

    /**
     * Returns an empty string instead of null, so callers can call string methods on it or display
     * it directly. For example, a category whose JSON lacks categoryName yields "".
     */
    public String getCategoryName() {

        if(categoryName == null)
            return "";

        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getPrimaryCategoryId() {
        return primaryCategoryId;
    }

    public void setPrimaryCategoryId(Integer primaryCategoryId) {
        this.primaryCategoryId = primaryCategoryId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Boolean getAvailableInRegion() {
        return availableInRegion;
    }

    public void setAvailableInRegion(Boolean availableInRegion) {
        this.availableInRegion = availableInRegion;
    }

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public Boolean getChildCategory() {
        return childCategory;
    }

    public void setChildCategory(Boolean childCategory) {
        this.childCategory = childCategory;
    }

    public Integer getParentCategoryId() {
        return parnetCategoryId;
    }

    public void setParentCategoryId(Integer parnetCategoryId) {
        this.parnetCategoryId = parnetCategoryId;
    }

    /**
     * Uses name rather than categoryName, labels childCategory as hasChild, and prints null fields
     * as "null". For example, name Lab, categoryId 4, no categoryType and childCategory true give
     * name:Lab,categoryId:4,categoryType:null,hasChild:true.
     */
    @Override
    public String toString() {
        return "name:" + name + ",categoryId:" + categoryId + ",categoryType:" + categoryType + ",hasChild:" + childCategory;
    }
}
