/*
 * Holds language settings returned as JSON: a location, the current language code, a Mixpanel flag
 * and the list of available languages, and passes them between screens as a Parcelable.
 * LanguageSelectorActivity reads it from the "lang_body" extra, seeds its adapter with
 * getAvailableLanguages and marks getCurrentLanguage as selected. The parcel order is location,
 * currentLanguage, the flag, then the list, and both the constructor and writeToParcel must keep
 * it.
 */
package com.elnobex.language;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageResponse implements Parcelable {

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("currentLanguage")
    @Expose
    private String currentLanguage;

    @SerializedName("mixpanelEnabled")
    @Expose
    private boolean mixpanelEnabled;

    @SerializedName("availableLanguages")
    @Expose
    private List<AvailableLanguage> availableLanguages = null;

    protected LanguageResponse(Parcel in) {
        location = in.readString();
        currentLanguage = in.readString();
        // writeValue boxed the primitive, so the value read back is cast to Boolean and unboxed.
        mixpanelEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Elements are rebuilt by AvailableLanguage.CREATOR; a list written as null stays null.
        availableLanguages = in.createTypedArrayList(AvailableLanguage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeString(currentLanguage);
        dest.writeValue(mixpanelEnabled);
        dest.writeTypedList(availableLanguages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LanguageResponse> CREATOR = new Creator<LanguageResponse>() {
        @Override
        public LanguageResponse createFromParcel(Parcel in) {
            return new LanguageResponse(in);
        }

        @Override
        public LanguageResponse[] newArray(int size) {
            return new LanguageResponse[size];
        }
    };

    public LanguageResponse() {
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public List<AvailableLanguage> getAvailableLanguages() {
        return availableLanguages;
    }

    public void setAvailableLanguages(List<AvailableLanguage> availableLanguages) {
        this.availableLanguages = availableLanguages;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns false when the JSON had no mixpanelEnabled key, since the field is primitive.
     */
    public boolean isMixpanelEnabled() {
        return mixpanelEnabled;
    }
}
