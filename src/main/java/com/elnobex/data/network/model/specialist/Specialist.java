/*
 * Gson fills the profile text, price, availability and favourite flag from JSON, and the class is
 * Serializable so a whole specialist can be serialized as one object. Only favourite and selected
 * can change after parsing. consultSessionDuration is typed Object, so its runtime type is
 * whatever Gson builds for the JSON value.
 */
package com.elnobex.data.network.model.specialist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A specialist doctor as listed for booking. */
public class Specialist implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("clinicId")
    @Expose
    private String clinicId;

    @SerializedName("salutation")
    @Expose
    private String salutation;

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("clinic")
    @Expose
    private String clinic;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("profile")
    @Expose
    private String profile;

    @SerializedName("yearsOfExperience")
    @Expose
    private String yearsOfExperience;

    @SerializedName("languages")
    @Expose
    private String languages;

    @SerializedName("education")
    @Expose
    private String education;

    @SerializedName("certificates")
    @Expose
    private String certificates;

    @SerializedName("affiliations")
    @Expose
    private String affiliations;

    @SerializedName("awards")
    @Expose
    private String awards;

    /**
     * Primitive, so a reply without "price" leaves 0.0; availability below likewise leaves 0.
     */
    @SerializedName("price")
    @Expose
    private double price;

    @SerializedName("availability")
    @Expose
    private long availability;

    /**
     * Gson picks the type from the JSON value, for example a Double 30.0 for the number 30, a
     * String for text, or a map for an object.
     */
    @SerializedName("consultSessionDuration")
    @Expose
    private Object consultSessionDuration;

    @SerializedName("favourite")
    @Expose
    private boolean favourite;

    public String getId() {
        return id;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getType() {
        return type;
    }

    public String getClinic() {
        return clinic;
    }

    public String getImage() {
        return image;
    }

    public String getProfile() {
        return profile;
    }

    public String getYearsOfExperience() {
        return yearsOfExperience;
    }

    public String getLanguages() {
        return languages;
    }

    public String getEducation() {
        return education;
    }

    public String getCertificates() {
        return certificates;
    }

    public String getAffiliations() {
        return affiliations;
    }

    public String getAwards() {
        return awards;
    }

    public double getPrice() {
        return price;
    }

    public long getAvailability() {
        return availability;
    }

    /**
     * Callers must check the runtime type before casting the returned value.
     */
    public Object getConsultSessionDuration() {
        return consultSessionDuration;
    }

    public boolean getFavourite() {
        return favourite;
    }

    /**
     * Changes only this parsed copy; any later parse of the backend reply brings the backend's
     * value back.
     */
    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /** Set when the user expands this specialist in a list; not sent by the backend. */
    private transient boolean selected;

    /**
     * selected is transient, so Java serialization skips it and Gson also skips it by default; any
     * deserialized copy starts with false.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
