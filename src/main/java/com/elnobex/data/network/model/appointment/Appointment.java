/*
 * Bundles one appointment's provider, clinic, details and fee records, filled by Gson from JSON
 * and passed between Android components as a Parcelable. writeToParcel stores the four objects
 * with writeValue in a fixed order. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two methods must change together.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Appointment implements Parcelable {

    @SerializedName("providerInfo")
    @Expose
    private ProviderInfo providerInfo;
    @SerializedName("clinicInfo")
    @Expose
    private ClinicInfo clinicInfo;
    @SerializedName("appointmentDetails")
    @Expose
    private AppointmentDetails appointmentDetails;

    @SerializedName("consultFee")
    @Expose
    private ConsultFee consultFee;


    /**
     * Android uses this to rebuild instances from a parcel; newArray only sizes an empty array for
     * typed bulk reads.
     */
    public final static Parcelable.Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        public Appointment[] newArray(int size) {
            return (new Appointment[size]);
        }

    };

    /**
     * readValue returns null for a field that was written as null, so absent nested objects come
     * back as null after the round trip.
     */
    protected Appointment(Parcel in) {
        this.providerInfo = ((ProviderInfo) in.readValue((ProviderInfo.class.getClassLoader())));
        this.clinicInfo = ((ClinicInfo) in.readValue((ClinicInfo.class.getClassLoader())));

        this.appointmentDetails = ((AppointmentDetails) in.readValue((AppointmentDetails.class.getClassLoader())));
        this.consultFee = ((ConsultFee) in.readValue(ConsultFee.class.getClassLoader()));
    }

    public Appointment() {
    }

    public ProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public void setProviderInfo(ProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }

    public ClinicInfo getClinicInfo() {
        return clinicInfo;
    }

    public void setClinicInfo(ClinicInfo clinicInfo) {
        this.clinicInfo = clinicInfo;
    }

    public AppointmentDetails getAppointmentDetails() {
        return appointmentDetails;
    }

    public void setAppointmentDetails(AppointmentDetails appointmentDetails) {
        this.appointmentDetails = appointmentDetails;
    }

    public ConsultFee getConsultFee() {
        return consultFee;
    }

    public void setConsultFee(ConsultFee consultFee) {
        this.consultFee = consultFee;
    }

    /**
     * writeValue needs each nested object to be a type Parcel supports, such as Parcelable;
     * ConsultFee and AppointmentDetails are Parcelable. An unsupported type throws when it is
     * written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(providerInfo);
        dest.writeValue(clinicInfo);
        dest.writeValue(appointmentDetails);
        dest.writeValue(consultFee);
    }

    public int describeContents() {
        return 0;
    }

}
