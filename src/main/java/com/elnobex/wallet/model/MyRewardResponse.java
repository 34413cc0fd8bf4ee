/*
 * Holds a parsed JSON reply that pairs a count with a list of MyRewardItem entries, read and
 * written through plain getters and setters.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyRewardResponse {

    /**
     * Boxed, so it is null when the key is absent, and unboxing it then throws.
     */
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("myRewardItems")
    @Expose
    private List<MyRewardItem> myRewardItems = null;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<MyRewardItem> getMyRewardItems() {
        return myRewardItems;
    }

    public void setMyRewardItems(List<MyRewardItem> myRewardItems) {
        this.myRewardItems = myRewardItems;
    }

}
