/*
 * Identifies a payment channel by a channel code and, optionally, an agent code and an agent
 * channel code. The values arrive through the public constructors, JSON or a Parcel, and leave
 * through toJson or writeToParcel. toJson writes all three keys. fromJson fills any missing key
 * with an empty string, while the one-argument constructor leaves both agent codes null, so
 * callers may see either value for an absent agent.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentCode implements JsonSerializable<PaymentCode>, Parcelable {

    private String channelCode;

    private String agentCode;

    private String agentChannelCode;

    /**
     * Private, so outside code that needs a parser instance creates one with a public constructor;
     * fromJson uses this one for its result.
     */
    private PaymentCode() {

    }

    public PaymentCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public PaymentCode(String channelCode, String agentCode, String agentChannelCode) {
        this.channelCode = channelCode;
        this.agentCode = agentCode;
        this.agentChannelCode = agentChannelCode;
    }

    public PaymentCode(Parcel parcel) {
        // The read order of channel, agent and agent channel must match writeToParcel exactly,
        // because Parcel values carry no keys.
        channelCode = parcel.readString();
        agentCode = parcel.readString();
        agentChannelCode = parcel.readString();
    }

    public String getAgentChannelCode() {
        return agentChannelCode;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    @Override
    public final String toJson() {
        // Starts as an empty string, so a failure while building the JSON returns "" rather than
        // null.
        String json = "";
        try {
            JsonWrapper pcj = new JsonWrapper();
            pcj.put("channelCode", channelCode);
            pcj.put("agentCode", agentCode);
            pcj.put("agentChannelCode", agentChannelCode);
            json = pcj.toString();
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelCode);
        dest.writeString(agentCode);
        dest.writeString(agentChannelCode);
    }

    public static final Creator<PaymentCode> CREATOR = new Creator<PaymentCode>() {
        @Override
        public final PaymentCode createFromParcel(Parcel in) {
            return new PaymentCode(in);
        }

        @Override
        public final PaymentCode[] newArray(int size) {
            return new PaymentCode[size];
        }
    };

    @Override
    public PaymentCode fromJson(String json) {
        // Builds a new object instead of filling this one, so the instance used to call fromJson
        // stays unchanged.
        PaymentCode pcr = new PaymentCode();
        try {
            JsonWrapper pcj = new JsonWrapper(json);
            // Each missing key becomes "", so a body with only channelCode still produces non-null
            // agent fields.
            pcr.channelCode = pcj.optString("channelCode", "");
            pcr.agentCode = pcj.optString("agentCode", "");
            pcr.agentChannelCode = pcj.optString("agentChannelCode", "");
        } catch (Exception e) {
        }
        return pcr;
    }
}
