/*
 * Wraps a total count and a list of appointments from a JSON response. They are parcelled as the
 * count followed by the list, so the Parcel constructor reads them back in that order.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppointmentModel implements Parcelable {

    @SerializedName("total")
    @Expose
    private Integer total;
    @SerializedName("appointments")
    @Expose
    private List<Appointment> appointments = null;

    public final static Parcelable.Creator<AppointmentModel> CREATOR = new Creator<AppointmentModel>() {

        @SuppressWarnings({
                "unchecked"
        })
        public AppointmentModel createFromParcel(Parcel in) {
            return new AppointmentModel(in);
        }

        public AppointmentModel[] newArray(int size) {
            return (new AppointmentModel[size]);
        }

    };

    public AppointmentModel() {
    }

    /**
     * The list is created fresh before readList fills it, so after a round trip appointments is
     * never null; a list written as null comes back empty.
     */
    protected AppointmentModel(Parcel in) {
        this.total = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.appointments = new ArrayList<>();
        in.readList(this.appointments, (Appointment.class.getClassLoader()));
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public void setAppointments(List<Appointment> appointments) {
        this.appointments = appointments;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null total as null.
        dest.writeValue(total);
        // writeList writes each Appointment through writeValue, which supports Appointment because
        // it is Parcelable.
        dest.writeList(appointments);
    }

    public int describeContents() {
        return 0;
    }

}
