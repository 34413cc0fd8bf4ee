/*
 * Holds a consultation fee as Gson maps it: an amount, plus strings for the card type, masked card
 * number and payment provider. It parcels the four values with writeValue, and the Parcel
 * constructor reads them in the same order; Appointment and AppointmentDetails nest it this way.
 */
package com.elnobex.data.network.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsultFee implements Parcelable {
    /**
     * A boxed Double, so a missing amount stays null rather than 0.0; callers that unbox it must
     * check for null first.
     */
    @SerializedName("amount")
    @Expose
    private Double amount;
    @SerializedName("cardType")
    @Expose
    private String cardType;
    @SerializedName("maskedCardNum")
    @Expose
    private String maskedCardNum;
    @SerializedName("paymentProviderType")
    @Expose
    private String paymentProviderType;


    /**
     * Lets Parcel.readValue rebuild a ConsultFee when it is nested in Appointment or
     * AppointmentDetails.
     */
    public final static Parcelable.Creator<ConsultFee> CREATOR = new Creator<ConsultFee>() {
        @SuppressWarnings({
                "unchecked"
        })
        public ConsultFee createFromParcel(Parcel in) {
            return new ConsultFee(in);
        }

        public ConsultFee[] newArray(int size) {
            return (new ConsultFee[size]);
        }

    };

    protected ConsultFee(Parcel in) {
        // readValue returns the Double recorded by writeValue, or null if the amount was null.
        this.amount = ((Double) in.readValue((Integer.class.getClassLoader())));
        this.cardType = ((String) in.readValue((String.class.getClassLoader())));
        this.maskedCardNum = ((String) in.readValue((String.class.getClassLoader())));
        this.paymentProviderType = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ConsultFee() {
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMaskedCardNum() {
        return maskedCardNum;
    }

    public void setMaskedCardNum(String maskedCardNum) {
        this.maskedCardNum = maskedCardNum;
    }

    public String getPaymentProviderType() {
        return paymentProviderType;
    }

    public void setPaymentProviderType(String paymentProviderType) {
        this.paymentProviderType = paymentProviderType;
    }

    /**
     * The write order must match the constructor's reads: amount, card type, masked number, then
     * provider type.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(amount);
        dest.writeValue(cardType);
        dest.writeValue(maskedCardNum);
        dest.writeValue(paymentProviderType);
    }

    public int describeContents() {
        return 0;
    }

}
