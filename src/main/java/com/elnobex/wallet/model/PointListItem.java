/*
 * Holds a parsed JSON reply that pairs a count with a list of RewardPointList entries, reached
 * through plain getters and setters.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PointListItem {

    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    /**
     * Stays null, not empty, when the key is missing or JSON null, so callers must check before
     * iterating.
     */
    @SerializedName("rewardPointList")
    @Expose
    private List<RewardPointList> rewardPointList = null;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<RewardPointList> getRewardPointList() {
        return rewardPointList;
    }

    public void setRewardPointList(List<RewardPointList> rewardPointList) {
        this.rewardPointList = rewardPointList;
    }

}
