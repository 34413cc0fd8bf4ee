/*
 * Programme holds the same programme fields as a Gson model and can also travel between Android
 * components as a Parcelable. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The public
 * no-argument constructor leaves every field null for Gson or the setters to fill.
 */
package com.elnobex.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Programme implements Parcelable {

    @SerializedName("serviceType")
    @Expose
    private String serviceType;
    @SerializedName("programmeName")
    @Expose
    private String programmeName;
    @SerializedName("programmeDesc")
    @Expose
    private String programmeDesc;
    @SerializedName("regionCode")
    @Expose
    private String regionCode;
    @SerializedName("programmeId")
    @Expose
    private Integer programmeId;

    /**
     * Reads must follow the write order in writeToParcel exactly; swapping two lines would put one
     * field's value into another field, or make the cast for programmeId fail.
     */
    protected Programme(Parcel in) {
        // readValue returns null for a value that was written as null, so absent fields survive
        // the round trip.
        this.serviceType = (String) in.readValue(String.class.getClassLoader());
        this.programmeName = (String) in.readValue(String.class.getClassLoader());
        this.programmeDesc = (String) in.readValue(String.class.getClassLoader());
        this.regionCode = (String) in.readValue(String.class.getClassLoader());
        this.programmeId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Programme() {

    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray sizes arrays for
     * typed array reads.
     */
    public static final Parcelable.Creator<Programme> CREATOR = new Parcelable.Creator<Programme>() {
        @Override
        public Programme createFromParcel(Parcel source) {
            return new Programme(source);
        }

        @Override
        public Programme[] newArray(int size) {
            return new Programme[size];
        }
    };

    /**
     * 
     * @return
     *     The serviceType
     */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * 
     * @param serviceType
     *     The serviceType
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * 
     * @return
     *     The programmeName
     */
    public String getProgrammeName() {
        return programmeName;
    }

    /**
     * 
     * @param programmeName
     *     The programmeName
     */
    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }

    /**
     * 
     * @return
     *     The programmeDesc
     */
    public String getProgrammeDesc() {
        return programmeDesc;
    }

    /**
     * 
     * @param programmeDesc
     *     The programmeDesc
     */
    public void setProgrammeDesc(String programmeDesc) {
        this.programmeDesc = programmeDesc;
    }

    /**
     * 
     * @return
     *     The regionCode
     */
    public String getRegionCode() {
        return regionCode;
    }

    /**
     * 
     * @param regionCode
     *     The regionCode
     */
    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * 
     * @return
     *     The programmeId
     */
    public Integer getProgrammeId() {
        return programmeId;
    }

    /**
     * 
     * @param programmeId
     *     The programmeId
     */
    public void setProgrammeId(Integer programmeId) {
        this.programmeId = programmeId;
    }

    /**
     * Zero declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, which lets nulls and the boxed Integer be
        // written without special cases.
        dest.writeValue(this.serviceType);
        dest.writeValue(this.programmeName);
        dest.writeValue(this.programmeDesc);
        dest.writeValue(this.regionCode);
        dest.writeValue(this.programmeId);
    }


}
