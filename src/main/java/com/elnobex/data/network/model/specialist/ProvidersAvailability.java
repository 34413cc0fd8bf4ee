/*
 * Pairs a doctor id with that doctor's list of Availability windows, as Gson decodes them from
 * "doctorId" and "availability". Parcelling writes the id and then the list. The Parcel
 * constructor rebuilds them in the same order, and each Availability element is restored through
 * its own CREATOR.
 */
package com.elnobex.data.network.model.specialist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProvidersAvailability implements Parcelable {

    @SerializedName("doctorId")
    @Expose
    private String doctorId;
    @SerializedName("availability")
    @Expose
    private List<Availability> availability = null;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public List<Availability> getAvailability() {
        return availability;
    }

    public void setAvailability(List<Availability> availability) {
        this.availability = availability;
    }

    public ProvidersAvailability() {
    }

    /**
     * Reads doctorId before the list to match writeToParcel. The Availability class loader lets
     * the parcel locate that class when it rebuilds the elements.
     */
    protected ProvidersAvailability(Parcel in) {
        this.doctorId = ((String) in.readValue((String.class.getClassLoader())));

        // readList fills an existing list, so an empty one is made first. A null list written out
        // comes back empty.
        this.availability = new ArrayList<>();
        in.readList(this.availability, (Availability.class.getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(doctorId);
        dest.writeList(availability);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvidersAvailability> CREATOR = new Creator<ProvidersAvailability>() {
        public ProvidersAvailability createFromParcel(Parcel in) {
            return new ProvidersAvailability(in);
        }

        public ProvidersAvailability[] newArray(int size) {
            return (new ProvidersAvailability[size]);
        }
    };
}
