/*
 * Holds one report's detail as Gson reads it: the report information, the test categories, each
 * test's result rows, two graph flags, the graph series, the selected category id and remarks. It
 * is Parcelable, but the parcel order differs from the field order: reportInformation comes first,
 * then the lists, flags and strings in the order writeToParcel writes them, and the protected
 * constructor must mirror that order exactly. The two graph flags are the only fields whose
 * getters turn null into false; the lists and strings come back as stored, including null.
 */
package com.elnobex.data.network.model.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportDetailResponse implements Parcelable {
    @SerializedName("testCategories")
    @Expose
    private List<TestCategory> testCategories = null;
    @SerializedName("testCategoryDetails")
    @Expose
    private List<TestCategoryDetail> testCategoryDetails = null;
    @SerializedName("graphEnabled")
    @Expose
    private Boolean graphEnabled;
    @SerializedName("graphEnabledForTestCategory")
    @Expose
    private Boolean graphEnabledForTestCategory;
    @SerializedName("graphDetails")
    @Expose
    private List<GraphDetail> graphDetails = null;
    @SerializedName("selectedTestCategoryId")
    @Expose
    private String selectedTestCategoryId;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    @SerializedName("reportInformation")
    @Expose
    private ReportInformation reportInformation;

    public final static Parcelable.Creator<ReportDetailResponse> CREATOR = new Parcelable.Creator<ReportDetailResponse>() {

        @Override
        public ReportDetailResponse createFromParcel(Parcel parcel) {
            return new ReportDetailResponse(parcel);
        }

        @Override
        public ReportDetailResponse[] newArray(int size) {
            return (new ReportDetailResponse[size]);
        }

    };


    public ReportDetailResponse() {
    }

    /**
     * Each step matches the write at the same position in writeToParcel. reportInformation is read
     * with readParcelable and its class loader because it was written with writeParcelable, which
     * stores the class name.
     */
    protected ReportDetailResponse(Parcel in) {
        this.reportInformation = in.readParcelable(ReportInformation.class.getClassLoader());
        this.testCategories = ((List<TestCategory>) in.createTypedArrayList(TestCategory.CREATOR));
        this.testCategoryDetails = ((List<TestCategoryDetail>) in.createTypedArrayList(TestCategoryDetail.CREATOR));
        // The flag byte maps 0 to null, 1 to true and any other value to false. Because
        // writeToParcel sends both null and false as 0, a false flag comes back as null, and
        // getGraphEnabled then reports it as false.
        byte GraphEnableTmpVal = in.readByte();
        this.graphEnabled = ((GraphEnableTmpVal == 0) ? (null) : (GraphEnableTmpVal == 1));
        byte GraphTestCategoryEnableTmpVal = in.readByte();
        this.graphEnabledForTestCategory = ((GraphTestCategoryEnableTmpVal == 0) ? (null) : (GraphTestCategoryEnableTmpVal == 1));
        this.graphDetails = ((List<GraphDetail>) in.createTypedArrayList(GraphDetail.CREATOR));
        this.selectedTestCategoryId = in.readString();
        this.remarks = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are passed on to ReportInformation.writeToParcel.
        dest.writeParcelable(reportInformation, flags);
        dest.writeTypedList(testCategories);
        dest.writeTypedList(testCategoryDetails);
        // Only a true flag is written as 1; null and false both become 0.
        dest.writeByte(((byte) ((graphEnabled == null || !graphEnabled) ? 0 : 1)));
        dest.writeByte(((byte) ((graphEnabledForTestCategory == null || !graphEnabledForTestCategory) ? 0 : 1)));
        dest.writeTypedList(graphDetails);
        dest.writeString(selectedTestCategoryId);
        dest.writeString(remarks);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ReportInformation getReportInformation() {
        return reportInformation;
    }

    public void setReportInformation(ReportInformation reportInformation) {
        this.reportInformation = reportInformation;
    }

    public List<TestCategory> getTestCategories() {
        return testCategories;
    }

    public void setTestCategories(List<TestCategory> testCategories) {
        this.testCategories = testCategories;
    }

    public List<TestCategoryDetail> getTestCategoryDetails() {
        return testCategoryDetails;
    }

    public void setTestCategoryDetails(List<TestCategoryDetail> testCategoryDetails) {
        this.testCategoryDetails = testCategoryDetails;
    }

    /**
     * Turns a missing flag into false, so callers always get a non-null Boolean; a false flag that
     * went through a parcel depends on this to read as false.
     */
    public Boolean getGraphEnabled() {
        if (graphEnabled == null)
            return false;

        return graphEnabled;
    }

    public void setGraphEnabled(Boolean graphEnabled) {
        this.graphEnabled = graphEnabled;
    }

    public List<GraphDetail> getGraphDetails() {
        return graphDetails;
    }

    public void setGraphDetails(List<GraphDetail> graphDetails) {
        this.graphDetails = graphDetails;
    }

    public String getSelectedTestCategoryId() {
        return selectedTestCategoryId;
    }

    public void setSelectedTestCategoryId(String selectedTestCategoryId) {
        this.selectedTestCategoryId = selectedTestCategoryId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Applies the same null-to-false rule as getGraphEnabled, for the per-category flag.
     */
    public Boolean getGraphEnabledForTestCategory() {
        if (graphEnabledForTestCategory == null)
            return false;
        return graphEnabledForTestCategory;
    }

    public void setGraphEnabledForTestCategory(Boolean graphEnabledForTestCategory) {
        this.graphEnabledForTestCategory = graphEnabledForTestCategory;
    }

}
