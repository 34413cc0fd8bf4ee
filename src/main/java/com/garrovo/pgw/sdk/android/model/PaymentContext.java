/*
 * Gathers the four parts of a payment: its code, input, validation and info. Each part is parsed
 * by its own fromJson or restored as a nested Parcelable. fromJson takes each part from its own
 * key and hands it to that part's parser. The Parcel path writes and reads the parts in a fixed
 * order: code, input, validation, info. The fields have no setters, so they are set only by these
 * two paths.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentContext implements JsonSerializable<PaymentContext>, Parcelable {

    private PaymentCode code;
    private PaymentInput input;
    private PaymentValidation validation;
    private PaymentInfo info;

    public PaymentContext() {

    }

    public PaymentContext(Parcel parcel) {
        // Each readParcelable call gets the class loader of its own type, and the order must match
        // writeToParcel.
        code = parcel.readParcelable(PaymentCode.class.getClassLoader());
        input = parcel.readParcelable(PaymentInput.class.getClassLoader());
        validation = parcel.readParcelable(PaymentValidation.class.getClassLoader());
        info = parcel.readParcelable(PaymentInfo.class.getClassLoader());
    }

    public PaymentCode getCode() {
        return code;
    }

    public PaymentInfo getInfo() {
        return info;
    }

    public PaymentInput getInput() {
        return input;
    }

    public PaymentValidation getValidation() {
        return validation;
    }

    @Override
    public PaymentContext fromJson(String json) {
        PaymentContext ppcd = new PaymentContext();
        try {
            JsonWrapper pcj = new JsonWrapper(json);
            // PaymentCode's no-argument constructor is private, so a throwaway instance made with
            // an empty channel code serves only to call fromJson.
            ppcd.code = new PaymentCode("").fromJson(pcj.optString("code", "{}"));
            ppcd.input = new PaymentInput().fromJson(pcj.optString("input", "{}"));
            ppcd.validation = new PaymentValidation().fromJson(pcj.optString("validation", "{}"));
            // An absent key passes "{}" to the part's parser, so every part is still built by that
            // parser even when the JSON leaves it out.
            ppcd.info = new PaymentInfo().fromJson(pcj.optString("info", "{}"));
        } catch (Exception e) {
        }
        return ppcd;
    }

    @Override
    public final String toJson() {
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(code, flags);
        dest.writeParcelable(input, flags);
        dest.writeParcelable(validation, flags);
        dest.writeParcelable(info, flags);
    }

    public static final Parcelable.Creator<PaymentContext> CREATOR = new Parcelable.Creator<PaymentContext>() {
        @Override
        public final PaymentContext createFromParcel(Parcel in) {
            return new PaymentContext(in);
        }

        @Override
        public final PaymentContext[] newArray(int size) {
            return new PaymentContext[size];
        }
    };
}
