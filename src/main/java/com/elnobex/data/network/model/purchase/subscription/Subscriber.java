/*
 * Holds the subscriber's personal details for a purchase request as eight strings, which Gson maps
 * to the JSON keys in the annotations. It is Parcelable so it can travel inside
 * PurchaseSubscriptionRequest: that class's writeValue call writes it through writeToParcel, and
 * its readValue call rebuilds it through CREATOR. The date of birth stays a plain string and is
 * neither parsed nor checked here.
 */
package com.elnobex.data.network.model.purchase.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscriber implements Parcelable {

    @SerializedName("fullName")
    @Expose
    public String fullName;
    @SerializedName("idNumber")
    @Expose
    public String idNumber;
    @SerializedName("idType")
    @Expose
    public String idType;
    @SerializedName("nationality")
    @Expose
    public String nationality;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("dob")
    @Expose
    public String dob;
    @SerializedName("phoneNumber")
    @Expose
    public String phoneNumber;
    @SerializedName("emailAddress")
    @Expose
    public String emailAddress;

    public final static Parcelable.Creator<Subscriber> CREATOR = new Parcelable.Creator<Subscriber>() {
        @Override
        public Subscriber createFromParcel(Parcel parcel) {
            return new Subscriber(parcel);
        }

        @Override
        public Subscriber[] newArray(int size) {
            return (new Subscriber[size]);
        }

    };

    /**
     * Reads the eight strings in the order writeToParcel writes them, and the two methods must
     * change together. Because every field is a string, a swap such as idNumber with idType would
     * not fail but would silently exchange the values.
     */
    protected Subscriber(Parcel in) {
        this.fullName = ((String) in.readValue((String.class.getClassLoader())));
        this.idNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.idType = ((String) in.readValue((String.class.getClassLoader())));
        this.nationality = ((String) in.readValue((String.class.getClassLoader())));
        this.gender = ((String) in.readValue((String.class.getClassLoader())));
        this.dob = ((String) in.readValue((String.class.getClassLoader())));
        this.phoneNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.emailAddress = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Subscriber() {
    }

    /**
     * writeValue tags each string, so null fields are restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fullName);
        dest.writeValue(idNumber);
        dest.writeValue(idType);
        dest.writeValue(nationality);
        dest.writeValue(gender);
        dest.writeValue(dob);
        dest.writeValue(phoneNumber);
        dest.writeValue(emailAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
