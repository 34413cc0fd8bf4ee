package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A membership category tile (clinic partners, panel clinics...); the map and item lists are asked for by its categoryId and categoryType.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("categoryId")
    @Expose
    private Integer categoryId;

    @SerializedName("categoryType")
    @Expose
    private String categoryType;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
