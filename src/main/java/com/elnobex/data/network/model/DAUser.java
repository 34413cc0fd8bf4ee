/*
 * Gson-mapped user profile with name, birth date, contact, identity document, picture, language,
 * referral and emergency-contact fields. It implements neither Serializable nor Parcelable and
 * contains no methods.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class DAUser {

    @SerializedName("firstName")
    @Expose
    public String firstName;

    @SerializedName("lastName")
    @Expose
    public String lastName;

    @SerializedName("dob")
    @Expose
    public String dob;

    @SerializedName("gender")
    @Expose
    public String gender;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("otp")
    @Expose
    public String otp;

    @SerializedName("nationality")
    @Expose
    public String nationality;

    @SerializedName("maritialStatus")
    @Expose
    public String maritialStatus;

    /**
     * address takes a JSON object as a key-to-string map. Its keys are not fixed by this class,
     * and a missing address key leaves the field null.
     */
    @SerializedName("address")
    @Expose
    public HashMap<String, String> address;

    @SerializedName("occupation")
    @Expose
    public String occupation;

    @SerializedName("phoneNumber")
    @Expose
    public String phoneNumber;

    @SerializedName("idImg")
    @Expose
    public String idImg;

    @SerializedName("idNumber")
    @Expose
    public String idNumber;

    @SerializedName("idType")
    @Expose
    public String idType;

    @SerializedName("profilePic")
    @Expose
    public String profilePic;


    /**
     * The boolean fields in this class are primitives, so an absent key leaves false rather than
     * null.
     */
    @SerializedName("genderDefault")
    @Expose
    public boolean genderDefault;

    @SerializedName("preferredLanguage")
    @Expose
    public String preferredLanguage;

    @SerializedName("profileUpdated")
    @Expose
    public boolean profileUpdated;

    @SerializedName("salutation")
    @Expose
    public String salutation;

    /**
     * The Java field name emergencyContactDetails differs from its JSON key emergencyContact; the
     * SerializedName annotation, not the field name, decides the mapping.
     */
    @SerializedName("emergencyContact")
    @Expose
    public EmergencyContactDetails emergencyContactDetails;

    @SerializedName("profilePicUrl")
    @Expose
    public String profilePicUrl;

    @SerializedName("referralCode")
    @Expose
    public ReferralCode referralCode;

    @SerializedName("profileUpdatedForMarketplace")
    @Expose
    public boolean profileUpdatedForMarketplace;

}
