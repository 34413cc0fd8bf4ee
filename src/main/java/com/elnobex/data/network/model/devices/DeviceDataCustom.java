/*
 * Serializable holder for one device row as strings: the model, a last fetch date, a display name
 * and an image URL. It has no Gson annotations and no logic, and its package-private fields are
 * null until set.
 */
package com.elnobex.data.network.model.devices;

import java.io.Serializable;

public class DeviceDataCustom implements Serializable {


    String deviceModel;
    String lastFetchDate;
    String deviceName;
    String imgUrl;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getLastFetchDate() {
        return lastFetchDate;
    }

    public void setLastFetchDate(String lastFetchDate) {
        this.lastFetchDate = lastFetchDate;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
