package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Class to hold the PaymentResultAdditionalInfo entity
 */
public final class PaymentResultAdditionalInfo implements JsonSerializable<PaymentResultAdditionalInfo>, Parcelable {
    private String responseCode;
    private String responseDescription;
    private boolean redirectImmediately;
    private boolean autoRedirect;
    private int autoRedirectTimer;
    private String frontendReturnUrl;
    private String frontendReturnData;
    private String frontendRedirectMethod;

    public PaymentResultAdditionalInfo() {
    }

    /**
     * Reads in writeToParcel's order: two strings, two flag bytes, the timer int, then three
     * strings. A mismatch shifts every later field.
     */
    public PaymentResultAdditionalInfo(Parcel in) {
        responseCode = in.readString();
        responseDescription = in.readString();
        redirectImmediately = in.readByte() != 0;
        autoRedirect = in.readByte() != 0;
        autoRedirectTimer = in.readInt();
        frontendReturnUrl = in.readString();
        frontendReturnData = in.readString();
        frontendRedirectMethod = in.readString();
    }

    public static final Creator<PaymentResultAdditionalInfo> CREATOR = new Creator<PaymentResultAdditionalInfo>() {
        @Override
        public PaymentResultAdditionalInfo createFromParcel(Parcel in) {
            return new PaymentResultAdditionalInfo(in);
        }

        @Override
        public PaymentResultAdditionalInfo[] newArray(int size) {
            return new PaymentResultAdditionalInfo[size];
        }
    };

    @Override
    public String toJson() {
        return null;
    }

    /**
     * Returns a new instance and never null. On an exception, fields after the failure keep their
     * null, false or 0 defaults.
     */
    @Override
    public PaymentResultAdditionalInfo fromJson(String json) {
        PaymentResultAdditionalInfo resultAdditionalInfo = new PaymentResultAdditionalInfo();
        try {
            JsonWrapper jsonObject = new JsonWrapper(json);
            // The JSON keys are "code" and "description", not the field names, so renaming these
            // fields does not change the expected keys.
            resultAdditionalInfo.responseCode = jsonObject.optString("code", "");
            resultAdditionalInfo.responseDescription = jsonObject.optString("description", "");
            resultAdditionalInfo.redirectImmediately = jsonObject.optBoolean("redirectImmediately", false);
            resultAdditionalInfo.autoRedirect = jsonObject.optBoolean("autoRedirect", false);
            // An absent timer gives 0. optInt also accepts a numeric string such as "5" and
            // truncates fractions, so 4.8 gives 4.
            resultAdditionalInfo.autoRedirectTimer = jsonObject.optInt("autoRedirectTimer", 0);
            resultAdditionalInfo.frontendReturnUrl = jsonObject.optString("frontendReturnUrl", "");
            resultAdditionalInfo.frontendReturnData = jsonObject.optString("frontendReturnData", "");
            resultAdditionalInfo.frontendRedirectMethod = jsonObject.optString("frontendRedirectMethod", "");
        } catch (Exception e) {
            //Do nothing..
        }
        return resultAdditionalInfo;
    }

    /**
     * Method to get the auto redirect timer
     *
     * @return an int
     */
    public int getAutoRedirectTimer() {
        return autoRedirectTimer;
    }

    /**
     * Method to get the frontend redirect method
     *
     * @return a String
     */
    public String getFrontendRedirectMethod() {
        return frontendRedirectMethod;
    }

    /**
     * Method to get the frontend return data
     *
     * @return a String
     */
    public String getFrontendReturnData() {
        return frontendReturnData;
    }

    /**
     * Method to get the frontend return URL
     *
     * @return a String
     */
    public String getFrontendReturnUrl() {
        return frontendReturnUrl;
    }

    /**
     * Gets the response code
     *
     * @return : a String
     */
    public String getResponseCode() {
        return responseCode;
    }

    /**
     * Gets the response description
     *
     * @return : a String
     */
    public String getResponseDescription() {
        return responseDescription;
    }

    /**
     * Method to check if auto redirect should be performed or not
     *
     * @return boolean
     */
    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    /**
     * Method to check if the redirect should be done immediately
     *
     * @return boolean
     */
    public boolean isRedirectImmediately() {
        return redirectImmediately;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as one byte, 1 or 0. The constructor reads any non-zero byte as
        // true.
        dest.writeString(responseCode);
        dest.writeString(responseDescription);
        dest.writeByte((byte) (redirectImmediately ? 1 : 0));
        dest.writeByte((byte) (autoRedirect ? 1 : 0));
        dest.writeInt(autoRedirectTimer);
        dest.writeString(frontendReturnUrl);
        dest.writeString(frontendReturnData);
        dest.writeString(frontendRedirectMethod);
    }
}
