/*
 * Describes one payment channel: its name, supported currency codes, icon and logo URLs, a down
 * flag, a nested PaymentContext, and a sequence number used for sorting. fromJson builds a new
 * channel from JSON and reads the context from the "payment" key through PaymentContext.fromJson.
 * The Parcel constructor and writeToParcel carry the same seven fields in one fixed order.
 * compareTo orders channels by ascending sequenceNo.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;

public final class PaymentChannel implements JsonSerializable<PaymentChannel>, Parcelable, Comparable<Object> {


    private ArrayList<String> currencyCodes;

    private boolean isDown;

    private String iconUrl;

    private String logoUrl;

    private String name;

    private PaymentContext context;

    private int sequenceNo;

    public static final Parcelable.Creator<PaymentChannel> CREATOR = new Parcelable.Creator<PaymentChannel>() {
        public PaymentChannel createFromParcel(Parcel in) {
            return new PaymentChannel(in);
        }

        public PaymentChannel[] newArray(int size) {
            return new PaymentChannel[size];
        }
    };

    public PaymentChannel(Parcel in) {
        this.sequenceNo = in.readInt();
        this.name = in.readString();
        // createStringArrayList pairs with writeStringList, so a null list written there reads
        // back as null rather than empty.
        this.currencyCodes = in.createStringArrayList();
        this.iconUrl = in.readString();
        this.logoUrl = in.readString();
        // isDown travels as a single byte. writeToParcel writes 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        this.isDown = in.readByte() != 0;
        // The context is the last value on both sides and is read with PaymentContext's class
        // loader so its CREATOR can be found.
        this.context = in.readParcelable(PaymentContext.class.getClassLoader());
    }

    public PaymentChannel() {
    }

    //compareTo should return < 0 if this is supposed to be
    //less than other, > 0 if this is supposed to be greater than
    //other and 0 if they are supposed to be equal
    public int compareTo(Object another) {
        PaymentChannel that = (PaymentChannel) another;

        int result;
        // Channels sort ascending by sequenceNo. For example, 7 compared with 2 gives 5, so this
        // channel sorts later. The argument is cast to PaymentChannel, so any other type throws
        // ClassCastException.
        result = this.getSequenceNo() - that.getSequenceNo();

        return result;
    }

    public PaymentChannel fromJson(String json) {
        //--------------------------------------------------
        // Constants
        //--------------------------------------------------
        final String JSON_SEQUENCE_NO = "sequenceNo";
        final String JSON_NAME = "name";
        final String JSON_CURRENCY_CODES = "currencyCodes";
        final String JSON_ICON_URL = "iconUrl";
        final String JSON_LOGO_URL = "logoUrl";
        final String JSON_IS_DOWN = "isDown";
        final String JSON_PAYMENT = "payment";

        // Fills and returns a new channel. Absent keys give 0, an empty string or false. If
        // parsing throws, the exception is swallowed and fields not yet read keep Java defaults.
        PaymentChannel channel = new PaymentChannel();

        try {
            JsonWrapper w = new JsonWrapper(json);

            channel.sequenceNo = w.optInt(JSON_SEQUENCE_NO, 0);
            channel.name = w.optString(JSON_NAME, "");
            channel.currencyCodes = JsonListParser.parseList(w.optJSONArray(JSON_CURRENCY_CODES), currencyCodes);
            channel.iconUrl = w.optString(JSON_ICON_URL, "");
            channel.logoUrl = w.optString(JSON_LOGO_URL, "");
            channel.isDown = w.optBoolean(JSON_IS_DOWN, false);
            // An absent "payment" key is replaced by "{}", so PaymentContext.fromJson receives an
            // empty object string instead of a missing value.
            channel.context = new PaymentContext().fromJson(w.optString(JSON_PAYMENT, "{}"));
        } catch (Exception e) {

        }

        return channel;
    }

    public int describeContents() {
        return 0;
    }

    public PaymentContext getContext() {
        return this.context;
    }

    public java.util.ArrayList<String> getCurrencyCodes() {
        return this.currencyCodes;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getName() {
        return this.name;
    }

    public int getSequenceNo() {
        return this.sequenceNo;
    }

    public boolean isDown() {
        return this.isDown;
    }

    public String toJson() {
        return null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sequenceNo);
        dest.writeString(this.name);
        dest.writeStringList(this.currencyCodes);
        dest.writeString(this.iconUrl);
        dest.writeString(this.logoUrl);
        dest.writeByte((byte) (this.isDown ? 1 : 0));
        dest.writeParcelable(this.context, flags);
    }
}
