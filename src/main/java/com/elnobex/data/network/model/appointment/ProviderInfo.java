/*
 * Carries one provider's details as Gson maps them from the JSON keys named in @SerializedName,
 * and lets the object pass between Android components as a Parcelable. writeToParcel writes the
 * ten fields with writeValue in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order, so the two lists must change together. Most
 * fields have setters, but designation, consultSessionDuration and isSpecialist get their values
 * only from the full constructor, from Gson or from a parcel.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProviderInfo implements Parcelable {

    @SerializedName("providerId")
    @Expose
    private String providerId;

    @SerializedName("providerName")
    @Expose
    private String providerName;

    @SerializedName("providerType")
    @Expose
    private String providerType;

    @SerializedName("providerClinic")
    @Expose
    private String providerClinic;

    @SerializedName("providerImgUrl")
    @Expose
    private String providerImgUrl;

    @SerializedName("designation")
    @Expose
    private String designation;


    @SerializedName("specialistType")
    @Expose
    private String specialistType;

    /**
     * Primitive, so it reads as 0 when the JSON omits the key and can never hold null.
     */
    @SerializedName("consultSessionDuration")
    @Expose
    private long consultSessionDuration;

    @SerializedName("isSpecialist")
    @Expose
    private boolean isSpecialist;

    @SerializedName("country")
    @Expose
    private String country;

    public ProviderInfo(){

    }

    /**
     * Arguments map one to one, in declaration order, onto the ten fields; two adjacent String
     * arguments swapped at a call site still compile, so check positions when calling.
     */
    public ProviderInfo(String providerId, String providerName, String providerType, String providerClinic, String providerImgUrl,String designation,String specialistType,long consultSessionDuration,boolean isSpecialist,String country) {
        this.providerId = providerId;
        this.providerName = providerName;
        this.providerType = providerType;
        this.providerClinic = providerClinic;
        this.providerImgUrl = providerImgUrl;
        this.designation = designation;
        this.specialistType = specialistType;
        this.consultSessionDuration = consultSessionDuration;
        this.isSpecialist = isSpecialist;
        this.country = country;
    }



    /**
     * Each readValue consumes a type tag plus its value, so a skipped or reordered read shifts
     * every later field; for example, dropping the designation read would put the specialistType
     * text into designation.
     */
    protected ProviderInfo(Parcel in) {
        providerId = (String) in.readValue(String.class.getClassLoader());
        providerName = (String) in.readValue(String.class.getClassLoader());
        providerType = (String) in.readValue(String.class.getClassLoader());
        providerClinic = (String) in.readValue(String.class.getClassLoader());
        providerImgUrl = (String) in.readValue(String.class.getClassLoader());
        designation = (String) in.readValue(String.class.getClassLoader());
        specialistType = (String) in.readValue(String.class.getClassLoader());
        // The casts to long and boolean unbox the Long and Boolean that writeValue stored from the
        // primitives, which are never null, so this unboxing cannot meet a null.
        consultSessionDuration = (long) in.readValue(Long.class.getClassLoader());
        isSpecialist = (boolean) in.readValue(Boolean.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them;
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<ProviderInfo> CREATOR = new Creator<ProviderInfo>() {
        @Override
        public ProviderInfo createFromParcel(Parcel in) {
            return new ProviderInfo(in);
        }

        @Override
        public ProviderInfo[] newArray(int size) {
            return new ProviderInfo[size];
        }
    };

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getDesignation() {
        return designation;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getProviderClinic() {
        return providerClinic;
    }

    public void setProviderClinic(String providerClinic) {
        this.providerClinic = providerClinic;
    }

    public String getProviderImgUrl() {
        return providerImgUrl;
    }

    public void setProviderImgUrl(String providerImgUrl) {
        this.providerImgUrl = providerImgUrl;
    }

    public boolean isSpecialist() {
        return isSpecialist;
    }

    public String getSpecialistType() {
        return specialistType;
    }

    public long getConsultSessionDuration() {
        return consultSessionDuration;
    }

    public void setSpecialistType(String specialistType) {
        this.specialistType = specialistType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type, so null Strings come back as null and the long and
     * boolean are stored boxed; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(providerId);
        dest.writeValue(providerName);
        dest.writeValue(providerType);
        dest.writeValue(providerClinic);
        dest.writeValue(providerImgUrl);
        dest.writeValue(designation);
        dest.writeValue(specialistType);
        dest.writeValue(consultSessionDuration);
        dest.writeValue(isSpecialist);
        dest.writeValue(country);
    }
}
