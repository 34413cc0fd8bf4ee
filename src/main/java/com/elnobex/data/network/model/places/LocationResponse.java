/*
 * Holds one reply of the pickup-location search: Gson fills the list and count from JSON, and
 * Parcelable support lets the reply pass between Android components. The parcel constructor reads
 * the fields in the same order that writeToParcel writes them, list first and then total.
 */
package com.elnobex.data.network.model.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of pickup locations and how many there are in all. */
public class LocationResponse implements Parcelable {

    @SerializedName("locations")
    @Expose
    public List<Location> locations;

    @SerializedName("total")
    @Expose
    public int total;

    public LocationResponse() {
    }

    protected LocationResponse(Parcel in) {
        // createTypedArrayList rebuilds each element through Location.CREATOR; if this read and
        // the readInt below swapped places, the total would be taken from list bytes.
        locations = in.createTypedArrayList(Location.CREATOR);
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(locations);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationResponse> CREATOR = new Creator<LocationResponse>() {
        @Override
        public LocationResponse createFromParcel(Parcel in) {
            return new LocationResponse(in);
        }

        @Override
        public LocationResponse[] newArray(int size) {
            return new LocationResponse[size];
        }
    };
}
