/*
 * Holds a response made of a status string, an error message, a numeric error code and a list of
 * available programs, all mapped by Gson and carried in a Parcel. The list is written with
 * writeTypedList and rebuilt with createTypedArrayList using AvailableProgram.CREATOR, so each
 * element round-trips through AvailableProgram's own parcel code. The constructor and
 * writeToParcel must keep the same field order: status, message, code, then programs.
 */
package com.elnobex.insurance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetInsuranceResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;

    /**
     * A primitive int, so it reads as 0 when the JSON omits the key.
     */
    @SerializedName("errorCode")
    @Expose
    private int errorCode;

    @SerializedName("availablePrograms")
    @Expose
    private List<AvailableProgram> availablePrograms = null;

    protected SetInsuranceResponse(Parcel in) {
        status = in.readString();
        errorMessage = in.readString();
        errorCode = in.readInt();
        // A list written as null by writeTypedList comes back as null here, and an empty list
        // comes back as an empty ArrayList.
        availablePrograms = in.createTypedArrayList(AvailableProgram.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(errorMessage);
        dest.writeInt(errorCode);
        // Each element is flattened by AvailableProgram.writeToParcel, so changing that class
        // changes this parcel's layout too.
        dest.writeTypedList(availablePrograms);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetInsuranceResponse> CREATOR = new Creator<SetInsuranceResponse>() {
        @Override
        public SetInsuranceResponse createFromParcel(Parcel in) {
            return new SetInsuranceResponse(in);
        }

        @Override
        public SetInsuranceResponse[] newArray(int size) {
            return new SetInsuranceResponse[size];
        }
    };

    public SetInsuranceResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * There is no setter; the code comes from Gson or from the Parcel constructor.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<AvailableProgram> getAvailablePrograms() {
        return availablePrograms;
    }

    public void setAvailablePrograms(List<AvailableProgram> availablePrograms) {
        this.availablePrograms = availablePrograms;
    }
}
