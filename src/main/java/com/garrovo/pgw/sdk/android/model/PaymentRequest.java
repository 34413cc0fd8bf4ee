package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Class to hold the PaymentRequest entity
 */
public final class PaymentRequest implements JsonSerializable<PaymentRequest>, Parcelable {
    private PaymentCode code;
    private PaymentData data;

    /**
     * Both parts start null and are filled only through the setters or the Parcel constructor.
     */
    public PaymentRequest() {
    }

    public PaymentRequest(Parcel in) {
        code = in.readParcelable(PaymentCode.class.getClassLoader());
        data = in.readParcelable(PaymentData.class.getClassLoader());
    }

    public static final Creator<PaymentRequest> CREATOR = new Creator<PaymentRequest>() {
        @Override
        public PaymentRequest createFromParcel(Parcel in) {
            return new PaymentRequest(in);
        }

        @Override
        public PaymentRequest[] newArray(int size) {
            return new PaymentRequest[size];
        }
    };

    @Override
    public PaymentRequest fromJson(String json) {
        return null;
    }

    /**
     * Puts code and data under the "code" and "data" keys. The text is assigned only after both
     * are added, so any failure returns the empty string, never null or partial JSON.
     */
    @Override
    public String toJson() {
        String paymentData = "";
        try {
            JsonWrapper jsonObject = new JsonWrapper();
            jsonObject.put("code", new JsonWrapper(code).toJsonObject());
            jsonObject.put("data", new JsonWrapper(data).toJsonObject());
            paymentData = jsonObject.toString();
        } catch (Exception e) {
            //Do nothing...
        }
        return paymentData;
    }

    /**
     * Gets the payment code
     *
     * @return : {@link PaymentCode}
     */
    public PaymentCode getCode() {
        return code;
    }

    /**
     * Gets object of PaymentData
     *
     * @return an object of {@link PaymentData}
     */
    public PaymentData getData() {
        return data;
    }

    /**
     * Sets {@link PaymentCode} object
     *
     * @param code : of type {@link PaymentCode}
     */
    public void setCode(PaymentCode code) {
        this.code = code;
    }

    /**
     * Sets the object of {@link PaymentData}
     *
     * @param paymentData : Payment data to be set
     */
    public void setData(PaymentData paymentData) {
        this.data = paymentData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: code, then data.
        dest.writeParcelable(code, flags);
        dest.writeParcelable(data, flags);
    }
}
