/*
 * Gson model for one marketplace item, mapping each JSON key to the public field of the same name.
 * It implements Serializable with no serialVersionUID declared, so the runtime derives one from
 * the class shape. Adding, removing or retyping a field therefore makes older serialized copies
 * unreadable.
 */
package com.elnobex.data.network.model.marketplacev2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    @SerializedName("itemId")
    @Expose
    public int itemId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("imgId")
    @Expose
    public String imgId;
    @SerializedName("itemImgThumbnailURL")
    @Expose
    public String itemImgThumbnailURL;
    @SerializedName("categoryId")
    @Expose
    public int categoryId;
    /**
     * price and priceBeforeDiscount are floats, so a value such as 0.1 is held only approximately.
     */
    @SerializedName("price")
    @Expose
    public float price;
    @SerializedName("priceBeforeDiscount")
    @Expose
    public float priceBeforeDiscount;
    @SerializedName("imgUrl")
    @Expose
    public String imgUrl;
    @SerializedName("availableInRegion")
    @Expose
    public boolean availableInRegion;
    @SerializedName("quantity")
    @Expose
    public int quantity;
    @SerializedName("bannerImgUrl")
    @Expose
    public String bannerImgUrl;
    @SerializedName("categoryItemType")
    @Expose
    public String categoryItemType;
    @SerializedName("requireConsult")
    @Expose
    public boolean requireConsult;

    @SerializedName("itemImage")
    @Expose
    public String itemImage;

    @SerializedName("categoryName")
    @Expose
    public String categoryName;

    @SerializedName("orderPriority")
    @Expose
    public int orderPriority;
}
