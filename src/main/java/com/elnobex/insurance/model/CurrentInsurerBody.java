/*
 * Holds the current insurer's details plus consent and insurer-present flags as parsed by Gson,
 * and moves them through a Parcel. The write order is acceptConsent, showConsent, the
 * insurer-present byte, then the nested InsurerDetails, and the Parcel constructor reads in
 * exactly that order. The nullable insurerPresent travels as a single byte so that null survives
 * the round trip.
 */
package com.elnobex.insurance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentInsurerBody implements Parcelable {

    @SerializedName("insurerDetails")
    @Expose
    private InsurerDetails insurerDetails;

    @SerializedName("acceptConsent")
    @Expose
    private boolean acceptConsent;

    @SerializedName("showConsent")
    @Expose
    private boolean showConsent;

    /**
     * Boxed, unlike the two consent flags, so that a missing value can stay null instead of
     * defaulting to false.
     */
    @SerializedName("insurerPresent")
    @Expose
    private Boolean insurerPresent;

    protected CurrentInsurerBody(Parcel in) {
        // writeValue boxes each primitive boolean, so readValue returns a Boolean that is cast and
        // unboxed back into the field here.
        acceptConsent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        showConsent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // 0 = null, 1 = true, 2 = false
        byte insurerPresentVal = in.readByte();
        // A byte of 1 gives true, 0 gives null and any other value gives false; for example, a
        // stored false is written as 2, and 2 == 0x01 is false.
        insurerPresent = insurerPresentVal == 0x00 ? null : insurerPresentVal == 0x01;
        // The nested details are rebuilt through InsurerDetails.CREATOR; if writeParcelable stored
        // null, this reads back null.
        insurerDetails = in.readParcelable(InsurerDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(acceptConsent);
        dest.writeValue(showConsent);
        // Encodes the three states so the decoding in the constructor can tell null apart from
        // false.
        dest.writeByte((byte) (insurerPresent == null ? 0x00 : insurerPresent ? 0x01 : 0x02));
        dest.writeParcelable(insurerDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CurrentInsurerBody> CREATOR = new Creator<CurrentInsurerBody>() {
        @Override
        public CurrentInsurerBody createFromParcel(Parcel in) {
            return new CurrentInsurerBody(in);
        }

        @Override
        public CurrentInsurerBody[] newArray(int size) {
            return new CurrentInsurerBody[size];
        }
    };


    public CurrentInsurerBody() {
    }

    public Boolean getInsurerPresent() {
        return insurerPresent;
    }

    public void setInsurerPresent(Boolean insurerPresent) {
        this.insurerPresent = insurerPresent;
    }

    public InsurerDetails getInsurerDetails() {
        return insurerDetails;
    }

    public void setInsurerDetails(InsurerDetails insurerDetails) {
        this.insurerDetails = insurerDetails;
    }

    public boolean isShowConsent() {
        return showConsent;
    }
}
