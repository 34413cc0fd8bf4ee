/*
 * Wraps two JSON lists, dependentRoles and dependentStartup, as Gson parses them, and flattens
 * them into a Parcel with writeList so that the Parcel constructor can rebuild them with
 * readArrayList in the same order.
 */
package com.elnobex.data.network.model.dependant;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DependantListResponse implements Parcelable {

    /**
     * Starts as null and stays null when the JSON has no such key, so callers must check before
     * iterating.
     */
    @SerializedName("dependentRoles")
    @Expose
    private List<String> dependentRoles = null;
    @SerializedName("dependentStartup")
    @Expose
    private List<DependentStartup> dependentStartup = null;

    public DependantListResponse() {
    }

    /**
     * readArrayList returns null for a list that was written as null, matching the -1 size
     * writeList records for it; otherwise it returns an ArrayList whose elements readValue
     * rebuilds one by one.
     */
    protected DependantListResponse(Parcel in) {
        dependentRoles = in.readArrayList(String.class.getClassLoader());
        dependentStartup = in.readArrayList(DependentStartup.class.getClassLoader());
    }

    public static final Creator<DependantListResponse> CREATOR = new Creator<DependantListResponse>() {
        @Override
        public DependantListResponse createFromParcel(Parcel in) {
            return new DependantListResponse(in);
        }

        @Override
        public DependantListResponse[] newArray(int size) {
            return new DependantListResponse[size];
        }
    };

    public List<String> getDependentRoles() {
        return dependentRoles;
    }

    public void setDependentRoles(List<String> dependentRoles) {
        this.dependentRoles = dependentRoles;
    }

    public List<DependentStartup> getDependentStartup() {
        return dependentStartup;
    }

    public void setDependentStartup(List<DependentStartup> dependentStartup) {
        this.dependentStartup = dependentStartup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(dependentRoles);
        dest.writeList(dependentStartup);
    }
}
