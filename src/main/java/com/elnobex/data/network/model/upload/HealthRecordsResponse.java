/*
 * Gson sets the private list from "healthRecords", and getHealthRecords returns that same list, or
 * null when the key is absent.
 */
package com.elnobex.data.network.model.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The user's (and dependants') health records. */
public class HealthRecordsResponse {

    @SerializedName("healthRecords")
    @Expose
    private List<HealthRecord> healthRecords;

    public List<HealthRecord> getHealthRecords() {
        return healthRecords;
    }
}
