/*
 * Carries only the patient's numeric id, and as a primitive int it reads 0 when the JSON has no
 * userId key.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The patient of a cross-border consult. */
public class PatientInfo implements Serializable {

    @SerializedName("userId")
    @Expose
    private int userId;

    public int getUserId() {
        return userId;
    }
}
