/*
 * Gson fills the dates, the pharmacy list and the tag strings, and the getters only read them. For
 * Parcelable support every field goes through Parcel.writeValue and comes back through readValue
 * in the same four-step order, so null values survive the round trip.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The self-collection option of an order: when, at which pharmacies, and the clinic tags that pick its pickup locations. */
public class Collection implements Parcelable {

    @SerializedName("startDate")
    @Expose
    private String startDate;

    @SerializedName("endDate")
    @Expose
    private String endDate;

    @SerializedName("pharmacies")
    @Expose
    private List<Pharmacy> pharmacies;

    @SerializedName("tags")
    @Expose
    private List<String> tags;

    public Collection() {
    }

    /**
     * The casts below turn Object into List<Pharmacy> and List<String>, which the runtime cannot
     * check, hence the suppressed warning.
     */
    @SuppressWarnings("unchecked")
    protected Collection(Parcel in) {
        // Order must match writeToParcel: startDate, endDate, pharmacies, tags; reading them out
        // of order would cast a value to the wrong type and throw ClassCastException.
        startDate = (String) in.readValue(String.class.getClassLoader());
        endDate = (String) in.readValue(String.class.getClassLoader());
        // readValue rebuilds the list and restores each element through Pharmacy's CREATOR, using
        // the class loader given here.
        pharmacies = (List<Pharmacy>) in.readValue(Pharmacy.class.getClassLoader());
        tags = (List<String>) in.readValue(String.class.getClassLoader());
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<Pharmacy> getPharmacies() {
        return pharmacies;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        dest.writeValue(pharmacies);
        dest.writeValue(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
