/*
 * Describes one lab report, with ids, a name, a created flag and two raw date strings, as Gson
 * fills it. It travels by parcel on its own or inside ReportDetailResponse. The two date getters
 * do not return the stored text: each passes it with a fixed pattern to DateUtils.utcToLocal, and
 * only getTestAdministratedDate also guards against null and lowercases the marker. The setters
 * store raw strings, so a value that is set and then read back comes out formatted.
 */
package com.elnobex.data.network.model.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnobex.utils.DateUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportInformation implements Parcelable {

    @SerializedName("labRequestId")
    @Expose
    private String labRequestId;
    @SerializedName("reportId")
    @Expose
    private String reportId;
    @SerializedName("reportName")
    @Expose
    private String reportName;
    @SerializedName("reportCreated")
    @Expose
    private Boolean reportCreated;
    @SerializedName("testAdministratedDate")
    @Expose
    private String testAdministratedDate;
    @SerializedName("reportCreationDate")
    @Expose
    private String reportCreationDate;

    public final static Parcelable.Creator<ReportInformation> CREATOR = new Parcelable.Creator<ReportInformation>() {

        @Override
        public ReportInformation createFromParcel(Parcel parcel) {
            return new ReportInformation(parcel);
        }

        @Override
        public ReportInformation[] newArray(int size) {
            return (new ReportInformation[size]);
        }

    };


    public ReportInformation() {
    }

    protected ReportInformation(Parcel in) {
        this.labRequestId = in.readString();
        this.reportId = in.readString();
        this.reportName = in.readString();
        // The created flag uses three byte states, 0 for null, 1 for true and 2 for false,
        // matching writeToParcel. Reading compares with 1, so 2 and any other non-zero byte give
        // false.
        byte reportCreatedTmpVal = in.readByte();
        this.reportCreated = ((reportCreatedTmpVal == 0) ? (null) : (reportCreatedTmpVal == 1));
        this.testAdministratedDate = in.readString();
        this.reportCreationDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(labRequestId);
        dest.writeString(reportId);
        dest.writeString(reportName);
        dest.writeByte(((byte) ((reportCreated == null) ? 0 : ((reportCreated) ? 1 : 2))));
        dest.writeString(testAdministratedDate);
        dest.writeString(reportCreationDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabRequestId() {
        return labRequestId;
    }

    public void setLabRequestId(String labRequestId) {
        this.labRequestId = labRequestId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public Boolean getReportCreated() {
        return reportCreated;
    }

    public void setReportCreated(Boolean reportCreated) {
        this.reportCreated = reportCreated;
    }

    public String getTestAdministratedDate() {
        // A null result from utcToLocal becomes "". Otherwise every "AM" and "PM" is lowercased,
        // so a result starting "09:05 PM" is returned starting "09:05 pm".
        String dateStr = DateUtils.utcToLocal(testAdministratedDate, "hh:mm a, dd MMMM yyyy");
        if (dateStr != null) {
            dateStr = dateStr.replace("AM", "am");
            dateStr = dateStr.replace("PM", "pm");
            return dateStr;
        } else {
            return "";
        }
    }

    public void setTestAdministratedDate(String testAdministratedDate) {
        this.testAdministratedDate = testAdministratedDate;
    }

    /**
     * Unlike getTestAdministratedDate, this returns utcToLocal's result unchanged, so it may be
     * null and keeps the uppercase marker.
     */
    public String getReportCreationDate() {
        return DateUtils.utcToLocal(reportCreationDate, "hh:mm a, dd MMMM yyyy");
    }

    public void setReportCreationDate(String reportCreationDate) {
        this.reportCreationDate = reportCreationDate;
    }

}
