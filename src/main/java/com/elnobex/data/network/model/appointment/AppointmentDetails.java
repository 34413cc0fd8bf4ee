/*
 * Holds the details of one appointment as Gson maps it from JSON: identifiers and times, status
 * strings, patient fields, specialist flags, cancellation and rescheduling periods, a fee,
 * cross-border data and a follow-up value. The Parcel constructor, reached through CREATOR, reads
 * the fields back with readValue in exactly the order writeToParcel writes them. A mismatch shifts
 * every later value and fails on a cast. Primitive fields are boxed on write and unboxed on read,
 * so they never come back null.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentDetails implements Parcelable {
    @SerializedName("appointmentId")
    @Expose
    private String appointmentId;
    /**
     * Gson fills appointmentTime from the key apptTime, and apptTime from the key appointmentTime.
     * Only appointmentTime has a getter, so callers see the value sent under apptTime.
     */
    @SerializedName("apptTime")
    @Expose
    private String appointmentTime;
    @SerializedName("appointmentTime")
    @Expose
    private String apptTime;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("consultStatus")
    @Expose
    private String consultStatus;

    @SerializedName("patientName")
    @Expose
    private String patientName;
    @SerializedName("patientId")
    @Expose
    private String patientId;
    /**
     * Two separate flags come from the keys specialistConsult and isSpecialistConsult. Only the
     * first is exposed, through isSpecialistConsult(), but both are parcelled.
     */
    @SerializedName("specialistConsult")
    @Expose
    private boolean specialistConsult;
    @SerializedName("isSpecialistConsult")
    @Expose
    private boolean isSpecialistConsult;
    @SerializedName("specialistService")
    @Expose
    private String specialistService;

    /**
     * Hours and minutes are held as longs. Both default to 0 when the key is absent and have no
     * setters, so only Gson or the Parcel constructor sets them.
     */
    @SerializedName("noRefundPeriodForCancelInHours")
    @Expose
    private long noRefundPeriodForCancelInHours;
    @SerializedName("lockReschedulingPeriodInMinutes")
    @Expose
    private long lockReschedulingPeriodInMinutes;

    @SerializedName("consultationFee")
    @Expose
    private ConsultFee consultationFee;

    @SerializedName("crossBorderConsultation")
    @Expose
    private boolean crossBorderConsultation;

    @SerializedName("crossBorderData")
    @Expose
    private CrossBorderData crossBorderData;

    /**
     * Typed as Object, so Gson stores it as a map, list, string, number or boolean depending on
     * the JSON. It parcels only if that runtime type is one writeValue supports.
     */
    @SerializedName("consultFollowup")
    @Expose
    private Object consultFollowup;

    @SerializedName("scheduleNextConsult")
    @Expose
    private boolean scheduleNextConsult;

    public ConsultFee getConsultationFee() {
        return consultationFee;
    }

    public void setConsultationFee(ConsultFee consultationFee) {
        this.consultationFee = consultationFee;
    }

    /**
     * Returns the primitive boxed. The setter unboxes its argument, so passing null throws
     * NullPointerException; the scheduleNextConsult accessors behave the same way.
     */
    public Boolean getCrossBorderConsultation() {
        return crossBorderConsultation;
    }

    public void setCrossBorderConsultation(Boolean crossBorderConsultation) {
        this.crossBorderConsultation = crossBorderConsultation;
    }

    public CrossBorderData getCrossBorderData() {
        return crossBorderData;
    }

    public void setCrossBorderData(CrossBorderData crossBorderData) {
        this.crossBorderData = crossBorderData;
    }

    public Object getConsultFollowup() {
        return consultFollowup;
    }

    public void setConsultFollowup(Object consultFollowup) {
        this.consultFollowup = consultFollowup;
    }

    public Boolean getScheduleNextConsult() {
        return scheduleNextConsult;
    }

    public void setScheduleNextConsult(Boolean scheduleNextConsult) {
        this.scheduleNextConsult = scheduleNextConsult;
    }

    /**
     * Used by Android, and by Appointment's readValue, to rebuild nested details from a parcel.
     */
    public final static Creator<AppointmentDetails> CREATOR = new Creator<AppointmentDetails>() {

        @SuppressWarnings({
                "unchecked"
        })
        public AppointmentDetails createFromParcel(Parcel in) {
            return new AppointmentDetails(in);
        }

        public AppointmentDetails[] newArray(int size) {
            return (new AppointmentDetails[size]);
        }

    };

    /**
     * patientId is read before patientName, matching the write order rather than the order the
     * fields are declared in.
     */
    protected AppointmentDetails(Parcel in) {
        this.appointmentId = ((String) in.readValue((String.class.getClassLoader())));
        this.appointmentTime = ((String) in.readValue((String.class.getClassLoader())));
        this.apptTime = ((String) in.readValue((String.class.getClassLoader())));
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.consultStatus = ((String) in.readValue((String.class.getClassLoader())));

        this.patientId = ((String) in.readValue((String.class.getClassLoader())));

        this.patientName = ((String) in.readValue((String.class.getClassLoader())));
        // The Boolean cast unboxes into the primitive field. writeToParcel always writes a
        // non-null boxed value here, so this read cannot see null.
        this.specialistConsult = ((Boolean) in.readValue((Boolean.class.getClassLoader())));

        this.isSpecialistConsult = ((Boolean) in.readValue((Boolean.class.getClassLoader())));

        this.specialistService = ((String) in.readValue((String.class.getClassLoader())));

        // readValue returns the Long that writeToParcel wrote, and the cast unboxes it into the
        // field.
        this.noRefundPeriodForCancelInHours = ((long) in.readValue((long.class.getClassLoader())));
        this.lockReschedulingPeriodInMinutes = ((long) in.readValue((long.class.getClassLoader())));

        // These reads go through the Parcelable CREATORs of ConsultFee and CrossBorderData, so
        // changing the parcel order in those classes affects this read too.
        this.consultationFee = ((ConsultFee) in.readValue(ConsultFee.class.getClassLoader()));

        this.crossBorderConsultation = ((Boolean) in.readValue(Boolean.class.getClassLoader()));

        this.crossBorderData = ((CrossBorderData) in.readValue(CrossBorderData.class.getClassLoader()));

        // Comes back as whatever type writeValue recorded, with no cast.
        this.consultFollowup = in.readValue(Object.class.getClassLoader());

        this.scheduleNextConsult = ((Boolean) in.readValue(Boolean.class.getClassLoader()));
    }

    public AppointmentDetails() {
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(String consultStatus) {
        this.consultStatus = consultStatus;
    }

    public boolean isSpecialistConsult() {
        return specialistConsult;
    }

    public String getSpecialistService() {
        return specialistService;
    }

    public long getNoRefundPeriodForCancelInHours() {
        return noRefundPeriodForCancelInHours;
    }

    public long getLockReschedulingPeriodInMinutes() {
        return lockReschedulingPeriodInMinutes;
    }

    /**
     * Seventeen values. Keep these in step with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(appointmentId);
        dest.writeValue(appointmentTime);
        dest.writeValue(apptTime);
        dest.writeValue(status);
        dest.writeValue(consultStatus);
        dest.writeValue(patientId);
        dest.writeValue(patientName);
        dest.writeValue(specialistConsult);
        dest.writeValue(isSpecialistConsult);
        dest.writeValue(specialistService);
        dest.writeValue(noRefundPeriodForCancelInHours);
        dest.writeValue(lockReschedulingPeriodInMinutes);
        dest.writeValue(consultationFee);
        dest.writeValue(crossBorderConsultation);
        dest.writeValue(crossBorderData);
        dest.writeValue(consultFollowup);
        dest.writeValue(scheduleNextConsult);
    }

    public int describeContents() {
        return 0;
    }
}
