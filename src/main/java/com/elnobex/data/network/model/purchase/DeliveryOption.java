/*
 * Groups the delivery, collection and appointment choices from one JSON object and parcels all
 * three as nested values. Each may be null, for example when the JSON lacks its key, and comes
 * back null from the Parcel.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryOption implements Parcelable {

    public DeliveryOption() {

    }

    @SerializedName("delivery")
    @Expose
    private Delivery delivery;
    /**
     * Collection here is the type from this package, not java.util.Collection, which is not
     * imported.
     */
    @SerializedName("collection")
    @Expose
    private Collection collection;
    @SerializedName("appointment")
    @Expose
    private Appointment appointment;

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records each object's type before it, so the Parcel constructor must read the
        // three in this same order, each with its own class's loader.
        dest.writeValue(delivery);
        dest.writeValue(collection);
        dest.writeValue(appointment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected DeliveryOption(Parcel in) {
        // The cast holds only if the first value written was a Delivery or null. Reordering the
        // writes would throw ClassCastException here.
        delivery = (Delivery) in.readValue(Delivery.class.getClassLoader());
        collection = (Collection) in.readValue(Collection.class.getClassLoader());
        appointment = (Appointment) in.readValue(Appointment.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeliveryOption> CREATOR = new Parcelable.Creator<DeliveryOption>() {
        @Override
        public DeliveryOption createFromParcel(Parcel source) {
            return new DeliveryOption(source);
        }

        @Override
        public DeliveryOption[] newArray(int size) {
            return new DeliveryOption[size];
        }
    };
}
