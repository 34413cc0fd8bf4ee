/*
 * Groups three nested objects, a MerchantAdditionalInfo, a TransactionAdditionalInfo and a
 * PaymentResultAdditionalInfo. They are read from the "merchantDetails", "transactionDetails" and
 * "paymentResultDetails" entries of one JSON object, or from a Parcel. fromJson passes each
 * entry's text to the nested type's own fromJson and stores the results on a new instance.
 * writeToParcel and the Parcel constructor handle the three as nested Parcelables in one fixed
 * order.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class TransactionStatusAdditionalInfo implements JsonSerializable<TransactionStatusAdditionalInfo>, Parcelable {
    public static final Parcelable.Creator<TransactionStatusAdditionalInfo> CREATOR = new Parcelable.Creator<TransactionStatusAdditionalInfo>() {
        @Override
        public TransactionStatusAdditionalInfo createFromParcel(Parcel in) {
            return new TransactionStatusAdditionalInfo(in);
        }

        @Override
        public TransactionStatusAdditionalInfo[] newArray(int size) {
            return new TransactionStatusAdditionalInfo[size];
        }
    };
    private MerchantAdditionalInfo merchantInfo;
    private TransactionAdditionalInfo transactionInfo;
    private PaymentResultAdditionalInfo resultInfo;

    public TransactionStatusAdditionalInfo() {
    }

    public TransactionStatusAdditionalInfo(Parcel in) {
        // Each read supplies the nested class's loader because writeParcelable stored the class
        // name. The order merchant, transaction, result must match writeToParcel.
        merchantInfo = in.readParcelable(MerchantAdditionalInfo.class.getClassLoader());
        transactionInfo = in.readParcelable(TransactionAdditionalInfo.class.getClassLoader());
        resultInfo = in.readParcelable(PaymentResultAdditionalInfo.class.getClassLoader());
    }

    @Override
    public TransactionStatusAdditionalInfo fromJson(String jsonString) {
        TransactionStatusAdditionalInfo transactionStatusAdditionalInfo = new TransactionStatusAdditionalInfo();
        try {
            JsonWrapper json = new JsonWrapper(jsonString);
            // Each missing entry defaults to "{}", so the nested object is still created, with its
            // own keys taking their defaults.
            transactionStatusAdditionalInfo.merchantInfo = new MerchantAdditionalInfo().fromJson(json.optString("merchantDetails", "{}"));
            // TransactionAdditionalInfo.fromJson catches its own exceptions, so bad
            // "transactionDetails" content does not keep "paymentResultDetails" from being read.
            transactionStatusAdditionalInfo.transactionInfo = new TransactionAdditionalInfo().fromJson(json.optString("transactionDetails", "{}"));
            transactionStatusAdditionalInfo.resultInfo = new PaymentResultAdditionalInfo().fromJson(json.optString("paymentResultDetails", "{}"));
        } catch (Exception e) {
        }
        return transactionStatusAdditionalInfo;
    }

    // Not serialized back to JSON.
    @Override
    public final String toJson() {
        return null;
    }

    public MerchantAdditionalInfo getMerchantInfo() {
        return merchantInfo;
    }

    public TransactionAdditionalInfo getTransactionInfo() {
        return transactionInfo;
    }

    public PaymentResultAdditionalInfo getResultInfo() {
        return resultInfo;
    }

    ///////////// Parcel Methods /////////////

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null nested object is written as null and reads back as null in the Parcel
        // constructor.
        dest.writeParcelable(merchantInfo, flags);
        dest.writeParcelable(transactionInfo, flags);
        dest.writeParcelable(resultInfo, flags);
    }
}
