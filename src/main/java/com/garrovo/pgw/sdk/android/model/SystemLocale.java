/*
 * Holds one locale's code, name and icon URL as three strings, built from a JSON object or from a
 * Parcel. fromJson fills a new instance, using "" as the default for each key.
 * SystemInitialization keeps a list of these objects, and its Parcel path recreates each one
 * through CREATOR.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class SystemLocale implements JsonSerializable<SystemLocale>, Parcelable {
    public static final Parcelable.Creator<SystemLocale> CREATOR = new Parcelable.Creator<SystemLocale>() {
        @Override
        public SystemLocale createFromParcel(Parcel in) {
            return new SystemLocale(in);
        }

        @Override
        public SystemLocale[] newArray(int size) {
            return new SystemLocale[size];
        }
    };
    private String code;
    private String name;
    private String iconUrl;

    public SystemLocale() {
    }

    /**
     * Reads code, name and iconUrl in the order writeToParcel writes them. A change to either
     * method must be mirrored in the other, or every element of a parceled list is misread.
     */
    public SystemLocale(Parcel in) {
        code = in.readString();
        name = in.readString();
        iconUrl = in.readString();
    }

    @Override
    public SystemLocale fromJson(String jsonString) {
        SystemLocale systemLocale = new SystemLocale();
        try {
            JsonWrapper json = new JsonWrapper(jsonString);
            // For {"code":"en"} this gives code "en", with name and iconUrl both "".
            systemLocale.code = json.optString("code", "");
            systemLocale.name = json.optString("name", "");
            systemLocale.iconUrl = json.optString("iconUrl", "");
        } catch (Exception e) {
        }
        return systemLocale;
    }

    // Not serialized back to JSON.
    @Override
    public final String toJson() {
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    ///////////// Parcel Methods /////////////

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(iconUrl);
    }
}
