/*
 * Holds a list of SystemLocale entries taken from the "locale" array of a JSON object or from a
 * Parcel. fromJson hands that array and the SystemLocale class to JsonListParser.parseList and
 * stores the returned list in a new instance. Parcel transfer uses the typed-list pair
 * writeTypedList and createTypedArrayList.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;

public final class SystemInitialization implements JsonSerializable<SystemInitialization>, Parcelable {
    public static final Parcelable.Creator<SystemInitialization> CREATOR = new Parcelable.Creator<SystemInitialization>() {
        @Override
        public SystemInitialization createFromParcel(Parcel in) {
            return new SystemInitialization(in);
        }

        @Override
        public SystemInitialization[] newArray(int size) {
            return new SystemInitialization[size];
        }
    };
    private ArrayList<SystemLocale> locales;

    public SystemInitialization() {
    }

    public SystemInitialization(Parcel in) {
        // Pairs with writeTypedList and rebuilds each element through SystemLocale.CREATOR. A null
        // list written there comes back as null.
        locales = in.createTypedArrayList(SystemLocale.CREATOR);
    }

    @Override
    public SystemInitialization fromJson(String jsonString) {
        SystemInitialization systemInitialization = new SystemInitialization();
        try {
            JsonWrapper json = new JsonWrapper(jsonString);
            // The JSON key is the singular "locale", though the field and getter are plural. If
            // anything here throws, locales stays null.
            systemInitialization.locales = JsonListParser.parseList(json.optJSONArray("locale"), locales, SystemLocale.class);
        } catch (Exception e) {
        }
        return systemInitialization;
    }

    // Not serialized back to JSON.
    @Override
    public final String toJson() {
        return null;
    }

    public ArrayList<SystemLocale> getLocales() {
        return locales;
    }

    ///////////// Parcel Methods /////////////

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(locales);
    }
}
