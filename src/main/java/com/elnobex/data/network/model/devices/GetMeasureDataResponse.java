/*
 * Gson model for a measurement response carrying a list of BpMeasure entries and a list of
 * PulseMeasure entries. Both lists start null and stay null when the JSON omits them, so callers
 * get null rather than an empty list.
 */
package com.elnobex.data.network.model.devices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetMeasureDataResponse implements Serializable {

    @SerializedName("bpMeasureList")
    @Expose
    private List<BpMeasure> bpMeasureList = null;
    @SerializedName("pulseMeasureList")
    @Expose
    private List<PulseMeasure> pulseMeasureList = null;

    public List<BpMeasure> getBpMeasureList() {
        return bpMeasureList;
    }

    public void setBpMeasureList(List<BpMeasure> bpMeasureList) {
        this.bpMeasureList = bpMeasureList;
    }

    public List<PulseMeasure> getPulseMeasureList() {
        return pulseMeasureList;
    }

    public void setPulseMeasureList(List<PulseMeasure> pulseMeasureList) {
        this.pulseMeasureList = pulseMeasureList;
    }

}
