/*
 * Holds a parsed JSON reply with a point total, two deal counts and two category lists, each
 * reached through a getter and setter pair. No field is derived from another.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardCatalogue {

    @SerializedName("totalPoints")
    @Expose
    private Long totalPoints;
    /**
     * The JSON key comes from the annotation, not the field name. Renaming totalallDealCount or
     * its accessors leaves parsing unchanged, but the key string itself must match what the JSON
     * carries.
     */
    @SerializedName("totalAllDealCount")
    @Expose
    private Long totalallDealCount;
    @SerializedName("totalMyDealCount")
    @Expose
    private Long totalmyDealCount;
    /**
     * Both category lists stay null, not empty, when their keys are absent.
     */
    @SerializedName("myDealCategoryList")
    @Expose
    private List<MyDealCategoryList> myDealCategoryList = null;
    @SerializedName("allCategoryList")
    @Expose
    private List<AllCategoryList> allCategoryList = null;

    /**
     * Returns a boxed Long that may be null, and unboxing it then throws.
     */
    public Long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(Long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public Long getTotalmyDealCount() {
        return totalmyDealCount;
    }

    public void setTotalmyDealCount(Long totalmyDealCount) {
        this.totalmyDealCount = totalmyDealCount;
    }

    public Long getTotalallDealCount() {
        return totalallDealCount;
    }

    public void setTotalallDealCount(Long totalallDealCount) {
        this.totalallDealCount = totalallDealCount;
    }

    public List<MyDealCategoryList> getMyDealCategoryList() {
        return myDealCategoryList;
    }

    public void setMyDealCategoryList(List<MyDealCategoryList> myDealCategoryList) {
        this.myDealCategoryList = myDealCategoryList;
    }

    public List<AllCategoryList> getAllCategoryList() {
        return allCategoryList;
    }

    public void setAllCategoryList(List<AllCategoryList> allCategoryList) {
        this.allCategoryList = allCategoryList;
    }

}
