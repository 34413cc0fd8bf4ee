/*
 * Carries an amount as text, two integers named interval and count, and two date strings, taken
 * from JSON or from a Parcel. fromJson reads each key into a new instance. The Parcel constructor
 * and writeToParcel share one field order that mixes strings and ints, so the type read at each
 * position must match the type written.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class RecurringInfo implements JsonSerializable<RecurringInfo>, Parcelable {
    public static final Parcelable.Creator<RecurringInfo> CREATOR = new Parcelable.Creator<RecurringInfo>() {
        @Override
        public RecurringInfo createFromParcel(Parcel in) {
            return new RecurringInfo(in);
        }

        @Override
        public RecurringInfo[] newArray(int size) {
            return new RecurringInfo[size];
        }
    };
    private String amount;
    /**
     * Both ints start at 0, whether on a fresh object or when fromJson finds the key missing. A
     * stored 0 therefore cannot be told apart from an absent value.
     */
    private int interval;
    private int count;
    private String chargeNextDate;
    private String chargeOnDate;

    public RecurringInfo() {
    }

    public RecurringInfo(Parcel in) {
        amount = in.readString();
        // readInt must sit at the same position as writeInt. Reading a string here instead would
        // misread the rest of the stream.
        interval = in.readInt();
        count = in.readInt();
        chargeNextDate = in.readString();
        chargeOnDate = in.readString();
    }

    @Override
    public RecurringInfo fromJson(String jsonString) {
        RecurringInfo recurringInfo = new RecurringInfo();
        try {
            JsonWrapper json = new JsonWrapper(jsonString);
            recurringInfo.amount = json.optString("amount", "");
            // optInt is given 0 as its default, matching the primitive's initial value. For
            // example, {"amount":"10"} yields amount "10", interval 0 and count 0.
            recurringInfo.interval = json.optInt("interval", 0);
            recurringInfo.count = json.optInt("count", 0);
            recurringInfo.chargeNextDate = json.optString("chargeNextDate", "");
            recurringInfo.chargeOnDate = json.optString("chargeOnDate", "");
        } catch (Exception e) {
        }
        return recurringInfo;
    }

    // Not serialized back to JSON.
    @Override
    public final String toJson() {
        return null;
    }

    public String getAmount() {
        return amount;
    }

    public int getInterval() {
        return interval;
    }

    public int getCount() {
        return count;
    }

    public String getChargeNextDate() {
        return chargeNextDate;
    }

    public String getChargeOnDate() {
        return chargeOnDate;
    }

    ///////////// Parcel Methods /////////////

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeInt(interval);
        dest.writeInt(count);
        dest.writeString(chargeNextDate);
        dest.writeString(chargeOnDate);
    }
}
