/*
 * Models one subscription plan as the server returns it: id, title, type and pricing fields,
 * several links, descriptive text, a nested Description, and boolean flags about eligibility,
 * subscriber details, self-purchase and purchase state. Gson fills the fields by their serialized
 * names. The class is Serializable, so a plan can be passed whole with its Description included.
 * Several primitive fields are exposed through boxed getters and setters, so a missing JSON key
 * reads as 0.0 or false, never null, while planId is boxed and stays null when absent.
 */
package com.elnobex.data.network.model.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Plan  implements Serializable {

    @SerializedName("subscriptionType")
    @Expose
    private String subscriptionType;
    @SerializedName("defaultFrequency")
    @Expose
    private String defaultFrequency;
    @SerializedName("bannerUrl")
    @Expose
    private String bannerUrl;
    /**
     * Boxed, unlike the price and the flags. A plan with no "planId" in the JSON has a null id,
     * and unboxing that null into an int would throw.
     */
    @SerializedName("planId")
    @Expose
    private Integer planId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Primitive double, so a missing "startPrice" key leaves 0.0. That value cannot be told apart
     * from a real zero price.
     */
    @SerializedName("startPrice")
    @Expose
    private double startPrice;
    @SerializedName("fixedPrice")
    @Expose
    private boolean fixedPrice;
    @SerializedName("foreignerEligible")
    @Expose
    private boolean foreignerEligible;

    @SerializedName("specialLabel")
    @Expose
    private String specialLabel;
    @SerializedName("insurerName")
    @Expose
    private String insurerName;
    @SerializedName("websiteUrl")
    @Expose
    private String websiteUrl;
    @SerializedName("logoUrl")
    @Expose
    private String logoUrl;
    @SerializedName("tncUrl")
    @Expose
    private String tncUrl;
    @SerializedName("faqUrl")
    @Expose
    private String faqUrl;

    @SerializedName("privacyUrl")
    @Expose
    private String privacyUrl;
    @SerializedName("shortDescription")
    @Expose
    private String shortDescription;
    @SerializedName("fullDescription")
    @Expose
    private String fullDescription;
    @SerializedName("eligibleNote")
    @Expose
    private String eligibleNote;
    /**
     * Gson builds this nested object from the "description" JSON object. It stays null when the
     * key is absent, and it is serialized with the plan because Description is Serializable.
     */
    @SerializedName("description")
    @Expose
    private Description description;
    @SerializedName("eligibilityCheckRequired")
    @Expose
    private boolean eligibilityCheckRequired;
    @SerializedName("subscriberDetailsRequired")
    @Expose
    private boolean subscriberDetailsRequired;
    @SerializedName("selfPurchaseOnly")
    @Expose
    private boolean selfPurchaseOnly;
    @SerializedName("eligibilityCheckPromptRequired")
    @Expose
    private boolean eligibilityCheckPromptRequired;

    /**
     * Read from the "purchased" key like the other flags, and false when that key is missing.
     */
    @SerializedName("purchased")
    @Expose
    private boolean purchased;


    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getDefaultFrequency() {
        return defaultFrequency;
    }

    public void setDefaultFrequency(String defaultFrequency) {
        this.defaultFrequency = defaultFrequency;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * Returns the boxed id as stored, which may be null.
     */
    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Boxes the primitive on return, so this never returns null.
     */
    public Double getStartPrice() {
        return startPrice;
    }

    /**
     * The argument is unboxed into the primitive field, so a null argument throws a
     * NullPointerException. For example, setStartPrice(null) fails before anything is stored.
     */
    public void setStartPrice(Double startPrice) {
        this.startPrice = startPrice;
    }

    /**
     * Like getStartPrice, this returns a boxed copy of a primitive, so the result is never null.
     */
    public Boolean getFixedPrice() {
        return fixedPrice;
    }

    /**
     * Unboxes into the primitive field, so a null argument throws a NullPointerException.
     */
    public void setFixedPrice(Boolean fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public Boolean getForeignerEligible() {
        return foreignerEligible;
    }

    /**
     * Same unboxing as setFixedPrice: a null argument throws a NullPointerException rather than
     * being stored.
     */
    public void setForeignerEligible(Boolean foreignerEligible) {
        this.foreignerEligible = foreignerEligible;
    }

    public String getSpecialLabel() {
        return specialLabel;
    }

    public void setSpecialLabel(String specialLabel) {
        this.specialLabel = specialLabel;
    }

    public String getInsurerName() {
        return insurerName;
    }

    public void setInsurerName(String insurerName) {
        this.insurerName = insurerName;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public void setTncUrl(String tncUrl) {
        this.tncUrl = tncUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public String getEligibleNote() {
        return eligibleNote;
    }

    public void setEligibleNote(String eligibleNote) {
        this.eligibleNote = eligibleNote;
    }

    /**
     * Returns the stored object itself, so changes made through it also affect this plan.
     */
    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public boolean getEligibilityCheckRequired() {
        return eligibilityCheckRequired;
    }

    public void setEligibilityCheckRequired(boolean eligibilityCheckRequired) {
        this.eligibilityCheckRequired = eligibilityCheckRequired;
    }

    public boolean getSubscriberDetailsRequired() {
        return subscriberDetailsRequired;
    }

    public void setSubscriberDetailsRequired(boolean subscriberDetailsRequired) {
        this.subscriberDetailsRequired = subscriberDetailsRequired;
    }

    public boolean getSelfPurchaseOnly() {
        return selfPurchaseOnly;
    }

    public void setSelfPurchaseOnly(boolean selfPurchaseOnly) {
        this.selfPurchaseOnly = selfPurchaseOnly;
    }

    public boolean getEligibilityCheckPromptRequired() {
        return eligibilityCheckPromptRequired;
    }

    public void setEligibilityCheckPromptRequired(boolean eligibilityCheckPromptRequired) {
        this.eligibilityCheckPromptRequired = eligibilityCheckPromptRequired;
    }


    /**
     * The setter only changes this field on this object and sends nothing anywhere.
     */
    public boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
