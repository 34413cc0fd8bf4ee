/*
 * Extends BaseTransactionInfo with interest, installment and remainder-charge values, several
 * strings, and a list of LoyaltyPoint entries, taken from JSON or from a Parcel. fromJson reads
 * this class's own keys into a new instance. It then calls BaseTransactionInfo.fillFromJson on the
 * same JsonWrapper to add the inherited fields. In the Parcel stream the superclass's fields come
 * first, written by super.writeToParcel and read by super(in), and this class's fields follow in a
 * fixed order. TransactionStatusAdditionalInfo builds one of these from its "transactionDetails"
 * entry.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;

public final class TransactionAdditionalInfo extends BaseTransactionInfo implements JsonSerializable<TransactionAdditionalInfo> {
    /**
     * Android looks up CREATOR on the concrete class named in the stream. This one builds a
     * TransactionAdditionalInfo through the Parcel constructor, which also restores the inherited
     * part.
     */
    public static final Parcelable.Creator<TransactionAdditionalInfo> CREATOR = new Parcelable.Creator<TransactionAdditionalInfo>() {
        @Override
        public TransactionAdditionalInfo createFromParcel(Parcel in) {
            return new TransactionAdditionalInfo(in);
        }

        @Override
        public TransactionAdditionalInfo[] newArray(int size) {
            return new TransactionAdditionalInfo[size];
        }
    };
    private String dateTime;
    private String agentCode;
    private String channelCode;
    private String data;
    private String interestType;
    /**
     * The money and rate values are doubles and are set to 0 when absent from the JSON.
     */
    private double interestRate;
    private double monthlyAmount;
    private int installmentPeriod;
    private double remainderChargeAmount;
    private String remainderChargeMode;
    private String installmentPlanAdditionalInfo;
    private ArrayList<LoyaltyPoint> loyaltyPoints;

    public TransactionAdditionalInfo() {
    }

    public TransactionAdditionalInfo(Parcel in) {
        // The superclass must consume its part of the stream first, because writeToParcel calls
        // super.writeToParcel before writing anything of its own.
        super(in);
        dateTime = in.readString();
        agentCode = in.readString();
        channelCode = in.readString();
        data = in.readString();
        interestType = in.readString();
        // Three doubles and one int sit among the strings here. The read method at each position
        // must match the write method in writeToParcel.
        interestRate = in.readDouble();
        monthlyAmount = in.readDouble();
        installmentPeriod = in.readInt();
        remainderChargeAmount = in.readDouble();
        remainderChargeMode = in.readString();
        installmentPlanAdditionalInfo = in.readString();
        // Last in the stream. Each element is rebuilt through LoyaltyPoint.CREATOR, and the result
        // is null if a null list was written.
        loyaltyPoints = in.createTypedArrayList(LoyaltyPoint.CREATOR);
    }

    @Override
    public TransactionAdditionalInfo fromJson(String jsonString) {
        TransactionAdditionalInfo transactionAdditionalInfo = new TransactionAdditionalInfo();
        try {
            JsonWrapper json = new JsonWrapper(jsonString);
            transactionAdditionalInfo.dateTime = json.optString("dateTime", "");
            transactionAdditionalInfo.agentCode = json.optString("agentCode", "");
            transactionAdditionalInfo.channelCode = json.optString("channelCode", "");
            transactionAdditionalInfo.data = json.optString("data", "");
            transactionAdditionalInfo.interestType = json.optString("interestType", "");
            // Numeric keys default to 0, so a response without "interestRate" gives 0.0.
            transactionAdditionalInfo.interestRate = json.optDouble("interestRate", 0);
            // The JSON key differs from the field name: "monthlyPayment" fills monthlyAmount.
            transactionAdditionalInfo.monthlyAmount = json.optDouble("monthlyPayment", 0);
            transactionAdditionalInfo.installmentPeriod = json.optInt("installmentPeriod", 0);
            transactionAdditionalInfo.remainderChargeAmount = json.optDouble("remainderChargeAmount", 0);
            transactionAdditionalInfo.remainderChargeMode = json.optString("remainderChargeMode", "");
            // Likewise, "ippAdditionalInfo" fills installmentPlanAdditionalInfo. Renaming the
            // field does not change the key read here.
            transactionAdditionalInfo.installmentPlanAdditionalInfo = json.optString("ippAdditionalInfo", "");
            transactionAdditionalInfo.loyaltyPoints = JsonListParser.parseList(json.optJSONArray("loyaltyPoints"), loyaltyPoints, LoyaltyPoint.class);
            // Inherited fields are filled last. If any read above throws, the catch skips this
            // call and the base fields stay unset.
            BaseTransactionInfo.fillFromJson(json, transactionAdditionalInfo);
        } catch (Exception e) {
        }
        return transactionAdditionalInfo;
    }

    // Not serialized back to JSON.
    @Override
    public final String toJson() {
        return null;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getData() {
        return data;
    }

    public String getInterestType() {
        return interestType;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public double getMonthlyAmount() {
        return monthlyAmount;
    }

    public int getInstallmentPeriod() {
        return installmentPeriod;
    }

    public double getRemainderChargeAmount() {
        return remainderChargeAmount;
    }

    public String getRemainderChargeMode() {
        return remainderChargeMode;
    }

    public String getInstallmentPlanAdditionalInfo() {
        return installmentPlanAdditionalInfo;
    }

    public ArrayList<LoyaltyPoint> getLoyaltyPoints() {
        return loyaltyPoints;
    }

    ///////////// Parcel Methods /////////////

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Written first, to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(dateTime);
        dest.writeString(agentCode);
        dest.writeString(channelCode);
        dest.writeString(data);
        dest.writeString(interestType);
        dest.writeDouble(interestRate);
        dest.writeDouble(monthlyAmount);
        dest.writeInt(installmentPeriod);
        dest.writeDouble(remainderChargeAmount);
        dest.writeString(remainderChargeMode);
        dest.writeString(installmentPlanAdditionalInfo);
        dest.writeTypedList(loyaltyPoints);
    }
}
