/*
 * Holds a pickup location parsed by Gson, with a nested Address, and carries it between Android
 * components as a Parcelable. Fields are public and are read or written directly. The selected
 * flag is transient, so Gson neither reads nor writes it. writeToParcel and the Parcel constructor
 * do carry it, so a selection survives passing the object through a Bundle or Intent. Reading and
 * writing must follow the same order: six strings, the tag list, the Address, then the selected
 * byte.
 */
package com.elnobex.data.network.model.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A clinic or pharmacy where an order can be collected. */
public class Location implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("siteURL")
    @Expose
    public String siteURL;

    @SerializedName("logoImgUrl")
    @Expose
    public String logoImgUrl;

    @SerializedName("tags")
    @Expose
    public List<String> tags;

    @SerializedName("address")
    @Expose
    public Address address;

    /** Set when the user picks this location in a list; not sent by the backend. */
    private transient boolean selected;

    /**
     * Used by Gson; selected starts false.
     */
    public Location() {
    }

    protected Location(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        siteURL = in.readString();
        logoImgUrl = in.readString();
        // createStringArrayList returns null when a null list was written, so tags can stay null.
        tags = in.createStringArrayList();
        // Needs the Address class loader to find Address.CREATOR. The result is null when no
        // address was written.
        address = in.readParcelable(Address.class.getClassLoader());
        // One byte stands for the boolean; any non-zero value means selected.
        selected = in.readByte() != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Where the location is, as text and as coordinates (strings), and its opening hours (HTML). */
    public static class Address implements Parcelable {
        @SerializedName("shortAddress")
        @Expose
        public String shortAddress;

        @SerializedName("longAddress")
        @Expose
        public String longAddress;

        @SerializedName("openingHours")
        @Expose
        public String openingHours;

        @SerializedName("latitude")
        @Expose
        public String latitude;

        @SerializedName("longitude")
        @Expose
        public String longitude;

        public Address() {
        }

        /**
         * Reads five strings in the order writeToParcel below writes them.
         */
        protected Address(Parcel in) {
            shortAddress = in.readString();
            longAddress = in.readString();
            openingHours = in.readString();
            latitude = in.readString();
            longitude = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shortAddress);
            dest.writeString(longAddress);
            dest.writeString(openingHours);
            dest.writeString(latitude);
            dest.writeString(longitude);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by readParcelable in the Location constructor to rebuild the nested address.
         */
        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(siteURL);
        dest.writeString(logoImgUrl);
        // A null list is written with a length of -1, which createStringArrayList turns back into
        // null.
        dest.writeStringList(tags);
        // Writes the class name and then the Address fields, or a null marker when address is
        // null.
        dest.writeParcelable(address, flags);
        // Stored as 1 or 0 and read back by the != 0 test in the constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by name to rebuild Location objects from a Parcel.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
