/*
 * Gson fills the id, text, price, links, nested description and auto-renewal settings, and the
 * getters only read them. The class is Serializable with a fixed serialVersionUID, and a non-null
 * description can be serialized only if its own type is Serializable; otherwise Java throws
 * NotSerializableException.
 */
package com.elnobex.data.network.model.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One purchasable policy of a subscription plan, passed to the eligibility activity as a Serializable extra.
 */
public class Policy implements Serializable {

    /**
     * A fixed value lets serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Integer, so a missing id stays null; price below is a boxed Double that behaves the
     * same way, so callers must check both before unboxing.
     */
    @SerializedName("policyId")
    @Expose
    private Integer policyId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("shortDescription")
    @Expose
    private String shortDescription;

    @SerializedName("specialLabel")
    @Expose
    private String specialLabel;

    @SerializedName("price")
    @Expose
    private Double price;

    @SerializedName("frequency")
    @Expose
    private String frequency;

    @SerializedName("bannerUrl")
    @Expose
    private String bannerUrl;

    @SerializedName("tncUrl")
    @Expose
    private String tncUrl;

    @SerializedName("description")
    @Expose
    private Description description;

    /**
     * A primitive, so a reply without "autoRenewalAllowed" reads as false.
     */
    @SerializedName("autoRenewalAllowed")
    @Expose
    private boolean autoRenewalAllowed;

    @SerializedName("autoRenewalMessage")
    @Expose
    private String autoRenewalMessage;

    public Integer getPolicyId() {
        return policyId;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getSpecialLabel() {
        return specialLabel;
    }

    public Double getPrice() {
        return price;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public Description getDescription() {
        return description;
    }

    public boolean isAutoRenewalAllowed() {
        return autoRenewalAllowed;
    }

    public String getAutoRenewalMessage() {
        return autoRenewalMessage;
    }
}
