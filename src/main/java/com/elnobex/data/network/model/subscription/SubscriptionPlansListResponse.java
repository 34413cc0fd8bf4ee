package com.elnobex.data.network.model.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The subscription plans offered in the user's country.
 */
public class SubscriptionPlansListResponse {

    @SerializedName("plans")
    @Expose
    private List<Plan> plans;

    public List<Plan> getPlans() {
        return plans;
    }
}
