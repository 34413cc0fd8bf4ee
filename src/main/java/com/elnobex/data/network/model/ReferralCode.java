/*
 * Gson model with a show flag and a referral code string; unlike the other models here, it does
 * not implement Serializable.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralCode {

        @Expose
        @SerializedName("show")
        public boolean show;
        @Expose
        @SerializedName("referralCode")
        public String referralCode;

}
