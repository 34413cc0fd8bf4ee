/*
 * Base type for merchant models that keeps the id, name and country code, fills them from the
 * gateway's JSON, and writes them to and reads them from a Parcel in one fixed order.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/** The merchant fields the gateway sends under "merchantDetails": id, name and country code. */
public abstract class BaseMerchantInfo implements Parcelable {
    private String id;
    private String name;
    private String countryCode;

    protected BaseMerchantInfo() {
    }

    /**
     * The read order (id, name, countryCode) must match writeToParcel exactly, or the fields swap.
     */
    protected BaseMerchantInfo(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.countryCode = source.readString();
    }

    /** A missing key becomes "". */
    public static void fillFromJson(JsonWrapper json, BaseMerchantInfo info) {
        // Writes into the instance passed in instead of creating one, so a subclass's parser can
        // fill the base part of its own object.
        info.id = json.optString("id", "");
        info.name = json.optString("name", "");
        info.countryCode = json.optString("countryCode", "");
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getCountryCode() { return countryCode; }

    /**
     * Subclasses that add fields must call this first and then write their own, to match the order
     * their Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(countryCode);
    }
}
