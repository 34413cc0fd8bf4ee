/*
 * Holds one test's row in a report: category id, test name, result, unit, reference range and a
 * result-match flag, as Gson reads them. ReportDetailResponse parcels these rows as a typed list,
 * and each row's five strings and flag byte travel in one fixed order. isResultMatchWithRef never
 * returns null.
 */
package com.elnobex.data.network.model.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestCategoryDetail implements Parcelable {

    @SerializedName("testCategoryId")
    @Expose
    private String testCategoryId;

    @SerializedName("testName")
    @Expose
    private String testName;

    @SerializedName("testResult")
    @Expose
    private String testResult;


    @SerializedName("testUnit")
    @Expose
    private String testUnit;


    @SerializedName("testRefRange")
    @Expose
    private String testRefRange;

    /**
     * The Java name differs from the JSON key in the annotation. Gson goes by the annotation, so
     * renaming the field leaves the JSON unaffected, but the key itself must stay.
     */
    @SerializedName("resultMatchWithRef")
    @Expose
    private Boolean isResultMatchWithRef;

    public final static Parcelable.Creator<TestCategoryDetail> CREATOR = new Parcelable.Creator<TestCategoryDetail>() {

        @Override
        public TestCategoryDetail createFromParcel(Parcel parcel) {
            return new TestCategoryDetail(parcel);
        }

        @Override
        public TestCategoryDetail[] newArray(int size) {
            return (new TestCategoryDetail[size]);
        }

    };


    public TestCategoryDetail() {
    }

    protected TestCategoryDetail(Parcel in) {
        this.testCategoryId = in.readString();
        this.testName = in.readString();
        this.testResult = in.readString();
        this.testUnit = in.readString();
        this.testRefRange = in.readString();
        // A byte of 0 becomes null and 1 becomes true. Since writeToParcel sends null and false
        // alike as 0, a false flag comes back as null, which isResultMatchWithRef then reports as
        // false.
        byte isResultMatchTmpVal = in.readByte();
        this.isResultMatchWithRef = ((isResultMatchTmpVal == 0) ? (null) : (isResultMatchTmpVal == 1));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testCategoryId);
        dest.writeString(testName);
        dest.writeString(testResult);
        dest.writeString(testUnit);
        dest.writeString(testRefRange);
        // Only true is written as 1; null and false both become 0.
        dest.writeByte(((byte) ((isResultMatchWithRef != null && isResultMatchWithRef) ? 1 : 0)));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTestCategoryId() {
        return testCategoryId;
    }

    public void setTestCategoryId(String testCategoryId) {
        this.testCategoryId = testCategoryId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestResult() {
        return testResult;
    }

    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    public String getTestUnit() {
        return testUnit;
    }

    public void setTestUnit(String testUnit) {
        this.testUnit = testUnit;
    }

    public String getTestRefRange() {
        return testRefRange;
    }

    public void setTestRefRange(String testRefRange) {
        this.testRefRange = testRefRange;
    }

    /**
     * Maps a missing flag to false, so a null from JSON or from the parcel reads the same as an
     * explicit false.
     */
    public Boolean isResultMatchWithRef() {
        if (isResultMatchWithRef == null)
            return false;

        return isResultMatchWithRef;
    }

    public void setResultMatchWithRef(Boolean resultMatchWithRef) {
        isResultMatchWithRef = resultMatchWithRef;
    }
}
