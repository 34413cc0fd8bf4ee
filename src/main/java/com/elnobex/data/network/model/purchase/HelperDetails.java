/*
 * Holds a helper's name, fin, dob, due date and nationality as JSON strings and parcels them in a
 * fixed order.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HelperDetails implements Parcelable {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("fin")
    @Expose
    public String fin;

    @SerializedName("dob")
    @Expose
    public String dob;

    /**
     * Kept as a String, so its date format is whatever the JSON sends. Nothing here parses it.
     */
    @SerializedName("dueDate")
    @Expose
    public String dueDate;

    @SerializedName("nationality")
    @Expose
    public String nationality;

    /**
     * Gson can use this no-argument constructor. Every field stays null until set.
     */
    public HelperDetails() {
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All five fields are Strings, so swapping two writes or two reads would not fail but
        // would silently move values between fields. Keep this order matched with the Parcel
        // constructor.
        dest.writeValue(name);
        dest.writeValue(fin);
        dest.writeValue(dob);
        dest.writeValue(dueDate);
        dest.writeValue(nationality);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected HelperDetails(Parcel in) {
        name = (String) in.readValue(String.class.getClassLoader());
        fin = (String) in.readValue(String.class.getClassLoader());
        dob = (String) in.readValue(String.class.getClassLoader());
        dueDate = (String) in.readValue(String.class.getClassLoader());
        nationality = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Parcelable.Creator<HelperDetails> CREATOR = new Parcelable.Creator<HelperDetails>() {
        @Override
        public HelperDetails createFromParcel(Parcel source) {
            return new HelperDetails(source);
        }

        @Override
        public HelperDetails[] newArray(int size) {
            return new HelperDetails[size];
        }
    };
}
