/*
 * Gson model for a server response that pairs one SerialIdList with a callback URL string and a
 * consent flag. The flag is a boxed Boolean, so it is null when the key is absent and must be
 * checked before unboxing.
 */
package com.elnobex.data.network.model.devices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetDeviceModelSerialIdResponse implements Serializable {

    /**
     * One SerialIdList object, which itself holds a device model and its list of SerialIdDetail
     * entries.
     */
    @SerializedName("serialIdList")
    @Expose
    private SerialIdList serialIdList;
    @SerializedName("callBackUrl")
    @Expose
    private String callBackUrl;
    @SerializedName("userConsentAvailable")
    @Expose
    private Boolean userConsentAvailable;

    public SerialIdList getSerialIdList() {
        return serialIdList;
    }

    public void setSerialIdList(SerialIdList serialIdList) {
        this.serialIdList = serialIdList;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public Boolean getUserConsentAvailable() {
        return userConsentAvailable;
    }

    public void setUserConsentAvailable(Boolean userConsentAvailable) {
        this.userConsentAvailable = userConsentAvailable;
    }
}
