/*
 * Describes the delivery option: price, description, delivery period, available days, time slots,
 * time zone and supported cities, read from JSON by Gson and parcelled for Android. writeToParcel
 * and the Parcel constructor must list the seven fields in the same order, because a Parcel
 * carries no field names. Lists go through writeList and readArrayList, and single values through
 * writeValue and readValue.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Delivery implements Parcelable {

    public Delivery() {
    }

    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("deliveryPeriod")
    @Expose
    private Integer deliveryPeriod;
    /**
     * Stays null, not empty, when the JSON lacks the key, so callers of these list getters must
     * allow for null.
     */
    @SerializedName("availableDays")
    @Expose
    private List<String> availableDays = null;
    @SerializedName("deliverySlots")
    @Expose
    private List<DeliverySlot> deliverySlots = null;
    @SerializedName("currentTimeZone")
    @Expose
    private String currentTimeZone;
    @SerializedName("supportedCities")
    @Expose
    private List<String> supportedCities = null;


    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDeliveryPeriod() {
        return deliveryPeriod;
    }

    public void setDeliveryPeriod(Integer deliveryPeriod) {
        this.deliveryPeriod = deliveryPeriod;
    }

    public List<String> getAvailableDays() {
        return availableDays;
    }

    public void setAvailableDays(List<String> availableDays) {
        this.availableDays = availableDays;
    }

    public List<DeliverySlot> getDeliverySlots() {
        return deliverySlots;
    }

    public void setDeliverySlots(List<DeliverySlot> deliverySlots) {
        this.deliverySlots = deliverySlots;
    }

    public void setCurrentTimeZone(String currentTimeZone) {
        this.currentTimeZone = currentTimeZone;
    }

    public String getCurrentTimeZone() {
        return currentTimeZone;
    }

    public void setSupportedCities(List<String> supportedCities) {
        this.supportedCities = supportedCities;
    }

    public List<String> getSupportedCities() {
        return supportedCities;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields, null ones included, must stay in this order. A new field must be added at the
        // same place in the Parcel constructor, or later values are read into the wrong fields.
        dest.writeValue(price);
        dest.writeValue(description);
        dest.writeValue(deliveryPeriod);
        dest.writeList(availableDays);
        // writeList writes each DeliverySlot through writeValue as a Parcelable. A null list is
        // written as a marker and read back as null.
        dest.writeList(deliverySlots);
        dest.writeValue(currentTimeZone);
        dest.writeList(supportedCities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected Delivery(Parcel in) {
        price = (Double) in.readValue(Double.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        deliveryPeriod = (Integer) in.readValue(Integer.class.getClassLoader());
        availableDays = in.readArrayList(String.class.getClassLoader());
        // The DeliverySlot class loader lets readArrayList find the slot CREATOR. The result is an
        // unchecked ArrayList, which is why the constructor suppresses that warning.
        deliverySlots = in.readArrayList(DeliverySlot.class.getClassLoader());
        currentTimeZone = (String) in.readValue(String.class.getClassLoader());
        supportedCities = in.readArrayList(String.class.getClassLoader());
    }

    public static final Parcelable.Creator<Delivery> CREATOR = new Parcelable.Creator<Delivery>() {
        @Override
        public Delivery createFromParcel(Parcel source) {
            return new Delivery(source);
        }

        @Override
        public Delivery[] newArray(int size) {
            return new Delivery[size];
        }
    };
}
