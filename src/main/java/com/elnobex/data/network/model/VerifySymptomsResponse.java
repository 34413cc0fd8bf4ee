/*
 * Carries the server's answer to a symptom check: a message for a popup and a flag saying whether
 * the flow may go on.
 */
package com.elnobex.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifySymptomsResponse {
    @SerializedName("popupMessage")
    @Expose
    private String popupMessage;
    /**
     * This flag stays false when the key is missing, so an incomplete response does not allow
     * processing.
     */
    @SerializedName("allowedToProcess")
    @Expose
    private boolean allowedToProcess;

    public VerifySymptomsResponse() {
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public void setPopupMessage(String popupMessage) {
        this.popupMessage = popupMessage;
    }

    public boolean isAllowedToProcess() {
        return allowedToProcess;
    }

    public void setAllowedToProcess(boolean allowedToProcess) {
        this.allowedToProcess = allowedToProcess;
    }
}
