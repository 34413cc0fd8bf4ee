/*
 * Top-level holder for a list of ProvidersAvailability entries, which Gson reads from the
 * "providersAvailability" key. Each entry holds one doctor's id and time windows. Parcelling
 * writes only that list and rebuilds it through the CREATOR of each element.
 */
package com.elnobex.data.network.model.specialist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpecialistAvailability implements Parcelable {

    @SerializedName("providersAvailability")
    @Expose
    private List<ProvidersAvailability> providersAvailability = null;

    public List<ProvidersAvailability> getProvidersAvailability() {
        return providersAvailability;
    }

    public void setProvidersAvailability(List<ProvidersAvailability> providersAvailability) {
        this.providersAvailability = providersAvailability;
    }

    public SpecialistAvailability() {
    }

    /**
     * readList adds to the list it is handed, so a fresh ArrayList is made first. A list that was
     * null at write time becomes an empty one here, never null.
     */
    protected SpecialistAvailability(Parcel in) {
        this.providersAvailability = new ArrayList<>();
        in.readList(this.providersAvailability, (ProvidersAvailability.class.getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(providersAvailability);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<SpecialistAvailability> CREATOR = new Creator<SpecialistAvailability>() {
        public SpecialistAvailability createFromParcel(Parcel in) {
            return new SpecialistAvailability(in);
        }

        public SpecialistAvailability[] newArray(int size) {
            return (new SpecialistAvailability[size]);
        }
    };
}
