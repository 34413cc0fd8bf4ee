/*
 * Describes the cross-border side of a consultation as Gson maps it: a consult id, translation
 * types, a role, a note, a country, removed user ids held as one string, and nested doctor,
 * advisor, translator and patient records. writeToParcel writes the eleven values with writeValue,
 * seven strings followed by the four nested objects. The Parcel constructor reads them back in the
 * same order through CREATOR, so changing one side without the other shifts every later value and
 * breaks the casts. AppointmentDetails parcels an instance of this class inside its own data.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrossBorderData implements Parcelable {

    @SerializedName("consultId")
    @Expose
    private String consultId;

    /**
     * translationType and advisorTranslationType are independent strings, each parcelled in its
     * own slot.
     */
    @SerializedName("translationType")
    @Expose
    private String translationType;

    @SerializedName("role")
    @Expose
    private String role;

    @SerializedName("advisorTranslationType")
    @Expose
    private String advisorTranslationType;

    @SerializedName("otherNoteToDoctor")
    @Expose
    private String otherNoteToDoctor;

    @SerializedName("crossBorderCountry")
    @Expose
    private String crossBorderCountry;

    /**
     * Stored as one string, not a list, so this class does no splitting of the ids.
     */
    @SerializedName("removedUserIds")
    @Expose
    private String removedUserIds;

    /**
     * The nested records are parcelled with writeValue, so each must be a type Parcel supports,
     * such as Parcelable or Serializable. An unsupported type throws a RuntimeException when
     * written.
     */
    @SerializedName("doctorInfo")
    @Expose
    private DoctorInfo doctorInfo;

    @SerializedName("advisorInfo")
    @Expose
    private AdvisorInfo advisorInfo;

    @SerializedName("translatorInfo")
    @Expose
    private TranslatorInfo translatorInfo;

    @SerializedName("patientInfo")
    @Expose
    private PatientInfo patientInfo;


    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getTranslationType() {
        return translationType;
    }

    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAdvisorTranslationType() {
        return advisorTranslationType;
    }

    public void setAdvisorTranslationType(String advisorTranslationType) {
        this.advisorTranslationType = advisorTranslationType;
    }

    public String getOtherNoteToDoctor() {
        return otherNoteToDoctor;
    }

    public void setOtherNoteToDoctor(String otherNoteToDoctor) {
        this.otherNoteToDoctor = otherNoteToDoctor;
    }

    public String getCrossBorderCountry() {
        return crossBorderCountry;
    }

    public void setCrossBorderCountry(String crossBorderCountry) {
        this.crossBorderCountry = crossBorderCountry;
    }

    public String getRemovedUserIds() {
        return removedUserIds;
    }

    public void setRemovedUserIds(String removedUserIds) {
        this.removedUserIds = removedUserIds;
    }

    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public AdvisorInfo getAdvisorInfo() {
        return advisorInfo;
    }

    public void setAdvisorInfo(AdvisorInfo advisorInfo) {
        this.advisorInfo = advisorInfo;
    }

    public TranslatorInfo getTranslatorInfo() {
        return translatorInfo;
    }

    public void setTranslatorInfo(TranslatorInfo translatorInfo) {
        this.translatorInfo = translatorInfo;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }


    /**
     * Nulls are written as null markers and read back as null, so any field may be absent.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(consultId);
        dest.writeValue(translationType);
        dest.writeValue(role);
        dest.writeValue(advisorTranslationType);
        dest.writeValue(otherNoteToDoctor);
        dest.writeValue(crossBorderCountry);
        dest.writeValue(removedUserIds);
        dest.writeValue(doctorInfo);
        dest.writeValue(advisorInfo);
        dest.writeValue(translatorInfo);
        dest.writeValue(patientInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Being static, this is ready before any instance is read. AppointmentDetails relies on it
     * when its readValue meets a CrossBorderData.
     */
    public final static Creator<CrossBorderData> CREATOR = new Creator<CrossBorderData>() {

        @SuppressWarnings({
                "unchecked"
        })
        public CrossBorderData createFromParcel(Parcel in) {
            return new CrossBorderData(in);
        }

        public CrossBorderData[] newArray(int size) {
            return (new CrossBorderData[size]);
        }

    };

    /**
     * Each readValue call consumes exactly one value, so this order mirrors writeToParcel line by
     * line: strings first, then doctor, advisor, translator and patient.
     */
    protected CrossBorderData(Parcel in) {
        this.consultId = ((String) in.readValue((String.class.getClassLoader())));
        this.translationType = ((String) in.readValue((String.class.getClassLoader())));
        this.role = ((String) in.readValue((String.class.getClassLoader())));
        this.advisorTranslationType = ((String) in.readValue((String.class.getClassLoader())));
        this.otherNoteToDoctor = ((String) in.readValue((String.class.getClassLoader())));
        this.crossBorderCountry = ((String) in.readValue((String.class.getClassLoader())));
        this.removedUserIds = ((String) in.readValue((String.class.getClassLoader())));
        // The nested types' class loaders are passed so Parcel can find their CREATORs.
        this.doctorInfo = ((DoctorInfo) in.readValue((DoctorInfo.class.getClassLoader())));
        this.advisorInfo = ((AdvisorInfo) in.readValue((AdvisorInfo.class.getClassLoader())));
        this.translatorInfo = ((TranslatorInfo) in.readValue((TranslatorInfo.class.getClassLoader())));
        this.patientInfo = ((PatientInfo) in.readValue((PatientInfo.class.getClassLoader())));
    }
}
