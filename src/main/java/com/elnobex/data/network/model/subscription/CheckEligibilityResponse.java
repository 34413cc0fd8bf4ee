package com.elnobex.data.network.model.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The policies of a plan that the checked person is eligible for.
 */
public class CheckEligibilityResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("policies")
    @Expose
    private List<Policy> policies;

    public List<Policy> getPolicies() {
        return policies;
    }

    public void setPolicies(List<Policy> policies) {
        this.policies = policies;
    }
}
