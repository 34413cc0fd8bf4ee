/*
 * Carries a cross-border advisor's profile. Gson fills it from JSON, and it is passed between
 * Android components as a Parcelable. The constructor that takes a Parcel and writeToParcel move
 * the ten string fields in one fixed order, and CREATOR ties the two together so the platform can
 * rebuild an instance. There are no setters.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The local advisor of a cross-border appointment. */
public class AdvisorInfo implements Parcelable {

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    /**
     * Sent as its own key; nothing here joins firstName and lastName to make it.
     */
    @SerializedName("fullName")
    @Expose
    private String fullName;

    @SerializedName("clinicName")
    @Expose
    private String clinicName;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("countryName")
    @Expose
    private String countryName;

    @SerializedName("designation")
    @Expose
    private String designation;

    @SerializedName("providerType")
    @Expose
    private String providerType;

    @SerializedName("specialty")
    @Expose
    private String specialty;

    @SerializedName("profilePicUrl")
    @Expose
    private String profilePicUrl;

    /**
     * Gson calls this no-arg constructor when it is present, and every field stays null until the
     * JSON fills it.
     */
    public AdvisorInfo() {
    }

    /**
     * Reads back in the exact order writeToParcel writes. readValue returns null for a value
     * written as null, so absent names survive a round trip.
     */
    protected AdvisorInfo(Parcel in) {
        firstName = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        fullName = (String) in.readValue(String.class.getClassLoader());
        clinicName = (String) in.readValue(String.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        countryName = (String) in.readValue(String.class.getClassLoader());
        designation = (String) in.readValue(String.class.getClassLoader());
        providerType = (String) in.readValue(String.class.getClassLoader());
        specialty = (String) in.readValue(String.class.getClassLoader());
        profilePicUrl = (String) in.readValue(String.class.getClassLoader());
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag before the string, which is how nulls are kept. Adding
        // a field means writing it here and reading it in the constructor at the same position;
        // otherwise every later field shifts.
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(fullName);
        dest.writeValue(clinicName);
        dest.writeValue(country);
        dest.writeValue(countryName);
        dest.writeValue(designation);
        dest.writeValue(providerType);
        dest.writeValue(specialty);
        dest.writeValue(profilePicUrl);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild advisors, singly or as arrays,
     * from a Parcel.
     */
    public static final Creator<AdvisorInfo> CREATOR = new Creator<AdvisorInfo>() {
        @Override
        public AdvisorInfo createFromParcel(Parcel in) {
            return new AdvisorInfo(in);
        }

        @Override
        public AdvisorInfo[] newArray(int size) {
            return new AdvisorInfo[size];
        }
    };
}
