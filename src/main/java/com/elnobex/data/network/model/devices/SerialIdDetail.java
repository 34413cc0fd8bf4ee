/*
 * Gson model for one serial entry: its serial ID, a device name, separate last fetch dates for
 * blood pressure and pulse, and three boxed Boolean flags that are null when the JSON omits them.
 * The isNewRecordExist field has two pairs of accessors, and both pairs read and write that same
 * field.
 */
package com.elnobex.data.network.model.devices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SerialIdDetail implements Serializable {

    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    /**
     * Gson matches this field by the key isNewRecordExist, not by either accessor name.
     */
    @SerializedName("isNewRecordExist")
    @Expose
    private Boolean isNewRecordExist;
    @SerializedName("selected")
    @Expose
    private Boolean selected;
    @SerializedName("deviceName")
    @Expose
    private String deviceName;
    @SerializedName("serialId")
    @Expose
    private String serialId;
    /**
     * Fetch dates are unparsed strings, one per reading type.
     */
    @SerializedName("lastBPFetchDate")
    @Expose
    private String lastBPFetchDate;
    @SerializedName("lastPulseFetchDate")
    @Expose
    private String lastPulseFetchDate;

    /**
     * Returns the boxed flag as stored; unboxing a null result throws NullPointerException.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public Boolean getIsNewRecordExist() {
        return isNewRecordExist;
    }

    public void setIsNewRecordExist(Boolean isNewRecordExist) {
        this.isNewRecordExist = isNewRecordExist;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Same field as getIsNewRecordExist, so a change through either setter is seen by both
     * getters.
     */
    public Boolean getNewRecordExist() {
        return isNewRecordExist;
    }

    public void setNewRecordExist(Boolean newRecordExist) {
        isNewRecordExist = newRecordExist;
    }

    public String getLastBPFetchDate() {
        return lastBPFetchDate;
    }

    public void setLastBPFetchDate(String lastBPFetchDate) {
        this.lastBPFetchDate = lastBPFetchDate;
    }

    public String getLastPulseFetchDate() {
        return lastPulseFetchDate;
    }

    public void setLastPulseFetchDate(String lastPulseFetchDate) {
        this.lastPulseFetchDate = lastPulseFetchDate;
    }
}
