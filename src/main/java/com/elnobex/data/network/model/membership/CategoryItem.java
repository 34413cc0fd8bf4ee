/*
 * Holds one listed membership item parsed by Gson, with a mutable favourite flag. It is
 * Serializable with a fixed version id so it can be stored and read back.
 */
package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One partner or clinic of a membership category as listed; isFavourite is flipped in place when the user toggles it.
 */
public class CategoryItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps older serialized forms readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it is null when the key is missing, and unboxing it then throws.
     */
    @SerializedName("itemId")
    @Expose
    private Integer itemId;

    @SerializedName("categoryType")
    @Expose
    private String categoryType;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("shortAddress")
    @Expose
    private String shortAddress;

    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;

    /**
     * False when absent; the setter is the only way this class changes after parsing.
     */
    @SerializedName("isFavourite")
    @Expose
    private boolean isFavourite;

    public Integer getItemId() {
        return itemId;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getName() {
        return name;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }
}
