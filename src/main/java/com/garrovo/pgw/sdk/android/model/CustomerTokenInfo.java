/*
 * Holds ten string fields for a customer token entry, among them token, channel code, account
 * number, expiry and card brand, and rebuilds them from JSON through fromJson or from a Parcel
 * through CREATOR. fromJson reads each field with an empty-string fallback, so a missing key gives
 * an empty string rather than null; if JsonWrapper cannot parse the text, the catch returns an
 * instance whose fields are all null. The Parcel constructor and writeToParcel list the fields in
 * the same order, starting with channelCode rather than token, and any new field must go at the
 * same position in both.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class CustomerTokenInfo implements JsonSerializable<CustomerTokenInfo>, Parcelable {
    public static final Creator<CustomerTokenInfo> CREATOR = new Creator<CustomerTokenInfo>() {
        @Override
        public CustomerTokenInfo createFromParcel(Parcel in) {
            return new CustomerTokenInfo(in);
        }

        @Override
        public CustomerTokenInfo[] newArray(int size) {
            return new CustomerTokenInfo[size];
        }
    };

    private String token;
    private String channelCode;
    private String expiry;
    private String accountNo;
    private String name;
    private String email;
    private String status;
    private String iconUrl;
    private String logoUrl;
    private String cardBrand;

    public String getToken() {
        return token;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    /**
     * Parcel values carry no names, so this constructor depends only on position: reading token
     * before channelCode here would swap the two values.
     */
    public CustomerTokenInfo(Parcel in) {
        this.channelCode = in.readString();
        this.token = in.readString();
        this.accountNo = in.readString();
        this.expiry = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.status = in.readString();
        this.iconUrl = in.readString();
        this.logoUrl = in.readString();
        this.cardBrand = in.readString();
    }

    public CustomerTokenInfo() {
    }

    @Override
    public CustomerTokenInfo fromJson(String jsonStr) {
        // Fields are assigned one after another, so if a call throws partway, the earlier fields
        // keep their parsed values and the later ones stay null.
        CustomerTokenInfo fundingInformation = new CustomerTokenInfo();

        try {
            JsonWrapper json = new JsonWrapper(jsonStr);
            // Keys are matched exactly; a JSON field named channelcode would not be read, and this
            // field would get the empty fallback.
            fundingInformation.channelCode = json.optString(Constants.JSON_NAME_CHANNEL_CODE, "");
            fundingInformation.token = json.optString(Constants.JSON_NAME_TOKEN, "");
            fundingInformation.accountNo = json.optString(Constants.JSON_NAME_ACCOUNT_NO, "");
            fundingInformation.expiry = json.optString(Constants.JSON_NAME_EXPIRY, "");
            fundingInformation.name = json.optString(Constants.JSON_NAME_NAME, "");
            fundingInformation.email = json.optString(Constants.JSON_NAME_EMAIL, "");
            fundingInformation.status = json.optString(Constants.JSON_NAME_STATUS, "");
            fundingInformation.iconUrl = json.optString(Constants.JSON_NAME_ICON_URL, "");
            fundingInformation.logoUrl = json.optString(Constants.JSON_NAME_LOGO_URL, "");
            fundingInformation.cardBrand = json.optString(Constants.JSON_NAME_CARD_BRAND, "");
        } catch (Exception e) {
            //Don't throw exception here
        }

        return fundingInformation;
    }

    @Override
    public String getJsonKey() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and the matching readString returns null, so an instance
        // whose fields were never set survives a round trip with those nulls intact.
        dest.writeString(this.channelCode);
        dest.writeString(this.token);
        dest.writeString(this.accountNo);
        dest.writeString(this.expiry);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.status);
        dest.writeString(this.iconUrl);
        dest.writeString(this.logoUrl);
        dest.writeString(this.cardBrand);
    }
}
