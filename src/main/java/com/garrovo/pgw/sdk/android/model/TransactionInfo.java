/*
 * Extends BaseTransactionInfo with a nested RecurringInfo, a list of PaymentItemInfo, and a flag
 * named showFXRate, taken from JSON or from a Parcel. fromJson first fills the inherited fields
 * through BaseTransactionInfo.fillFromJson and then fills this class's own. The Parcel stream also
 * puts the superclass's fields first.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;

public final class TransactionInfo extends BaseTransactionInfo implements JsonSerializable<TransactionInfo> {
    public static final Parcelable.Creator<TransactionInfo> CREATOR = new Parcelable.Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel in) {
            return new TransactionInfo(in);
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };
    private RecurringInfo recurring;
    private ArrayList<PaymentItemInfo> paymentItemInfos;
    private boolean showFXRate;

    public TransactionInfo() {
    }

    public TransactionInfo(Parcel in) {
        super(in);
        recurring = in.readParcelable(RecurringInfo.class.getClassLoader());
        paymentItemInfos = in.createTypedArrayList(PaymentItemInfo.CREATOR);
        // The boolean travels as one byte. writeToParcel writes 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        showFXRate = in.readByte() != 0;
    }

    @Override
    public TransactionInfo fromJson(String jsonString) {
        TransactionInfo transactionInfo = new TransactionInfo();
        try {
            JsonWrapper json = new JsonWrapper(jsonString);
            // Runs before this class's reads, so the inherited fields are already set even if a
            // later read throws.
            BaseTransactionInfo.fillFromJson(json, transactionInfo);
            // The "recurring" entry defaults to "{}", so recurring is non-null even when the key
            // is missing, with interval and count both 0.
            transactionInfo.recurring = new RecurringInfo().fromJson(json.optString("recurring", "{}"));
            transactionInfo.paymentItemInfos = JsonListParser.parseList(json.optJSONArray("paymentItems"), paymentItemInfos, PaymentItemInfo.class);
            // The JSON key is spelled "showFxRate", and a missing key gives false.
            transactionInfo.showFXRate = json.optBoolean("showFxRate", false);
        } catch (Exception e) {
        }
        return transactionInfo;
    }

    // Not serialized back to JSON.
    @Override
    public final String toJson() {
        return null;
    }

    public RecurringInfo getRecurring() {
        return recurring;
    }

    public ArrayList<PaymentItemInfo> getPaymentItemInfos() {
        return paymentItemInfos;
    }

    public boolean isShowFXRate() {
        return showFXRate;
    }

    ///////////// Parcel Methods /////////////

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(recurring, flags);
        dest.writeTypedList(paymentItemInfos);
        dest.writeByte((byte) (showFXRate ? 1 : 0));
    }
}
