/*
 * Holds one response of the report list as Gson reads it: a total count and the ReportInformation
 * entries. Unlike the other report models, it is not Parcelable.
 */
package com.elnobex.data.network.model.reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportListResponse {

    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("reportInformation")
    @Expose
    private List<ReportInformation> reportInformation = null;

    /**
     * A missing count reads as 0, so callers get a plain number; the list getter has no such guard
     * and may return null.
     */
    public Integer getTotalCount() {

        if (totalCount == null)
            return 0;

        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<ReportInformation> getReportInformation() {
        return reportInformation;
    }

    public void setReportInformation(List<ReportInformation> reportInformation) {
        this.reportInformation = reportInformation;
    }
}
