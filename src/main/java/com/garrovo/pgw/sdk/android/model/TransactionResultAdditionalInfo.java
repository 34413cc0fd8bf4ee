/*
 * Carries four strings named qrData, barcodeData, referenceNo and paymentExpiry, built from JSON
 * or from a Parcel and exposed through getters. fromJson reads each key into a new instance with
 * "" as the default. The Parcel constructor and writeToParcel move the four strings in the same
 * order. Nothing changes the fields after construction, because there are no setters.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class TransactionResultAdditionalInfo implements JsonSerializable<TransactionResultAdditionalInfo>, Parcelable {
    public static final Parcelable.Creator<TransactionResultAdditionalInfo> CREATOR = new Parcelable.Creator<TransactionResultAdditionalInfo>() {
        @Override
        public TransactionResultAdditionalInfo createFromParcel(Parcel in) {
            return new TransactionResultAdditionalInfo(in);
        }

        @Override
        public TransactionResultAdditionalInfo[] newArray(int size) {
            return new TransactionResultAdditionalInfo[size];
        }
    };
    private String qrData;
    private String barcodeData;
    private String referenceNo;
    private String paymentExpiry;

    public TransactionResultAdditionalInfo() {
    }

    public TransactionResultAdditionalInfo(Parcel in) {
        // The order must match writeToParcel: qrData, barcodeData, referenceNo, paymentExpiry. All
        // four are strings, so a swap would raise no error at read time and would instead put
        // values into the wrong fields.
        qrData = in.readString();
        barcodeData = in.readString();
        referenceNo = in.readString();
        paymentExpiry = in.readString();
    }

    @Override
    public TransactionResultAdditionalInfo fromJson(String jsonString) {
        TransactionResultAdditionalInfo transactionResultAdditionalInfo = new TransactionResultAdditionalInfo();
        try {
            JsonWrapper json = new JsonWrapper(jsonString);
            // If the JsonWrapper constructor throws on the input, the catch returns an instance
            // whose four fields are all null rather than "".
            transactionResultAdditionalInfo.qrData = json.optString("qrData", "");
            transactionResultAdditionalInfo.barcodeData = json.optString("barcodeData", "");
            transactionResultAdditionalInfo.referenceNo = json.optString("referenceNo", "");
            transactionResultAdditionalInfo.paymentExpiry = json.optString("paymentExpiry", "");
        } catch (Exception e) {
        }
        return transactionResultAdditionalInfo;
    }

    // Not serialized back to JSON.
    @Override
    public final String toJson() {
        return null;
    }

    /**
     * The getter is spelled getQRData, while the field and the JSON key use qrData.
     */
    public String getQRData() {
        return qrData;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getPaymentExpiry() {
        return paymentExpiry;
    }

    ///////////// Parcel Methods /////////////

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qrData);
        dest.writeString(barcodeData);
        dest.writeString(referenceNo);
        dest.writeString(paymentExpiry);
    }
}
