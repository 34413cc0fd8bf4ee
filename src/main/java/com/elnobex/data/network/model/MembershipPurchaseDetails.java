/*
 * Carries a plan id, price, currency, auto-renewal flag and policy id mapped by Gson. price and
 * autoRenewal are primitives, so absent keys give 0.0 and false instead of null.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MembershipPurchaseDetails implements Serializable {

        @SerializedName("planId")
        @Expose
        public String planId;

        @SerializedName("price")
        @Expose
        public double price;

        @SerializedName("currency")
        @Expose
        public String currency;

        @SerializedName("autoRenewal")
        @Expose
        public boolean autoRenewal;

        @SerializedName("policyId")
        @Expose
        public String policyId;

}
