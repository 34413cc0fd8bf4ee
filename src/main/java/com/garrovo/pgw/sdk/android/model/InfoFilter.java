/*
 * Carries a single token. toJson turns it into a JSON object with one "token" key, and the parcel
 * constructor and writeToParcel pass it between Android components.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class InfoFilter implements JsonSerializable<InfoFilter>, Parcelable {

    /**
     * Starts as an empty string, so a filter made with the no-argument constructor holds a
     * non-null token until setToken replaces it.
     */
    private String token = "";

    public static final Parcelable.Creator<InfoFilter> CREATOR = new Parcelable.Creator<InfoFilter>() {
        public InfoFilter createFromParcel(Parcel in) {
            return new InfoFilter(in);
        }

        public InfoFilter[] newArray(int size) {
            return new InfoFilter[size];
        }
    };

    public InfoFilter(Parcel in) {
        this.token = in.readString();
    }

    public InfoFilter() {
    }

    /**
     * If building the JSON throws, the exception is caught and an empty string is returned
     * instead.
     */
    public String toJson() {
        String json = "";
        try {
            final String JSON_TOKEN = "token";

            JsonWrapper w = new JsonWrapper();
            w.put(JSON_TOKEN, this.token);

            json = w.toString();
        } catch (Exception e) {

        }

        return json;
    }

    public InfoFilter fromJson(String json) {
        return null;
    }


    public int describeContents() {
        return 0;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
    }
}
