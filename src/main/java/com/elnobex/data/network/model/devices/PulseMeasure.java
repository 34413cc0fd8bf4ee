/*
 * Holds one Gson-parsed pulse reading: its date as a string and the pulse values.
 */
package com.elnobex.data.network.model.devices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A pulse reading from a connected device. */
public class PulseMeasure {

    @SerializedName("measureDate")
    @Expose
    private String measureDate;

    /**
     * Values arrive as strings, so callers must parse them before doing arithmetic.
     */
    @SerializedName("pulse")
    @Expose
    private List<String> pulse;

    public String getMeasureDate() {
        return measureDate;
    }

    public List<String> getPulse() {
        return pulse;
    }
}
