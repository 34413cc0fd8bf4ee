/*
 * Gson model that groups one device model string with its list of SerialIdDetail entries and a
 * boxed selection flag for the model as a whole. GetDeviceModelSerialIdResponse holds one of
 * these; the list and the flag stay null when their keys are absent.
 */
package com.elnobex.data.network.model.devices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SerialIdList implements Serializable {

    @SerializedName("deviceModel")
    @Expose
    private String deviceModel;
    @SerializedName("serialIdDetails")
    @Expose
    private List<SerialIdDetail> serialIdDetails = null;

    @SerializedName("deviceModelSelected")
    @Expose
    private Boolean deviceModelSelected ;


    public Boolean getDeviceModelSelected() {
        return deviceModelSelected;
    }

    public void setDeviceModelSelected(Boolean deviceModelSelected) {
        this.deviceModelSelected = deviceModelSelected;
    }


    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public List<SerialIdDetail> getSerialIdDetails() {
        return serialIdDetails;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through the getter.
     */
    public void setSerialIdDetails(List<SerialIdDetail> serialIdDetails) {
        this.serialIdDetails = serialIdDetails;
    }

}
