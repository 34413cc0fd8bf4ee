/*
 * Gson fills the apiKey, sessionId and token strings together with patientCanExitAfter and
 * providerJoinedCallStatus.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JoinCallResponse implements Serializable {

    @SerializedName("apiKey")
    @Expose
    public String apiKey;

    @SerializedName("sessionId")
    @Expose
    public String sessionId;

    @SerializedName("token")
    @Expose
    public String token;

    /**
     * This is a primitive long, so an absent key gives 0, whereas the Long of the same name in
     * CheckSearchStatusResult stays null.
     */
    @SerializedName("patientCanExitAfter")
    @Expose
    public long patientCanExitAfter;

    @SerializedName("providerJoinedCallStatus")
    @Expose
    public String providerJoinedCallStatus;


}
