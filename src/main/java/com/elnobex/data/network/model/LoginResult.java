/*
 * Gson fills this Serializable result with the user's uuid, roles, badges, pricing, startup screen
 * and message, support and payment settings, consult durations, wallet and user group. The nested
 * BadgesModel, ConsultDuration, Wallet and UserGroup objects come from their own JSON objects.
 * Java serialization of a LoginResult needs each non-null one of them to be Serializable.
 */
package com.elnobex.data.network.model;

import com.elnobex.data.network.model.wallet.Wallet;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class LoginResult implements Serializable{


    @SerializedName("uuid")
    @Expose
    public String uuid;
    @SerializedName("badges")
    @Expose
    public BadgesModel badges;

    @SerializedName("pricingCurrency")
    @Expose
    public String pricingCurrency;

    /**
     * Both list fields start null and stay null when their keys are absent, so iteration needs a
     * null check.
     */
    @SerializedName("roles")
    @Expose
    public List<String> roles = null;
    @SerializedName("consultId")
    @Expose
    public String consultId;
    @SerializedName("updatedProfile")
    @Expose
    public String updatedProfile;
    /**
     * pricing maps each string key in the JSON object to a Double. A key missing from the JSON has
     * no entry, and get returns null for it.
     */
    @SerializedName("pricing")
    @Expose
    public HashMap<String, Double> pricing;
    @SerializedName("startupScreen")
    @Expose
    public String startupScreen;

    @SerializedName("startupMessage")
    @Expose
    public String startupMessage;


    @SerializedName("mixpanelEnabled")
    @Expose
    public boolean mixpanelEnabled;

    @SerializedName("deliveryTimeStart")
    @Expose
    public String deliveryTimeStart;

    @SerializedName("languageCode")
    @Expose
    public String languageCode;

    @SerializedName("showConsent")
    @Expose
    public boolean showConsent;

    @SerializedName("userLocation")
    @Expose
    public String userLocation;

    @SerializedName("supportEmail")
    @Expose
    public String supportEmail;

    @SerializedName("supportedPaymentMethods")
    @Expose
    public List<String> supportedPaymentMethods = null;

    @SerializedName("isDependentPresent")
    @Expose
    public boolean isDependentPresent;

    @SerializedName("profileUpdated")
    @Expose
    public boolean profileUpdated;

    @SerializedName("consultDuration")
    @Expose
    public ConsultDuration consultDuration;

    @SerializedName("wallet")
    @Expose
    public Wallet wallet;

    @SerializedName("userGroup")
    @Expose
    public UserGroup userGroup;

    @SerializedName("showSpecialist")
    @Expose
    public boolean showSpecialist;

}
