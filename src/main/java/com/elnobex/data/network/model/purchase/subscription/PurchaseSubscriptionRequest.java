/*
 * Carries the body of a subscription purchase: plan and policy ids, three prices as boxed doubles,
 * currency, promo code, payment provider, several flags and a nested Subscriber, with Gson mapping
 * each field to the JSON key in its annotation. It is also Parcelable, so writeToParcel and the
 * protected constructor move all twelve fields through writeValue and readValue in one fixed order
 * that both must keep. Every field is public and nullable, and none has a setter.
 */
package com.elnobex.data.network.model.purchase.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseSubscriptionRequest implements Parcelable {

    @SerializedName("planId")
    @Expose
    public String planId;
    @SerializedName("policyId")
    @Expose
    public String policyId;
    @SerializedName("purchaseAmount")
    @Expose
    public Double purchaseAmount;
    @SerializedName("quotedPrice")
    @Expose
    public Double quotedPrice;
    @SerializedName("totalPrice")
    @Expose
    public Double totalPrice;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("promoCode")
    @Expose
    public String promoCode;
    @SerializedName("selfPurchase")
    @Expose
    public Boolean selfPurchase;
    @SerializedName("subscriber")
    @Expose
    public Subscriber subscriber;
    @SerializedName("paymentProviderType")
    @Expose
    public String paymentProviderType;
    @SerializedName("marketingEmailOptIn")
    public Boolean marketingEmailOptIn;
    @SerializedName("autoRenewal")
    public Boolean autoRenewal;

    /**
     * Android finds this static field by name to rebuild instances; createFromParcel delegates to
     * the protected constructor, and newArray returns an array of nulls.
     */
    public final static Parcelable.Creator<PurchaseSubscriptionRequest> CREATOR = new Parcelable.Creator<PurchaseSubscriptionRequest>() {

        @Override
        public PurchaseSubscriptionRequest createFromParcel(Parcel parcel) {
            return new PurchaseSubscriptionRequest(parcel);
        }

        @Override
        public PurchaseSubscriptionRequest[] newArray(int size) {
            return (new PurchaseSubscriptionRequest[size]);
        }

    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; changing the order on
     * one side only shifts every later value and breaks the casts. Subscriber is rebuilt through
     * its own CREATOR, found with Subscriber's class loader.
     */
    protected PurchaseSubscriptionRequest(Parcel in) {
        this.planId = ((String) in.readValue((String.class.getClassLoader())));
        this.policyId = ((String) in.readValue((String.class.getClassLoader())));
        this.purchaseAmount = ((Double) in.readValue((Double.class.getClassLoader())));
        this.quotedPrice = ((Double) in.readValue((Double.class.getClassLoader())));
        this.totalPrice = ((Double) in.readValue((Double.class.getClassLoader())));
        this.currency = ((String) in.readValue((String.class.getClassLoader())));
        this.promoCode = ((String) in.readValue((String.class.getClassLoader())));
        this.selfPurchase = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.subscriber = ((Subscriber) in.readValue((Subscriber.class.getClassLoader())));
        this.paymentProviderType = ((String) in.readValue((String.class.getClassLoader())));
        this.marketingEmailOptIn = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.autoRenewal = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
    }

    public PurchaseSubscriptionRequest() {
    }

    /**
     * writeValue prefixes each value with a type tag, so a null Double, Boolean or subscriber
     * comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(planId);
        dest.writeValue(policyId);
        dest.writeValue(purchaseAmount);
        dest.writeValue(quotedPrice);
        dest.writeValue(totalPrice);
        dest.writeValue(currency);
        dest.writeValue(promoCode);
        dest.writeValue(selfPurchase);
        dest.writeValue(subscriber);
        dest.writeValue(paymentProviderType);
        dest.writeValue(marketingEmailOptIn);
        dest.writeValue(autoRenewal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
