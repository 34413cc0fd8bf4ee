/*
 * A Gson model for an item listed in a category, holding identity, category links, price,
 * availability flags and an image URL. Every field is boxed, so any key absent from the JSON
 * leaves that field null, and callers need a null check before unboxing. Unlike CartItemDetail, it
 * implements neither Serializable nor Parcelable.
 */
package com.elnobex.data.network.model.marketplace;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryItem {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("itemId")
    @Expose
    private Integer itemId;
    @SerializedName("categoryId")
    @Expose
    private Integer categoryId;
    @SerializedName("primaryCategoryId")
    @Expose
    private Integer primaryCategoryId;
    @SerializedName("parentCategoryName")
    @Expose
    private String parentCategoryName;
    /**
     * A Double here, whereas CartItemDetail keeps price as a Float, so copying a value from this
     * model into that one narrows its precision.
     */
    @SerializedName("price")
    @Expose
    private Double price;
    /**
     * A boxed Boolean, so a missing key yields null rather than false, and using it directly in a
     * condition needs a null check first.
     */
    @SerializedName("requireConsult")
    @Expose
    private Boolean requireConsult;
    /**
     * Also nullable; an absent key is not the same as an explicit false, and callers that treat
     * null as false must do so themselves.
     */
    @SerializedName("availableInRegion")
    @Expose
    private Boolean availableInRegion;
    @SerializedName("categoryItemType")
    @Expose
    private String categoryItemType;
    /**
     * A single image URL, unlike CartItemDetail, which carries a list of URLs plus thumbnail
     * fields.
     */
    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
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

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Boolean getRequireConsult() {
        return requireConsult;
    }

    public void setRequireConsult(Boolean requireConsult) {
        this.requireConsult = requireConsult;
    }

    public Boolean getAvailableInRegion() {
        return availableInRegion;
    }

    public void setAvailableInRegion(Boolean availableInRegion) {
        this.availableInRegion = availableInRegion;
    }

    public String getCategoryItemType() {
        return categoryItemType;
    }

    public void setCategoryItemType(String categoryItemType) {
        this.categoryItemType = categoryItemType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
