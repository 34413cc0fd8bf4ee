/*
 * Holds a device name, a last-fetched date and a serial ID as strings. It implements no interface
 * and carries no Gson annotations; all three fields start null until set.
 */
package com.elnobex.data.network.model.devices;

public class DeviceListModel {

    String deviceName;
    String lastFetchedDate;
    String serialId;

    public String getLastFetchedDate() {
        return lastFetchedDate;
    }

    public void setLastFetchedDate(String lastFetchedDate) {
        this.lastFetchedDate = lastFetchedDate;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }
}
