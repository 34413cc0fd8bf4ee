/*
 * Names one test category by id and display name, as Gson reads them. ReportDetailResponse holds a
 * list of these and parcels it with writeTypedList and this class's CREATOR.
 */
package com.elnobex.data.network.model.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestCategory implements Parcelable {

    @SerializedName("testCategoryId")
    @Expose
    private String testCategoryId;

    @SerializedName("testCategoryName")
    @Expose
    private String testCategoryName;

    /**
     * ReportDetailResponse passes this creator to createTypedArrayList to rebuild its category
     * list.
     */
    public final static Parcelable.Creator<TestCategory> CREATOR = new Parcelable.Creator<TestCategory>() {

        @Override
        public TestCategory createFromParcel(Parcel parcel) {
            return new TestCategory(parcel);
        }

        @Override
        public TestCategory[] newArray(int size) {
            return (new TestCategory[size]);
        }

    };


    public TestCategory() {
    }

    /**
     * Reads the id and then the name, the order writeToParcel uses. Both are strings, so swapping
     * the two lines would not fail but would exchange the values.
     */
    protected TestCategory(Parcel in) {
        this.testCategoryId = in.readString();
        this.testCategoryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testCategoryId);
        dest.writeString(testCategoryName);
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

    public String getTestCategoryName() {
        return testCategoryName;
    }

    public void setTestCategoryName(String testCategoryName) {
        this.testCategoryName = testCategoryName;
    }

}
