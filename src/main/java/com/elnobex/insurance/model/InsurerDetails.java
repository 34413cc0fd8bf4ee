/*
 * Describes one insurer and its program (names, codes, type, image, description, terms text and
 * two flags), filled by Gson from the serialized JSON keys and passed between components as a
 * Parcelable. Seven strings are written first, then the terms-display flag through writeValue,
 * then the terms string, and finally isOpened as a single byte. The Parcel constructor must read
 * in that same sequence, because a Parcel carries no field names. CurrentInsurerBody nests this
 * class and rebuilds it through its CREATOR.
 */
package com.elnobex.insurance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsurerDetails implements Parcelable {

    @SerializedName("insurerName")
    @Expose
    private String insurerName;
    @SerializedName("insurerCode")
    @Expose
    private String insurerCode;
    @SerializedName("programName")
    @Expose
    private String programName;
    @SerializedName("programCode")
    @Expose
    private String programCode;
    @SerializedName("insurerType")
    @Expose
    private String insurerType;
    @SerializedName("insurerImg")
    @Expose
    private String insurerImg;
    @SerializedName("insurerDesc")
    @Expose
    private String insurerDesc;
    /**
     * The JSON key keeps the "is" prefix, so Gson expects "isTermsAndConditionDisplay" exactly as
     * written here.
     */
    @SerializedName("isTermsAndConditionDisplay")
    @Expose
    private boolean isTermsAndConditionDisplay;
    @SerializedName("termsAndCondition")
    @Expose
    private String termsAndCondition;
    /**
     * Boxed so that an unset open state stays distinct from false, and the parcel encoding keeps
     * that distinction.
     */
    @SerializedName("isOpened")
    @Expose
    private Boolean isOpened;

    /**
     * Reads the fields in write order. Adding a field means inserting the matching read and write
     * at the same position on both sides, or every later field shifts.
     */
    protected InsurerDetails(Parcel in) {
        insurerName = in.readString();
        insurerCode = in.readString();
        programName = in.readString();
        programCode = in.readString();
        insurerType = in.readString();
        insurerImg = in.readString();
        insurerDesc = in.readString();
        // The value was boxed by writeValue, so it is cast to Boolean and unboxed into the
        // primitive field.
        isTermsAndConditionDisplay = (Boolean) in.readValue(Boolean.class.getClassLoader());
        termsAndCondition = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte isOpenedVal = in.readByte();
        // For example, isOpened == false is written as 2; 2 is neither 0 nor 1, so it decodes as
        // false.
        isOpened = isOpenedVal == 0x00 ? null : isOpenedVal == 0x01;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(insurerName);
        dest.writeString(insurerCode);
        dest.writeString(programName);
        dest.writeString(programCode);
        dest.writeString(insurerType);
        dest.writeString(insurerImg);
        dest.writeString(insurerDesc);
        dest.writeValue(isTermsAndConditionDisplay);
        dest.writeString(termsAndCondition);
        // Must stay in step with the decoding in the constructor: null gives 0, true gives 1,
        // false gives 2.
        dest.writeByte((byte) (isOpened == null ? 0x00 : isOpened ? 0x01 : 0x02));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InsurerDetails> CREATOR = new Creator<InsurerDetails>() {
        @Override
        public InsurerDetails createFromParcel(Parcel in) {
            return new InsurerDetails(in);
        }

        @Override
        public InsurerDetails[] newArray(int size) {
            return new InsurerDetails[size];
        }
    };

    public InsurerDetails() {
    }

    /**
     * Returns null when the open state was never set or arrived as null, so callers comparing it
     * must handle null before unboxing.
     */
    public Boolean getOpened() {
        return isOpened;
    }

    public void setOpened(Boolean opened) {
        isOpened = opened;
    }

    public String getInsurerName() {
        return insurerName;
    }

    public void setInsurerName(String insurerName) {
        this.insurerName = insurerName;
    }

    public String getInsurerCode() {
        return insurerCode;
    }

    public void setInsurerCode(String insurerCode) {
        this.insurerCode = insurerCode;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramCode() {
        return programCode;
    }

    public void setProgramCode(String programCode) {
        this.programCode = programCode;
    }

    public String getInsurerType() {
        return insurerType;
    }

    public void setInsurerType(String insurerType) {
        this.insurerType = insurerType;
    }

    public String getInsurerImg() {
        return insurerImg;
    }

    public void setInsurerImg(String insurerImg) {
        this.insurerImg = insurerImg;
    }

    public String getInsurerDesc() {
        return insurerDesc;
    }

    public void setInsurerDesc(String insurerDesc) {
        this.insurerDesc = insurerDesc;
    }

    /**
     * Has no setter; the value comes from Gson or from the Parcel constructor.
     */
    public boolean isTermsAndConditionDisplay() {
        return isTermsAndConditionDisplay;
    }

    public String getTermsAndCondition() {
        return termsAndCondition;
    }
}
