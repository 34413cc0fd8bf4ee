/*
 * Models one foreign-exchange option. It has an id, a name and icon URL, an amount kept as text, a
 * double rate, a currency code, and a sequence number used for ordering. fromJson builds a fresh
 * object from JSON. The Parcel constructor and writeToParcel move the same seven fields and must
 * keep one shared order. compareTo ranks rates by sequence number, so a list of them sorts
 * ascending.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class FXRate implements JsonSerializable<FXRate>, Parcelable, Comparable<Object> {

    private String amount;

    private String currencyCode;

    private double fx;

    private String iconUrl;

    private String id;

    private String name;

    private int sequenceNo;

    public static final Parcelable.Creator<FXRate> CREATOR = new Parcelable.Creator<FXRate>() {
        public FXRate createFromParcel(Parcel in) {
            return new FXRate(in);
        }

        public FXRate[] newArray(int size) {
            return new FXRate[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: sequence number, id, name, icon
     * URL, amount, rate, currency code. The two methods must change together.
     */
    public FXRate(Parcel in) {
        this.sequenceNo = in.readInt();
        this.id = in.readString();
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.amount = in.readString();
        this.fx = in.readDouble();
        this.currencyCode = in.readString();
    }

    public FXRate() {
    }

    //compareTo should return < 0 if this is supposed to be
    //less than other, > 0 if this is supposed to be greater than
    //other and 0 if they are supposed to be equal
    public int compareTo(Object another) {
        FXRate that = (FXRate) another;

        int result;
        // Sorts ascending by sequenceNo. For example, 2 compared with 5 gives 2 - 5 = -3, so the
        // first rate sorts earlier, and equal numbers give 0. The argument is cast to FXRate, so
        // any other type throws ClassCastException.
        result = this.getSequenceNo() - that.getSequenceNo();

        return result;
    }

    public FXRate fromJson(String json) {
        //--------------------------------------------------
        // Constants
        //--------------------------------------------------
        final String JSON_SEQUENCE_NO = "sequenceNo";
        final String JSON_ID = "id";
        final String JSON_NAME = "name";
        final String JSON_ICON_URL = "iconUrl";
        final String JSON_AMOUNT = "amount";
        final String JSON_FX = "fx";
        final String JSON_CURRENCY_CODE = "currencyCode";

        // Fills and returns a new object, leaving this one unchanged. Absent keys fall back to 0,
        // 0.0 or an empty string. If parsing throws, the exception is swallowed, and fields not
        // yet read keep Java defaults, which is null for the strings.
        FXRate fx = new FXRate();

        try{
            JsonWrapper w = new JsonWrapper(json);

            fx.sequenceNo = w.optInt(JSON_SEQUENCE_NO, 0);
            fx.id = w.optString(JSON_ID, "");
            fx.name = w.optString(JSON_NAME, "");
            fx.iconUrl = w.optString(JSON_ICON_URL, "");
            fx.amount = w.optString(JSON_AMOUNT, "");
            fx.fx = w.optDouble(JSON_FX, 0.00);
            fx.currencyCode = w.optString(JSON_CURRENCY_CODE, "");
        }catch(Exception e){

        }

        return fx;
    }

    public int describeContents() {
        return 0;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public double getFX() {
        return this.fx;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getSequenceNo() {
        return this.sequenceNo;
    }

    public String toJson() {
        return null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sequenceNo);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.amount);
        dest.writeDouble(this.fx);
        dest.writeString(this.currencyCode);
    }
}
