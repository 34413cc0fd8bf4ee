/*
 * Holds lists of symptom strings, excluded symptoms, existing allergies and program detail
 * entries, which Gson reads from or writes to JSON under the keys in each SerializedName. The
 * class is also Java-serializable, so the whole object can be written as one stream.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Symptoms implements Serializable {

    /**
     * A fixed stream version. Keep it when adding fields so objects serialized earlier still read
     * back; change it only to reject those older forms.
     */
    private static final long serialVersionUID = -8068528330157935726L;

    @SerializedName("symptoms")
    @Expose
    private List<String> symptoms = null;

    @SerializedName("excludedSymptoms")
    @Expose
    private List<String> excludedSymptoms = null;

    @SerializedName("existingAllergies")
    @Expose
    private List<String> existingAllergies;

    /**
     * Any non-null list here must hold serializable elements at runtime, or Java serialization of
     * the whole object throws NotSerializableException.
     */
    @SerializedName("programDetailDatas")
    @Expose
    private List<ProgramDetailData> programDetailDatas = null;

    public List<String> getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(List<String> symptoms) {
        this.symptoms = symptoms;
    }

    public List<String> getExcludedSymptoms() {
        return excludedSymptoms;
    }

    public void setExcludedSymptoms(List<String> excludedSymptoms) {
        this.excludedSymptoms = excludedSymptoms;
    }

    public List<String> getExistingAllergies() {
        return existingAllergies;
    }

    public void setExistingAllergies(List<String> existingAllergies) {
        this.existingAllergies = existingAllergies;
    }

    public List<ProgramDetailData> getProgramDetailDatas() {
        return programDetailDatas;
    }

    public void setProgramDetailDatas(List<ProgramDetailData> programDetailDatas) {
        this.programDetailDatas = programDetailDatas;
    }
}
