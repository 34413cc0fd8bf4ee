/*
 * Holds a translator's profile as Gson maps it from JSON, keeping several fields typed Object so
 * that any JSON shape the server sends is stored as parsed, and passes it between Android
 * components as a Parcelable. writeToParcel emits all seventeen fields with writeValue, and the
 * protected Parcel constructor, used by CREATOR, reads them back in the same sequence. That
 * sequence differs from the declaration order, because profilePicUrl and userId are written after
 * lastName, so any change must be made in both methods at matching positions. Every field has a
 * getter and a setter and may be null.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * With no no-argument constructor, Gson creates instances without running any constructor, so
 * field initializers added here would not apply to parsed objects.
 */
public class TranslatorInfo implements Parcelable {

    @SerializedName("salutation")
    @Expose
    private String salutation;

    @SerializedName("gender")
    @Expose
    private String gender;

    /**
     * Typed Object, so Gson stores a JSON string as a String, a number as a Double, an object as a
     * Map and an array as a List; callers must check the runtime type before casting.
     */
    @SerializedName("specialty")
    @Expose
    private Object specialty;



    @SerializedName("providerType")
    @Expose
    private Object providerType;

    @SerializedName("designation")
    @Expose
    private Object designation;

    @SerializedName("clinicId")
    @Expose
    private Object clinicId;

    @SerializedName("clinicName")
    @Expose
    private Object clinicName;
    @SerializedName("profilePicUrl")
    @Expose
    private String profilePicUrl;

    /**
     * Integer rather than int, so a missing or null key leaves null; a non-integral number such as
     * 12.5 makes Gson's parsing fail.
     */
    @SerializedName("userId")
    @Expose
    private Integer userId;


    @SerializedName("idImg")
    @Expose
    private Object idImg;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("note")
    @Expose
    private Object note;

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("consultSessionDuration")
    @Expose
    private Integer consultSessionDuration;

    @SerializedName("countryName")
    @Expose
    private String countryName;

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Object getSpecialty() {
        return specialty;
    }

    public void setSpecialty(Object specialty) {
        this.specialty = specialty;
    }

    public Object getProviderType() {
        return providerType;
    }

    public void setProviderType(Object providerType) {
        this.providerType = providerType;
    }

    public Object getDesignation() {
        return designation;
    }

    public void setDesignation(Object designation) {
        this.designation = designation;
    }

    public Object getClinicId() {
        return clinicId;
    }

    public void setClinicId(Object clinicId) {
        this.clinicId = clinicId;
    }

    public Object getClinicName() {
        return clinicName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setClinicName(Object clinicName) {
        this.clinicName = clinicName;
    }

    public Object getIdImg() {
        return idImg;
    }

    public void setIdImg(Object idImg) {
        this.idImg = idImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getNote() {
        return note;
    }

    public void setNote(Object note) {
        this.note = note;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returns null when the JSON omitted the value, so unboxing the result into an int needs a
     * null check first.
     */
    public Integer getConsultSessionDuration() {
        return consultSessionDuration;
    }

    public void setConsultSessionDuration(Integer consultSessionDuration) {
        this.consultSessionDuration = consultSessionDuration;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue picks a tag from each Object field's runtime type, so the String, Double, Map or
     * List values Gson produced are each stored in their own form; a Map comes back from readValue
     * as a HashMap and a List as an ArrayList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(salutation);
        dest.writeValue(gender);
        dest.writeValue(specialty);
        dest.writeValue(providerType);
        dest.writeValue(designation);
        dest.writeValue(clinicId);
        dest.writeValue(clinicName);
        dest.writeValue(idImg);
        dest.writeValue(description);
        dest.writeValue(note);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(profilePicUrl);
        dest.writeValue(userId);
        dest.writeValue(country);
        dest.writeValue(consultSessionDuration);
        dest.writeValue(countryName);
    }

    /**
     * The Object fields are read with this class's class loader, which matters only when a value
     * is Parcelable or Serializable; Strings, numbers, maps and lists come back without it.
     */
    protected TranslatorInfo(Parcel in) {
        salutation = (String) in.readValue(String.class.getClassLoader());
        gender = (String) in.readValue(String.class.getClassLoader());
        specialty = in.readValue(TranslatorInfo.class.getClassLoader());
        providerType = in.readValue(TranslatorInfo.class.getClassLoader());
        designation = in.readValue(TranslatorInfo.class.getClassLoader());
        clinicId = in.readValue(TranslatorInfo.class.getClassLoader());
        clinicName = in.readValue(TranslatorInfo.class.getClassLoader());
        idImg = in.readValue(DoctorInfo.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        note = in.readValue(TranslatorInfo.class.getClassLoader());
        firstName = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        profilePicUrl = (String) in.readValue(String.class.getClassLoader());
        // Casting a null from readValue to Integer yields null, so a missing userId survives the
        // round trip instead of throwing.
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        consultSessionDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        countryName = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Lets the Parcelable machinery rebuild instances through the protected Parcel constructor and
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<TranslatorInfo> CREATOR = new Parcelable.Creator<TranslatorInfo>() {
        @Override
        public TranslatorInfo createFromParcel(Parcel in) {
            return new TranslatorInfo(in);
        }

        @Override
        public TranslatorInfo[] newArray(int size) {
            return new TranslatorInfo[size];
        }
    };
}
