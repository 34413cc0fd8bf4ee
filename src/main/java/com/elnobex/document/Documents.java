/*
 * Holds one consultation record as Gson maps it from JSON. Each field is bound to its JSON key
 * through @SerializedName and marked @Expose, so Gson keeps it when set to skip unexposed fields.
 * Provider, summary and cross-border details are held as their own nested model objects. Apart
 * from plain accessors, the only logic turns the stored UTC consultationTime into a local display
 * string, and the pattern for that string depends on the app's current country.
 */
package com.elnobex.document;

import com.elnobex.DAWApp;
import com.elnobex.utils.DateUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Documents {

    @SerializedName("consultId")
    @Expose
    private String consultId;
    /**
     * Raw UTC timestamp as received; both getConsultTime and getConsultationTimeDisplay build
     * their formatted result from this value.
     */
    @SerializedName("consultationTime")
    @Expose
    private String consultationTime;
    /**
     * Boxed Boolean fields like this one stay null when their key is missing from the JSON, so a
     * getter result needs a null check before it is unboxed.
     */
    @SerializedName("consultForDependent")
    @Expose
    private Boolean consultForDependent;
    @SerializedName("consultServiceType")
    @Expose
    private String consultServiceType;
    @SerializedName("consultStatus")
    @Expose
    private String consultStatus;
    @SerializedName("specialistConsult")
    @Expose
    private Boolean specialistConsult;
    @SerializedName("specialistService")
    @Expose
    private String specialistService;
    @SerializedName("providerDetails")
    @Expose
    private ProviderDetails providerDetails;
    @SerializedName("documentSummary")
    @Expose
    private DocumentSummary documentSummary;
    @SerializedName("consultFollowup")
    @Expose
    private String consultFollowup;
    @SerializedName("scheduleNextConsult")
    @Expose
    private Boolean scheduleNextConsult;
    @SerializedName("crossBorderConsultation")
    @Expose
    private Boolean crossBorderConsultation;
    /**
     * Left null when the JSON omits the key; the getter and setter pass the same reference in and
     * out.
     */
    @SerializedName("crossBorderData")
    @Expose
    private CrossBorderData crossBorderData;
    @SerializedName("consultTime")
    @Expose
    private String consultTime;
    @SerializedName("patientId")
    @Expose
    private String patientId;
    @SerializedName("patientName")
    @Expose
    private String patientName;

    public DocumentSummary getDocumentSummary() {
        return documentSummary;
    }

    public void setDocumentSummary(DocumentSummary documentSummary) {
        this.documentSummary = documentSummary;
    }

    /**
     * Delegates to getConsultationTimeDisplay, so the result is the localized form of
     * consultationTime.
     */
    public String getConsultTime() {
        return getConsultationTimeDisplay();
    }

    /**
     * Reads the country from the DAWApp singleton on every call, so a country change shows up on
     * the next call without rebuilding this object. The default pattern uses a 12-hour clock with
     * an AM/PM marker; a country of "TH", in any letter case, switches to a 24-hour clock. For
     * example, 14:05 renders as "02:05 PM, …" by default and as "14:05, …" for TH, followed by the
     * day, the full month name and a four-digit year.
     */
    public String getConsultationTimeDisplay() {
        String DATE_FORMAT_I = "hh:mm a, dd MMMM yyyy";
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            DATE_FORMAT_I = "HH:mm, dd MMMM yyyy";
        }
        // DateUtils.utcToLocal does the conversion from UTC and handles any null or unparseable
        // consultationTime.
        return DateUtils.utcToLocal(consultationTime, DATE_FORMAT_I);
    }

    public void setConsultTime(String consultTime) {
        this.consultTime = consultTime;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getConsultationTime() {
        return consultationTime;
    }

    public void setConsultationTime(String consultationTime) {
        this.consultationTime = consultationTime;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public Boolean getConsultForDependent() {
        return consultForDependent;
    }

    public void setConsultForDependent(Boolean consultForDependent) {
        this.consultForDependent = consultForDependent;
    }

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

    public ProviderDetails getProviderDetails() {
        return providerDetails;
    }

    public void setProviderDetails(ProviderDetails providerDetails) {
        this.providerDetails = providerDetails;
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

    public String getConsultServiceType() {
        return consultServiceType;
    }

    public void setConsultServiceType(String consultServiceType) {
        this.consultServiceType = consultServiceType;
    }
}
