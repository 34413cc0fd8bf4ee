/*
 * Holds one language code and name. Gson fills them from the langCode and langName keys, and
 * screens pass the object as a Parcelable.
 */
package com.elnobex.language;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One language the backend offers (code such as "en", "th", "vi", and its name).
 */
public class AvailableLanguage implements Parcelable {

    @SerializedName("langCode")
    @Expose
    private String langCode;

    @SerializedName("langName")
    @Expose
    private String langName;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing either order would
     * swap code and name.
     */
    protected AvailableLanguage(Parcel in) {
        langCode = in.readString();
        langName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(langCode);
        dest.writeString(langName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<AvailableLanguage> CREATOR = new Creator<AvailableLanguage>() {
        @Override
        public AvailableLanguage createFromParcel(Parcel in) {
            return new AvailableLanguage(in);
        }

        @Override
        public AvailableLanguage[] newArray(int size) {
            return new AvailableLanguage[size];
        }
    };

    public String getLangCode() {
        return langCode;
    }

    public String getLangName() {
        return langName;
    }
}
