/*
 * Holds one purchased subscription plan as Gson maps it from a JSON object and as it travels
 * between Android components in a Parcel. Each JSON key is bound to a field by its SerializedName,
 * with the nested "description" object mapped to SubscribedPlanDescription and "subscriber" to
 * Subscriber. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order, because a Parcel stores values without names. Getters return the stored values unchanged,
 * except the purchase and renewal dates, which are formatted from the raw purchaseDate string on
 * every call.
 */
package com.elnobex.data.network.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnobex.DAWApp;
import com.elnobex.data.network.model.purchase.subscription.Subscriber;
import com.elnobex.utils.DateUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscribedPlan implements Parcelable {

    /**
     * Android finds this field by reflection when it rebuilds the object from a Parcel, so it must
     * stay public, static, final and named CREATOR. newArray returns an array of the requested
     * size filled with nulls.
     */
    public static final Creator<SubscribedPlan> CREATOR = new Creator<SubscribedPlan>() {
        @Override
        public SubscribedPlan createFromParcel(Parcel in) {
            return new SubscribedPlan(in);
        }

        @Override
        public SubscribedPlan[] newArray(int size) {
            return new SubscribedPlan[size];
        }
    };
    /**
     * SerializedName fixes the JSON key, so renaming a Java field does not change the wire format.
     * Expose has an effect only when Gson is built with excludeFieldsWithoutExposeAnnotation.
     */
    @SerializedName("subscriptionId")
    @Expose
    private String subscriptionId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * The price is a boxed Double, so a response without this key leaves it null rather than 0,
     * and unboxing it without a null check throws.
     */
    @SerializedName("subscriptionPrice")
    @Expose
    private Double subscriptionPrice;
    @SerializedName("paymentMethod")
    @Expose
    private String paymentMethod;
    @SerializedName("maskedCardNum")
    @Expose
    private String maskedCardNum;
    @SerializedName("cardType")
    @Expose
    private String cardType;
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
    @SerializedName("policyDocUrl")
    @Expose
    private String policyDocUrl;
    @SerializedName("faqUrl")
    @Expose
    private String faqUrl;
    @SerializedName("shortDescription")
    @Expose
    private String shortDescription;

    @SerializedName("fullDescription")
    @Expose
    private String fullDescription;

    @SerializedName("description")
    @Expose
    private SubscribedPlanDescription description;


    /**
     * Holds the raw UTC string from the server. No getter returns it as stored: both date getters
     * pass it through DateUtils.
     */
    @SerializedName("purchaseDate")
    @Expose
    private String purchaseDate;

    /**
     * Like the other Boolean fields, this is null when the key is absent, which is a third state
     * besides true and false.
     */
    @SerializedName("cancellable")
    @Expose
    private Boolean cancellable;

    @SerializedName("policyEmailEnabled")
    @Expose
    private Boolean policyEmailEnabled;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("selfPurchase")
    @Expose
    private Boolean selfPurchase;

    @SerializedName("frequency")
    @Expose
    private String frequency;

    @SerializedName("subscriber")
    @Expose
    private Subscriber subscriber;

    @SerializedName("autoRenewal")
    @Expose
    private Boolean autoRenewal;

    @SerializedName("cancellationMessage")
    @Expose
    private String cancellationMessage;

    /**
     * Restores the fields in exactly the order writeToParcel writes them. Each readValue reads the
     * type tag that writeValue stored, so a field written as null comes back as null. A new field
     * must go at the same position in both methods. Otherwise every later value shifts and the
     * casts fail with ClassCastException.
     */
    protected SubscribedPlan(Parcel in) {
        subscriptionId = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        subscriptionPrice = (Double) in.readValue(Integer.class.getClassLoader());
        paymentMethod = (String) in.readValue(String.class.getClassLoader());
        maskedCardNum = (String) in.readValue(String.class.getClassLoader());
        cardType = (String) in.readValue(String.class.getClassLoader());
        specialLabel = (String) in.readValue(String.class.getClassLoader());
        insurerName = (String) in.readValue(String.class.getClassLoader());
        websiteUrl = (String) in.readValue(String.class.getClassLoader());
        logoUrl = (String) in.readValue(String.class.getClassLoader());
        tncUrl = (String) in.readValue(String.class.getClassLoader());
        policyDocUrl = (String) in.readValue(String.class.getClassLoader());
        faqUrl = (String) in.readValue(String.class.getClassLoader());
        shortDescription = (String) in.readValue(String.class.getClassLoader());
        fullDescription = (String) in.readValue(String.class.getClassLoader());
        // Nested objects are rebuilt from the class information that writeValue stored, and the
        // loader passed here is used to find that class.
        description = (SubscribedPlanDescription) in.readValue(SubscribedPlanDescription.class.getClassLoader());
        purchaseDate = (String) in.readValue(String.class.getClassLoader());
        cancellable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        policyEmailEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        status = (String) in.readValue(String.class.getClassLoader());
        selfPurchase = (Boolean) in.readValue(Boolean.class.getClassLoader());
        frequency = (String) in.readValue(String.class.getClassLoader());
        subscriber = (Subscriber) in.readValue(Subscriber.class.getClassLoader());
        autoRenewal = (Boolean) in.readValue(Boolean.class.getClassLoader());
        cancellationMessage = (String) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Gson uses this no-arg constructor, so every field starts as null until the JSON values are
     * assigned.
     */
    public SubscribedPlan() {
    }

    public Boolean getPolicyEmailEnabled() {
        return policyEmailEnabled;
    }

    public void setPolicyEmailEnabled(Boolean policyEmailEnabled) {
        this.policyEmailEnabled = policyEmailEnabled;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public void setSubscriptionPrice(Double subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getMaskedCardNum() {
        return maskedCardNum;
    }

    public void setMaskedCardNum(String maskedCardNum) {
        this.maskedCardNum = maskedCardNum;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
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

    public String getPolicyDocUrl() {
        return policyDocUrl;
    }

    public void setPolicyDocUrl(String policyDocUrl) {
        this.policyDocUrl = policyDocUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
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

    public SubscribedPlanDescription getDescription() {
        return description;
    }

    public void setDescription(SubscribedPlanDescription description) {
        this.description = description;
    }

    /**
     * Converts the stored UTC purchaseDate to local time. When the app's country is "TH" (in any
     * case), it uses the 24-hour pattern, so a local time of 14:05 shows as "14:05, ...". For any
     * other country it uses the 12-hour pattern with a marker, so the same time shows as "02:05
     * PM, ...". The constant is on the left of equalsIgnoreCase, so a null country takes the else
     * branch. The result is display text, not the stored value, so passing it to setPurchaseDate
     * would replace the raw string.
     */
    public String getPurchaseDate() {
        if("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())){
            return DateUtils.utcToLocal(this.purchaseDate, "HH:mm, dd MMMM yyyy");
        } else {
            return DateUtils.utcToLocal(this.purchaseDate, "hh:mm a, dd MMMM yyyy");
        }
    }

    /**
     * The renewal date has no field of its own. It is derived from purchaseDate through
     * DateUtils.nextYearUtcToLocal, using the shorter "dd MMM yyyy" pattern, so it has no time
     * part and uses abbreviated month names.
     */
    public String getRenewalDate() {
        return DateUtils.nextYearUtcToLocal(this.purchaseDate, "dd MMM yyyy");
    }

    /**
     * Stores the string unchanged. The getter expects the raw server form that
     * DateUtils.utcToLocal parses.
     */
    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public Boolean getCancellable() {
        return cancellable;
    }

    public void setCancellable(Boolean cancellable) {
        this.cancellable = cancellable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getSelfPurchase() {
        return selfPurchase;
    }

    public void setSelfPurchase(Boolean selfPurchase) {
        this.selfPurchase = selfPurchase;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Returning 0 tells Android that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the fixed order the Parcel constructor reads them, and ignores flags.
     * writeValue puts a type tag before each value, so nulls, boxed Booleans and the Double all
     * survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(subscriptionId);
        dest.writeValue(title);
        dest.writeValue(subscriptionPrice);
        dest.writeValue(paymentMethod);
        dest.writeValue(maskedCardNum);
        dest.writeValue(cardType);
        dest.writeValue(specialLabel);
        dest.writeValue(insurerName);
        dest.writeValue(websiteUrl);
        dest.writeValue(logoUrl);
        dest.writeValue(tncUrl);
        dest.writeValue(policyDocUrl);
        dest.writeValue(faqUrl);
        dest.writeValue(shortDescription);
        dest.writeValue(fullDescription);
        dest.writeValue(description);
        dest.writeValue(purchaseDate);
        dest.writeValue(cancellable);
        dest.writeValue(policyEmailEnabled);
        dest.writeValue(status);
        dest.writeValue(selfPurchase);
        dest.writeValue(frequency);
        dest.writeValue(subscriber);
        // autoRenewal and cancellationMessage are declared after the other fields and are also the
        // last values written, matching the last two reads in the Parcel constructor.
        dest.writeValue(autoRenewal);
        dest.writeValue(cancellationMessage);
    }

    public Boolean getAutoRenewal() {
        return autoRenewal;
    }

    public void setAutoRenewal(Boolean autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public String getCancellationMessage() {
        return cancellationMessage;
    }

    public void setCancellationMessage(String cancellationMessage) {
        this.cancellationMessage = cancellationMessage;
    }
}
