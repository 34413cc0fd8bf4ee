/*
 * Carries one program's id and name, filled by Gson from "programId" and "programName", and passes
 * them between Android components as a Parcelable. A Parcel is read back by position, not by name,
 * so writeToParcel and the Parcel constructor must handle the two strings in the same order: id,
 * then name.
 */
package com.elnobex.insurance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableProgram implements Parcelable {

    @SerializedName("programId")
    @Expose
    private String programId;

    @SerializedName("programName")
    @Expose
    private String programName;

    /**
     * Reads the id and then the name, matching writeToParcel; swapping the order on one side only
     * would swap the two values.
     */
    protected AvailableProgram(Parcel in) {
        programId = in.readString();
        programName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programId);
        dest.writeString(programName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel readers such as createTypedArrayList in SetInsuranceResponse to rebuild each
     * element of a program list.
     */
    public static final Creator<AvailableProgram> CREATOR = new Creator<AvailableProgram>() {
        @Override
        public AvailableProgram createFromParcel(Parcel in) {
            return new AvailableProgram(in);
        }

        @Override
        public AvailableProgram[] newArray(int size) {
            return new AvailableProgram[size];
        }
    };

    /**
     * A no-arg constructor for building instances in code; Gson also uses it when it is present.
     */
    public AvailableProgram() {
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }
}
