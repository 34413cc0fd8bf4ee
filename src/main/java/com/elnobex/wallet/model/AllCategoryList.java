/*
 * Gson model of one catalogue reward, read from the JSON keys rewardId, name, points and imageUrl,
 * with getters only; points is an Integer, so it is null when its key is absent.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A reward in the catalogue. */
public class AllCategoryList {

    @SerializedName("rewardId")
    @Expose
    private String rewardId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("points")
    @Expose
    private Integer points;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    public String getRewardId() {
        return rewardId;
    }

    public String getName() {
        return name;
    }

    public Integer getPoints() {
        return points;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
