/*
 * Serializable holder for one pulse reading: the measure date and the reading, both kept as
 * strings and null until set.
 */
package com.elnobex.data.network.model.devices;

import java.io.Serializable;

public class PulseData implements Serializable {

    String measureDate;
    String pulseReading;

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public String getPulseReading() {
        return pulseReading;
    }

    public void setPulseReading(String pulseReading) {
        this.pulseReading = pulseReading;
    }
}
