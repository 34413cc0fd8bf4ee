/*
 * Holds the text parts of a plan description: a summary, vendor details, extra info, a footnote
 * and a list of benefit strings, decoded by Gson from keys of the same names. It is Serializable
 * rather than Parcelable, so a Plan that contains it can go through Java serialization with this
 * object included.
 */
package com.elnobex.data.network.model.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Description implements Serializable {

    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("vendorDetails")
    @Expose
    private String vendorDetails;
    @SerializedName("extraInfo")
    @Expose
    private String extraInfo;
    @SerializedName("footnote")
    @Expose
    private String footnote;
    /**
     * Left null when the JSON has no "benefits" key, so callers see null rather than an empty
     * list.
     */
    @SerializedName("benefits")
    @Expose
    private List<String> benefits = null;


    public List<String> getBenefits() {
        return benefits;
    }

    public void setBenefits(List<String> benefits) {
        this.benefits = benefits;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVendorDetails() {
        return vendorDetails;
    }

    public void setVendorDetails(String vendorDetails) {
        this.vendorDetails = vendorDetails;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getFootnote() {
        return footnote;
    }

    public void setFootnote(String footnote) {
        this.footnote = footnote;
    }

}
