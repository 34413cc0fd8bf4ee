/*
 * Carries one consentMessage string from JSON; the field is public and is also reachable through a
 * getter and setter that read and write it directly.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsentMessageResponse {

    @SerializedName("consentMessage")
    @Expose
    public String consentMessage;

    public String getConsentMessage() {
        return consentMessage;
    }

    public void setConsentMessage(String consentMessage) {
        this.consentMessage = consentMessage;
    }
}
