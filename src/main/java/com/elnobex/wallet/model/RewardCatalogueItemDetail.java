/*
 * Holds one catalogue reward as Gson reads it from JSON, with each field filled from the key its
 * SerializedName names and read back through a getter; with no setters, values arrive only through
 * deserialisation.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A catalogue reward in detail. */
public class RewardCatalogueItemDetail {

    @SerializedName("rewardCatalogId")
    @Expose
    private String rewardCatalogId;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Boxed, so a reward whose JSON has no points key leaves this null rather than 0, and callers
     * that unbox it must check first.
     */
    @SerializedName("points")
    @Expose
    private Integer points;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("description")
    @Expose
    private String description;

    public String getRewardCatalogId() {
        return rewardCatalogId;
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

    public String getDescription() {
        return description;
    }
}
