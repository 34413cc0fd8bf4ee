/*
 * Serializable holder for one blood-pressure reading as strings: a measure date, a lower value and
 * a higher value. It has no Gson annotations, and its package-private fields start null until set.
 */
package com.elnobex.data.network.model.devices;

import java.io.Serializable;

public class BpMeasureData implements Serializable {

    String measureDate;
    String bpLower;
    String bpHigh;

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public String getBpLower() {
        return bpLower;
    }

    public void setBpLower(String bpLower) {
        this.bpLower = bpLower;
    }

    public String getBpHigh() {
        return bpHigh;
    }

    public void setBpHigh(String bpHigh) {
        this.bpHigh = bpHigh;
    }
}
