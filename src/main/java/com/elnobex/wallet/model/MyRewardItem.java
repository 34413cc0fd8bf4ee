/*
 * Gson model of one redeemed reward: name, points, imageUrl and redemptionDateTime, the last kept
 * as the raw JSON string with no date parsing here; absent keys read back as null.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A reward the user has redeemed. */
public class MyRewardItem {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("points")
    @Expose
    private Integer points;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("redemptionDateTime")
    @Expose
    private String redemptionDateTime;

    public String getName() {
        return name;
    }

    public Integer getPoints() {
        return points;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRedemptionDateTime() {
        return redemptionDateTime;
    }
}
