/*
 * Models one entry of the dependent list: an id, a name, a nullable profile-updated flag, and
 * nested Pricing and UserGroup objects that Gson fills from JSON. The class is Serializable, and
 * it also has a Parcel constructor with CREATOR and a writeToParcel method that write and read the
 * five fields with writeValue in one shared order.
 */
package com.elnobex.data.network.model.dependant;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DependentStartup implements Serializable {

    @SerializedName("dependentUserId")
    @Expose
    private String dependentUserId;
    @SerializedName("dependentName")
    @Expose
    private String dependentName;
    @SerializedName("isProfileUpdated")
    @Expose
    private Boolean isProfileUpdated;
    @SerializedName("pricing")
    @Expose
    private Pricing pricing;
    @SerializedName("userGroup")
    @Expose
    private UserGroup userGroup;

    /**
     * Each readValue must line up with a writeValue in writeToParcel. Because Pricing is
     * Serializable, writeValue stores pricing through Java serialization, and readValue hands back
     * a newly deserialized Pricing.
     */
    protected DependentStartup(Parcel in) {
        dependentUserId = (String) in.readValue(String.class.getClassLoader());
        dependentName = (String) in.readValue(String.class.getClassLoader());
        isProfileUpdated = (Boolean) in.readValue(Boolean.class.getClassLoader());
        pricing = (Pricing) in.readValue(Pricing.class.getClassLoader());
        userGroup = (UserGroup) in.readValue(UserGroup.class.getClassLoader());
    }

    public static final Parcelable.Creator<DependentStartup> CREATOR = new Parcelable.Creator<DependentStartup>() {
        @Override
        public DependentStartup createFromParcel(Parcel in) {
            return new DependentStartup(in);
        }

        @Override
        public DependentStartup[] newArray(int size) {
            return new DependentStartup[size];
        }
    };

    /**
     * Sets only the name and leaves id, flag, pricing and user group null until a setter or Gson
     * fills them.
     */
    public DependentStartup(String dependentName) {
        this.dependentName = dependentName;
    }

    public DependentStartup() {
    }

    public String getDependentUserId() {
        return dependentUserId;
    }

    public void setDependentUserId(String dependentUserId) {
        this.dependentUserId = dependentUserId;
    }

    public String getDependentName() {
        return dependentName;
    }

    public void setDependentName(String dependentName) {
        this.dependentName = dependentName;
    }

    /**
     * Boolean rather than boolean, so this returns null when the JSON omits the key; unboxing it
     * straight into a boolean throws NullPointerException.
     */
    public Boolean getIsProfileUpdated() {
        return isProfileUpdated;
    }

    public void setIsProfileUpdated(Boolean isProfileUpdated) {
        this.isProfileUpdated = isProfileUpdated;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public void setPricing(Pricing pricing) {
        this.pricing = pricing;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(dependentUserId);
        dest.writeValue(dependentName);
        dest.writeValue(isProfileUpdated);
        dest.writeValue(pricing);
        dest.writeValue(userGroup);
    }

}
