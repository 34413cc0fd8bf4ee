/*
 * Wraps two nested values, a CardNoValidation and an AmountValidation, filled either from a JSON
 * object's "cardNo" and "amount" entries or from a Parcel. fromJson builds a new instance and
 * delegates each entry to the nested type's own fromJson. The Parcel constructor and writeToParcel
 * move the two values in the same order, cardNo first.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentValidationAdditional implements JsonSerializable<PaymentValidationAdditional>, Parcelable {
    public static final Parcelable.Creator<PaymentValidationAdditional> CREATOR = new Parcelable.Creator<PaymentValidationAdditional>() {
        @Override
        public PaymentValidationAdditional createFromParcel(Parcel in) {
            return new PaymentValidationAdditional(in);
        }

        @Override
        public PaymentValidationAdditional[] newArray(int size) {
            return new PaymentValidationAdditional[size];
        }
    };
    private CardNoValidation cardNo;
    private AmountValidation amount;

    public PaymentValidationAdditional() {
    }

    public PaymentValidationAdditional(Parcel in) {
        // cardNo is read before amount because writeToParcel writes it first. Swapping either side
        // would hand each reader the other type's data.
        cardNo = in.readParcelable(CardNoValidation.class.getClassLoader());
        amount = in.readParcelable(AmountValidation.class.getClassLoader());
    }

    @Override
    public PaymentValidationAdditional fromJson(String jsonString) {
        PaymentValidationAdditional paymentValidationAdditional = new PaymentValidationAdditional();
        try {
            JsonWrapper json = new JsonWrapper(jsonString);
            // A missing key falls back to "{}", so both nested objects are created even for input
            // "{}". If the JsonWrapper constructor throws, both stay null.
            paymentValidationAdditional.cardNo = new CardNoValidation().fromJson(json.optString("cardNo", "{}"));
            paymentValidationAdditional.amount = new AmountValidation().fromJson(json.optString("amount", "{}"));
        } catch (Exception e) {
        }
        return paymentValidationAdditional;
    }

    // Not serialized back to JSON.
    @Override
    public final String toJson() {
        return null;
    }

    public CardNoValidation getCardNo() {
        return cardNo;
    }

    public AmountValidation getAmount() {
        return amount;
    }

    ///////////// Parcel Methods /////////////

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cardNo, flags);
        dest.writeParcelable(amount, flags);
    }
}
