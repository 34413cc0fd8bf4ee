/*
 * Holds payment option details parsed from a JSON response and passed between Android components
 * as a Parcelable. fromJson fills a new instance field by field, hands the nested provider object
 * to PaymentProvider.fromJson and the two arrays to JsonListParser, then sorts both lists. The
 * Parcel constructor and writeToParcel carry the same seven fields in one fixed order.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Class to hold the PaymentInfo entity
 */
public final class PaymentInfo implements JsonSerializable<PaymentInfo>, Parcelable {
    private String terms;
    private String promoUrl;
    private ArrayList<InstallmentPlan> installmentPlans;
    private ArrayList<PaymentCustomData> paymentCustomDatas;
    private PaymentProvider paymentProvider;
    private String learnMoreUrl;
    private boolean termsConsent;

    public PaymentInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in only one of the two places shifts every later read onto the wrong data.
     */
    public PaymentInfo(Parcel in) {
        terms = in.readString();
        promoUrl = in.readString();
        installmentPlans = in.createTypedArrayList(InstallmentPlan.CREATOR);
        paymentCustomDatas = in.createTypedArrayList(PaymentCustomData.CREATOR);
        paymentProvider = in.readParcelable(PaymentProvider.class.getClassLoader());
        learnMoreUrl = in.readString();
        // The consent flag travels as one byte, so any nonzero byte reads back as true.
        termsConsent = in.readByte() != 0;
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public String toJson() {
        return null;
    }

    @Override
    public PaymentInfo fromJson(String json) {
        // Parses into a new instance rather than this one, so the receiver's own fields are not
        // reassigned.
        PaymentInfo paymentInfo = new PaymentInfo();
        // Everything runs inside one try, so any parse failure is swallowed: fields assigned
        // before the failure keep their values and the rest stay null or false.
        try {
            JsonWrapper jsonObject = new JsonWrapper(json);
            // When parsing succeeds, missing string keys become empty strings rather than null.
            paymentInfo.terms = jsonObject.optString("terms", "");
            paymentInfo.promoUrl = jsonObject.optString("promoUrl", "");
            // The JSON key is "plans", not the field name; optJSONArray yields null when the key
            // is missing or not an array, and that null is passed on to JsonListParser.
            paymentInfo.installmentPlans = JsonListParser.toObjectList(jsonObject.optJSONArray("plans"), installmentPlans, InstallmentPlan.class);
            paymentInfo.paymentCustomDatas = JsonListParser.toObjectList(jsonObject.optJSONArray("customData"), paymentCustomDatas, PaymentCustomData.class);
            // optString returns a nested object as its JSON text, which PaymentProvider.fromJson
            // parses again. A missing key falls back to "{}", so the result is a provider with its
            // own defaults instead of null.
            paymentInfo.paymentProvider = new PaymentProvider().fromJson(jsonObject.optString("provider", "{}"));
            paymentInfo.learnMoreUrl = jsonObject.optString("learnMoreUrl", "");
            paymentInfo.termsConsent = jsonObject.optBoolean("termsConsent", false);

            // Sorting comes last, after every field is assigned, so an exception here (for example
            // from a null list) is caught and still leaves a fully populated object. The order
            // comes from the elements' own compareTo.
            Collections.sort(paymentInfo.installmentPlans);
            Collections.sort(paymentInfo.paymentCustomDatas);
        } catch (Exception e) {
            //no-op
        }
        return paymentInfo;
    }

    /**
     * Gets List of plans of type {@link InstallmentPlan}
     *
     * @return : ArrayList of plans, sorted when read from JSON
     * @see java.util.ArrayList
     */
    public ArrayList<InstallmentPlan> getInstallmentPlans() {
        // Returns the internal list itself, so a caller that modifies it changes this object.
        return installmentPlans;
    }

    /**
     * Gets the 'learn more' URL
     *
     * @return : a String
     */
    public String getLearnMoreUrl() {
        return learnMoreUrl;
    }

    public ArrayList<PaymentCustomData> getPaymentCustomDatas() {
        return paymentCustomDatas;
    }

    public PaymentProvider getPaymentProvider() {
        return paymentProvider;
    }

    public String getPromoUrl() {
        return promoUrl;
    }

    public String getTerms() {
        return terms;
    }

    /**
     * this method returns the terms consent flag
     *
     * @return boolean
     */
    public boolean isTermsConsent() {
        return termsConsent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terms);
        dest.writeString(promoUrl);
        dest.writeTypedList(installmentPlans);
        dest.writeTypedList(paymentCustomDatas);
        // writeParcelable records the provider's class name, and the Parcel constructor reads it
        // back with PaymentProvider's class loader.
        dest.writeParcelable(paymentProvider, flags);
        dest.writeString(learnMoreUrl);
        dest.writeByte((byte) (termsConsent ? 1 : 0));
    }
}
