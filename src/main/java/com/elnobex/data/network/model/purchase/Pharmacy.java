/*
 * Gson fills the vendor, address, contact and opening-hours strings and the two coordinates, and
 * the getters only read them. For Parcelable support each field is written with writeValue and
 * read back with readValue in one fixed order. The class travels alone, or inside Collection's
 * pharmacy list when that list is written.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A pharmacy or clinic where a purchase can be collected. */
public class Pharmacy implements Parcelable {

    @SerializedName("vendorId")
    @Expose
    private String vendorId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("blockNum")
    @Expose
    private String blockNum;

    @SerializedName("buildingName")
    @Expose
    private String buildingName;

    @SerializedName("streetName")
    @Expose
    private String streetName;

    @SerializedName("postalCode")
    @Expose
    private String postalCode;

    @SerializedName("openingHours")
    @Expose
    private String openingHours;

    @SerializedName("contactNum")
    @Expose
    private String contactNum;

    @SerializedName("contactNumExt")
    @Expose
    private String contactNumExt;

    /**
     * A primitive double, so a reply without "latitude" leaves 0.0; the same holds for longitude
     * below.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    public Pharmacy() {
    }

    /**
     * Reads the eleven values in the exact order writeToParcel writes them; the nine strings come
     * first, then latitude, then longitude.
     */
    protected Pharmacy(Parcel in) {
        vendorId = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        blockNum = (String) in.readValue(String.class.getClassLoader());
        buildingName = (String) in.readValue(String.class.getClassLoader());
        streetName = (String) in.readValue(String.class.getClassLoader());
        postalCode = (String) in.readValue(String.class.getClassLoader());
        openingHours = (String) in.readValue(String.class.getClassLoader());
        contactNum = (String) in.readValue(String.class.getClassLoader());
        contactNumExt = (String) in.readValue(String.class.getClassLoader());
        // writeValue boxed the primitive as a Double, so it comes back as a Double; a null falls
        // back to 0 instead of failing while unboxing. For example, 1.3521 written as a Double is
        // read back as 1.3521.
        Double latitudeValue = (Double) in.readValue(Double.class.getClassLoader());
        latitude = latitudeValue != null ? latitudeValue : 0;
        Double longitudeValue = (Double) in.readValue(Double.class.getClassLoader());
        longitude = longitudeValue != null ? longitudeValue : 0;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getName() {
        return name;
    }

    public String getBlockNum() {
        return blockNum;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getContactNum() {
        return contactNum;
    }

    public String getContactNumExt() {
        return contactNumExt;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(vendorId);
        dest.writeValue(name);
        dest.writeValue(blockNum);
        dest.writeValue(buildingName);
        dest.writeValue(streetName);
        dest.writeValue(postalCode);
        dest.writeValue(openingHours);
        dest.writeValue(contactNum);
        dest.writeValue(contactNumExt);
        // Boxes each primitive coordinate to a Double, which the constructor reads back and
        // unboxes.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field to rebuild a Pharmacy from a parcel, including each element of
     * Collection's pharmacy list when readValue restores it.
     */
    public static final Creator<Pharmacy> CREATOR = new Creator<Pharmacy>() {
        @Override
        public Pharmacy createFromParcel(Parcel in) {
            return new Pharmacy(in);
        }

        @Override
        public Pharmacy[] newArray(int size) {
            return new Pharmacy[size];
        }
    };
}
