/*
 * Gson model for one blood-pressure entry: a measureDate string plus lowBP and highBP lists of
 * strings, each null when its key is absent. GetMeasureDataResponse holds a list of these.
 */
package com.elnobex.data.network.model.devices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BpMeasure implements Serializable {

    @SerializedName("measureDate")
    @Expose
    private String measureDate;
    /**
     * Readings are held as strings; this class does no numeric parsing.
     */
    @SerializedName("lowBP")
    @Expose
    private List<String> lowBP ;
    @SerializedName("highBP")
    @Expose
    private List<String> highBP ;
    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }


    public List<String> getLowBP() {
        return lowBP;
    }

    public void setLowBP(List<String> lowBP) {
        this.lowBP = lowBP;
    }

    public List<String> getHighBP() {
        return highBP;
    }

    public void setHighBP(List<String> highBP) {
        this.highBP = highBP;
    }


}
