/*
 * Groups one test's graph data: a test name and a list of GraphTestResult points, filled by Gson
 * from the keys shown. It is Parcelable, and the list goes through writeTypedList and
 * createTypedArrayList with GraphTestResult.CREATOR, so each element is written without its class
 * name and read back with that creator.
 */
package com.elnobex.data.network.model.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GraphDetail implements Parcelable {

    @SerializedName("testName")
    @Expose
    private String testName;

    @SerializedName("graphTestResult")
    @Expose
    private List<GraphTestResult> graphTestResult = null;

    public final static Parcelable.Creator<GraphDetail> CREATOR = new Parcelable.Creator<GraphDetail>() {

        @Override
        public GraphDetail createFromParcel(Parcel parcel) {
            return new GraphDetail(parcel);
        }

        @Override
        public GraphDetail[] newArray(int size) {
            return (new GraphDetail[size]);
        }

    };


    public GraphDetail() {
    }

    /**
     * Reads the name before the list because writeToParcel writes it first. A null list is written
     * as a null marker and comes back null, not empty.
     */
    protected GraphDetail(Parcel in) {
        this.testName = in.readString();
        this.graphTestResult = ((List<GraphTestResult>) in.createTypedArrayList(GraphTestResult.CREATOR));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testName);
        dest.writeTypedList(graphTestResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public List<GraphTestResult> getGraphTestResult() {
        return graphTestResult;
    }

    public void setGraphTestResult(List<GraphTestResult> graphTestResult) {
        this.graphTestResult = graphTestResult;
    }
}
