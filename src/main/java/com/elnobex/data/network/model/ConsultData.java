/*
 * Mutable holder for the latest consult id, the provider-joined status and whether a stream was
 * received, with no Gson annotations.
 */
package com.elnobex.data.network.model;

public class ConsultData {

    /**
     * The initialisers give empty strings and false, so the getters return non-null values unless
     * a setter is passed null.
     */
    private String latestConsultID="";
    private String providerJoinedCallStatus = "";
    private boolean isStreamReceived=false;

    public String getLatestConsultID() {
        return latestConsultID;
    }

    public void setLatestConsultID(String latestConsultID) {
        this.latestConsultID = latestConsultID;
    }

    public String getProviderJoinedCallStatus() {
        return providerJoinedCallStatus;
    }

    public void setProviderJoinedCallStatus(String providerJoinedCallStatus) {
        this.providerJoinedCallStatus = providerJoinedCallStatus;
    }

    public boolean isStreamReceived() {
        return isStreamReceived;
    }

    public void setStreamReceived(boolean streamReceived) {
        isStreamReceived = streamReceived;
    }
}
