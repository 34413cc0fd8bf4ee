/*
 * Holds the structured description of a subscribed plan: vendor details, a list of benefit strings
 * and several text parts. Gson maps it from the "description" JSON object, and it is parcelled
 * inside SubscribedPlan. Its Parcel constructor and writeToParcel handle the fields in the same
 * order.
 */
package com.elnobex.data.network.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubscribedPlanDescription implements Parcelable {

    public static final Creator<SubscribedPlanDescription> CREATOR = new Creator<SubscribedPlanDescription>() {
        @Override
        public SubscribedPlanDescription createFromParcel(Parcel in) {
            return new SubscribedPlanDescription(in);
        }

        @Override
        public SubscribedPlanDescription[] newArray(int size) {
            return new SubscribedPlanDescription[size];
        }
    };
    @SerializedName("vendorDetails")
    @Expose
    private String vendorDetails;
    /**
     * Starts as an empty list, so when the JSON omits "benefits" the field is still an empty list,
     * because Gson first calls the no-arg constructor. The Parcel constructor depends on this
     * instance too, since readList appends into an existing list instead of creating one.
     */
    @SerializedName("benefits")
    @Expose
    private List<String> benefits = new ArrayList<>();
    @SerializedName("extraInfo")
    @Expose
    private String extraInfo;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("footnote")
    @Expose
    private String footnote;

    public SubscribedPlanDescription() {
    }

    /**
     * Field initializers run before this body, so benefits is already an empty ArrayList when
     * readList fills it. The read order must match writeToParcel.
     */
    protected SubscribedPlanDescription(Parcel in) {
        vendorDetails = (String) in.readValue(String.class.getClassLoader());
        in.readList(benefits, String.class.getClassLoader());
        extraInfo = (String) in.readValue(String.class.getClassLoader());
        summary = (String) in.readValue(String.class.getClassLoader());
        footnote = (String) in.readValue(String.class.getClassLoader());
    }

    public String getVendorDetails() {
        return vendorDetails;
    }

    public void setVendorDetails(String vendorDetails) {
        this.vendorDetails = vendorDetails;
    }

    public List<String> getBenefits() {
        return benefits;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getBenefits.
     */
    public void setBenefits(List<String> benefits) {
        this.benefits = benefits;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFootnote() {
        return footnote;
    }

    public void setFootnote(String footnote) {
        this.footnote = footnote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores the element count followed by each element, and readList in the Parcel
     * constructor reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(vendorDetails);
        dest.writeList(benefits);
        dest.writeValue(extraInfo);
        dest.writeValue(summary);
        dest.writeValue(footnote);
    }
}
