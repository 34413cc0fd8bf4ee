/*
 * Holds a parsed JSON reply with one point total, kept as a boxed Float so fractional points fit
 * and an absent key yields null.
 */
package com.elnobex.wallet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardPointBalance {

    @SerializedName("totalPoints")
    @Expose
    private Float totalPoints;

    public Float getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(Float totalPoints) {
        this.totalPoints = totalPoints;
    }

}
