/*
 * Holds one consultation's document data as a plain bean that Gson fills from JSON, with each
 * field mapped by the key in its SerializedName annotation. It is Serializable so a whole instance
 * can travel in an Intent extra, and DocumentDetailActivity either reads it back from the
 * DOCUMENT_DETAIL key or parses it from a network response. That screen then reads it through the
 * getters to decide which sections to show. Nested objects such as the doctor, clinic, fee,
 * prescription, cross-border data and medical docs must themselves be serializable whenever they
 * are non-null, or putting the instance into a bundle fails.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Document implements Serializable {

    /**
     * Gson uses this no-argument constructor, so every field starts at its Java default: null for
     * objects, strings and boxed flags, and false for the two primitive booleans.
     */
    public Document() {
    }

    @SerializedName("consultStatus")
    @Expose
    private String consultStatus;
    /**
     * Primitive, so it reads false when the key is absent; the Boolean getter and setter box and
     * unbox it, and passing null to the setter throws NullPointerException.
     */
    @SerializedName("specialistConsult")
    @Expose
    private boolean specialistConsult;
    @SerializedName("specialistService")
    @Expose
    private String specialistService;
    @SerializedName("consultCountry")
    @Expose
    private String consultCountry;

    /**
     * Left null when the response has no doctor object; the detail screen adds the doctor section
     * only when this is non-null, and the same null check gates clinic, consultFee and
     * prescription.
     */
    @SerializedName("doctor")
    @Expose
    private Doctor doctor;
    @SerializedName("clinic")
    @Expose
    private Clinic clinic;
    @SerializedName("consultFee")
    @Expose
    private ConsultFee consultFee;
    @SerializedName("prescription")
    @Expose
    private Prescription prescription;
    /**
     * Diagnosis, secondary diagnosis, notes to patient and follow-up are shown only when non-null
     * and non-empty, so an empty string counts as absent.
     */
    @SerializedName("diagnosis")
    @Expose
    private String diagnosis;
    @SerializedName("secondaryDiagnosis")
    @Expose
    private String secondaryDiagnosis;
    @SerializedName("notesToPatient")
    @Expose
    private String notesToPatient;
    @SerializedName("notesToDoctor")
    @Expose
    private String notesToDoctor;
    @SerializedName("allergies")
    @Expose
    private String allergies;
    @SerializedName("hotlineNumber")
    @Expose
    private String hotlineNumber;
    @SerializedName("hotlineHours")
    @Expose
    private String hotlineHours;
    @SerializedName("consultFollowup")
    @Expose
    private String consultFollowup;
    /**
     * Boxed flags such as this one stay null, not false, when the JSON omits them.
     */
    @SerializedName("scheduleNextConsult")
    @Expose
    private Boolean scheduleNextConsult;
    /**
     * The detail screen unboxes this flag directly, so the data must carry it: a null here makes
     * that check throw NullPointerException.
     */
    @SerializedName("patientProvidedMedicalDoc")
    @Expose
    private Boolean patientProvidedMedicalDoc;
    @SerializedName("patientProvidedMedicalDocType")
    @Expose
    private String patientProvidedMedicalDocType;
    /**
     * The detail screen matches each entry by its document name, ignoring case, against a fixed
     * set of names; a name outside that set adds nothing, and a null name makes the comparison
     * throw.
     */
    @SerializedName("medicalDocs")
    @Expose
    private List<MedicalDoc> medicalDocs;

    /**
     * Primitive, so false when absent; its getter also returns the primitive.
     */
    @SerializedName("crossBorderConsultation")
    @Expose
    private boolean crossBorderConsultation;

    @SerializedName("crossBorderData")
    @Expose
    private CrossBorderData crossBorderData;

    @SerializedName("consultServiceType")
    @Expose
    private String consultServiceType;

    public String getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(String consultStatus) {
        this.consultStatus = consultStatus;
    }

    public Boolean getSpecialistConsult() {
        return specialistConsult;
    }

    public void setSpecialistConsult(Boolean specialistConsult) {
        this.specialistConsult = specialistConsult;
    }

    public String getSpecialistService() {
        return specialistService;
    }

    public void setSpecialistService(String specialistService) {
        this.specialistService = specialistService;
    }

    public String getConsultCountry() {
        return consultCountry;
    }

    public void setConsultCountry(String consultCountry) {
        this.consultCountry = consultCountry;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public Clinic getClinic() {
        return clinic;
    }

    public void setClinic(Clinic clinic) {
        this.clinic = clinic;
    }

    public ConsultFee getConsultFee() {
        return consultFee;
    }

    public void setConsultFee(ConsultFee consultFee) {
        this.consultFee = consultFee;
    }

    public Prescription getPrescription() {
        return prescription;
    }

    public void setPrescription(Prescription prescription) {
        this.prescription = prescription;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getSecondaryDiagnosis() {
        return secondaryDiagnosis;
    }

    public void setSecondaryDiagnosis(String secondaryDiagnosis) {
        this.secondaryDiagnosis = secondaryDiagnosis;
    }

    public String getNotesToPatient() {
        return notesToPatient;
    }

    public void setNotesToPatient(String notesToPatient) {
        this.notesToPatient = notesToPatient;
    }

    public String getNotesToDoctor() {
        return notesToDoctor;
    }

    public void setNotesToDoctor(String notesToDoctor) {
        this.notesToDoctor = notesToDoctor;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public Boolean getPatientProvidedMedicalDoc() {
        return patientProvidedMedicalDoc;
    }

    public void setPatientProvidedMedicalDoc(Boolean patientProvidedMedicalDoc) {
        this.patientProvidedMedicalDoc = patientProvidedMedicalDoc;
    }

    public String getPatientProvidedMedicalDocType() {
        return patientProvidedMedicalDocType;
    }

    public void setPatientProvidedMedicalDocType(String patientProvidedMedicalDocType) {
        this.patientProvidedMedicalDocType = patientProvidedMedicalDocType;
    }

    public List<MedicalDoc> getMedicalDocs() {
        return medicalDocs;
    }

    public void setMedicalDocs(List<MedicalDoc> medicalDocs) {
        this.medicalDocs = medicalDocs;
    }

    public Boolean getDisplayReceipt() {
        return displayReceipt;
    }

    public void setDisplayReceipt(Boolean displayReceipt) {
        this.displayReceipt = displayReceipt;
    }

    /**
     * Mapped like the other fields even though it is declared among the accessors. The detail
     * screen unboxes it first in its receipt check, so a null value throws NullPointerException
     * there; true alone is not enough, because the consult status must also be PENDING_DOCS or
     * COMPLETED.
     */
    @SerializedName("displayReceipt")
    @Expose
    private Boolean displayReceipt;

    public String getHotlineNumber() {
        return hotlineNumber;
    }

    public void setHotlineNumber(String hotlineNumber) {
        this.hotlineNumber = hotlineNumber;
    }

    public String getHotlineHours() {
        return hotlineHours;
    }

    public void setHotlineHours(String hotlineHours) {
        this.hotlineHours = hotlineHours;
    }

    public String getConsultFollowup() {
        return consultFollowup;
    }

    public void setConsultFollowup(String consultFollowup) {
        this.consultFollowup = consultFollowup;
    }

    public Boolean getScheduleNextConsult() {
        return scheduleNextConsult;
    }

    public void setScheduleNextConsult(Boolean scheduleNextConsult) {
        this.scheduleNextConsult = scheduleNextConsult;
    }

    public boolean getCrossBorderConsultation() {
        return crossBorderConsultation;
    }

    public void setCrossBorderConsultation(boolean crossBorderConsultation) {
        this.crossBorderConsultation = crossBorderConsultation;
    }

    public CrossBorderData getCrossBorderData() {
        return crossBorderData;
    }

    public void setCrossBorderData(CrossBorderData crossBorderData) {
        this.crossBorderData = crossBorderData;
    }

    public String getConsultServiceType() {
        return consultServiceType;
    }

    public void setConsultServiceType(String consultServiceType) {
        this.consultServiceType = consultServiceType;
    }

}
