/*
 * Gson reads a programme's id and name from JSON, and Serializable lets an instance pass through
 * Java object serialization.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A care programme a consult can be booked under. */
public class ProgramDetailData implements Serializable {

    /**
     * As a boxed Integer, a missing key leaves null, and unboxing that into an int throws
     * NullPointerException.
     */
    @SerializedName("programmeId")
    @Expose
    private Integer programmeId;

    @SerializedName("programmeName")
    @Expose
    private String programmeName;

    public Integer getProgrammeId() {
        return programmeId;
    }

    public String getProgrammeName() {
        return programmeName;
    }
}
