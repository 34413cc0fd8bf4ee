/*
 * Describes one installment option: a period count, a pay-later period, an interest type and rate,
 * a monthly amount and monthly interest, a currency, a label and terms text. fromJson builds a
 * fresh plan from a JSON object and defaults every absent key. The Parcel constructor and
 * writeToParcel move the same ten fields in one shared fixed order. compareTo lets a list of plans
 * sort ascending by sequenceNo.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class InstallmentPlan implements JsonSerializable<InstallmentPlan>, Parcelable, Comparable<Object> {

    private String currencyCode;

    private double interestRate;

    private String interestType;

    private String label;

    private double monthlyAmount;

    private double monthlyInterest;

    private int period;

    private int payLaterPeriod;

    private int sequenceNo;

    public static final Parcelable.Creator<InstallmentPlan> CREATOR = new Parcelable.Creator<InstallmentPlan>() {
        public InstallmentPlan createFromParcel(Parcel in) {
            return new InstallmentPlan(in);
        }

        public InstallmentPlan[] newArray(int size) {
            return new InstallmentPlan[size];
        }
    };
    private String terms;

    /**
     * The order here mirrors writeToParcel: sequence number, period, interest type, interest rate,
     * monthly amount, monthly interest, currency, label, terms, pay-later period. payLaterPeriod
     * comes last on both sides, so a new field has to be added at the same position in both
     * methods.
     */
    public InstallmentPlan(Parcel in) {
        this.sequenceNo = in.readInt();
        this.period = in.readInt();
        this.interestType = in.readString();
        this.interestRate = in.readDouble();
        this.monthlyAmount = in.readDouble();
        this.monthlyInterest = in.readDouble();
        this.currencyCode = in.readString();
        this.label = in.readString();
        this.terms = in.readString();
        this.payLaterPeriod = in.readInt();
    }

    public InstallmentPlan() {
    }

    //compareTo should return < 0 if this is supposed to be
    //less than other, > 0 if this is supposed to be greater than
    //other and 0 if they are supposed to be equal
    public int compareTo(Object another) {
        InstallmentPlan that = (InstallmentPlan) another;

        int result;
        // Plans sort ascending by sequenceNo. For example, 1 compared with 4 gives -3, so the
        // first plan comes earlier. The argument is cast to InstallmentPlan, so any other type
        // throws ClassCastException.
        result = this.getSequenceNo() - that.getSequenceNo();

        return result;
    }

    public InstallmentPlan fromJson(String json) {
        //--------------------------------------------------
        // Constants
        //--------------------------------------------------
        final String JSON_SEQUENCE_NO = "sequenceNo";
        final String JSON_PERIOD = "period";
        final String JSON_INTEREST_TYPE = "interestType";
        final String JSON_INTEREST_RATE = "interestRate";
        final String JSON_MONTHLY_AMOUNT = "monthlyAmount";
        final String JSON_MONTHLY_INTEREST = "monthlyInterest";
        final String JSON_CURRENCY_CODE = "currencyCode";
        final String JSON_LABEL = "label";
        final String JSON_TERMS = "terms";
        final String JSON_PAY_LATER_PERIOD = "payLaterPeriod";

        // Fills and returns a new plan and leaves this one alone. Absent keys become 0, 0.0 or an
        // empty string. If parsing throws, the exception is dropped and the plan comes back with
        // whatever was read before the failure.
        InstallmentPlan ip = new InstallmentPlan();

        try {
            JsonWrapper w = new JsonWrapper(json);

            ip.sequenceNo = w.optInt(JSON_SEQUENCE_NO, 0);
            ip.period = w.optInt(JSON_PERIOD, 0);
            ip.interestType = w.optString(JSON_INTEREST_TYPE, "");
            ip.interestRate = w.optDouble(JSON_INTEREST_RATE, 0.00);
            ip.monthlyAmount = w.optDouble(JSON_MONTHLY_AMOUNT, 0.00);
            ip.monthlyInterest = w.optDouble(JSON_MONTHLY_INTEREST, 0.00);
            ip.currencyCode = w.optString(JSON_CURRENCY_CODE, "");
            ip.label = w.optString(JSON_LABEL, "");
            ip.terms = w.optString(JSON_TERMS, "");
            ip.payLaterPeriod = w.optInt(JSON_PAY_LATER_PERIOD, 0);
        } catch (Exception e) {

        }

        return ip;
    }

    public int describeContents() {
        return 0;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public double getInterestRate() {
        return this.interestRate;
    }

    public String getInterestType() {
        return this.interestType;
    }

    public String getLabel() {
        return this.label;
    }

    public double getMonthlyAmount() {
        return this.monthlyAmount;
    }

    public double getMonthlyInterest() {
        return this.monthlyInterest;
    }

    public int getPayLaterPeriod() {
        return this.payLaterPeriod;
    }

    public int getPeriod() {
        return this.period;
    }

    public int getSequenceNo() {
        return this.sequenceNo;
    }

    public String getTerms() {
        return this.terms;
    }

    public String toJson() {
        return null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sequenceNo);
        dest.writeInt(this.period);
        dest.writeString(this.interestType);
        dest.writeDouble(this.interestRate);
        dest.writeDouble(this.monthlyAmount);
        dest.writeDouble(this.monthlyInterest);
        dest.writeString(this.currencyCode);
        dest.writeString(this.label);
        dest.writeString(this.terms);
        dest.writeInt(this.payLaterPeriod);
    }
}
