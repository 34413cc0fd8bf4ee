/*
 * Has no fields, so its Parcelable support writes and reads nothing; the empty parcel constructor
 * and the empty writeToParcel stay matched only while both stay empty.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The appointment option of a delivery choice; the app reads none of its fields. */
public class Appointment implements Parcelable {

    public Appointment() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; any field given to one of them needs a
     * matching step in the other, in the same order.
     */
    protected Appointment(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };
}
