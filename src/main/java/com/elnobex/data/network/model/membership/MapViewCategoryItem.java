/*
 * Gson model for one located entry with contact details, latitude and longitude kept as strings,
 * and a favourite flag.
 */
package com.elnobex.data.network.model.membership;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapViewCategoryItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = -1547753931040234744L;

    @SerializedName("categoryType")
    @Expose
    public String categoryType;

    /**
     * Boxed Integer and Boolean fields stay null when the JSON omits them, so callers must
     * null-check before unboxing.
     */
    @SerializedName("categoryId")
    @Expose
    public Integer categoryId;

    @SerializedName("itemId")
    @Expose
    public Integer itemId;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("phoneNumber")
    @Expose
    public String phoneNumber;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("imgUrl")
    @Expose
    public String imgUrl;

    @SerializedName("websiteUrl")
    @Expose
    public String websiteUrl;

    @SerializedName("latitude")
    @Expose
    public String latitude;

    @SerializedName("longitude")
    @Expose
    public String longitude;

    @SerializedName("isFavourite")
    @Expose
    public Boolean isFavourite;
}
