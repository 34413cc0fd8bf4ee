/*
 * Represents a loyalty-point redemption: a provider, an account number with auth data, a redeem
 * amount, a payment scheme and a list of reward items. toJson writes the provider, account, auth
 * data, amount and a rewards array built from the non-null rewards. fromJson reads those keys plus
 * paymentScheme into a new instance and hands the rewards array to JsonListParser. The parcel
 * constructor and writeToParcel carry all six fields in one shared order.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public final class LoyaltyPoint implements JsonSerializable<LoyaltyPoint>, Parcelable {

    private String accountAuthData;

    private String accountNo;

    private String paymentScheme;

    private String providerId;

    private double redeemAmount;

    private ArrayList<LoyaltyPointReward> rewards;

    public static final Parcelable.Creator<LoyaltyPoint> CREATOR = new Parcelable.Creator<LoyaltyPoint>() {
        public LoyaltyPoint createFromParcel(Parcel in) {
            return new LoyaltyPoint(in);
        }

        public LoyaltyPoint[] newArray(int size) {
            return new LoyaltyPoint[size];
        }
    };

    public LoyaltyPoint(Parcel in) {
        this.providerId = in.readString();
        this.accountNo = in.readString();
        this.accountAuthData = in.readString();
        this.redeemAmount = in.readDouble();
        // createTypedArrayList pairs with writeTypedList in writeToParcel and rebuilds each reward
        // through LoyaltyPointReward.CREATOR. The rewards sit between the redeem amount and the
        // payment scheme on both sides.
        this.rewards = in.createTypedArrayList(LoyaltyPointReward.CREATOR);
        this.paymentScheme = in.readString();

    }

    public LoyaltyPoint() {
    }

    public String toJson() {
        String json = "";
        try {
            // The provider key is spelled "providerID", the same key fromJson reads.
            final String JSON_PROVIDER_ID = "providerID";
            final String JSON_ACCOUNT_NO = "accountNo";
            final String JSON_ACCOUNT_AUTH_DATA = "accountAuthData";
            final String JSON_REDEEM_AMOUNT = "redeemAmount";
            final String JSON_REWARD = "rewards";

            JsonWrapper w = new JsonWrapper();
            w.put(JSON_PROVIDER_ID, this.providerId);
            w.put(JSON_ACCOUNT_NO, this.accountNo);
            w.put(JSON_ACCOUNT_AUTH_DATA, this.accountAuthData);
            w.put(JSON_REDEEM_AMOUNT, this.redeemAmount);

            java.util.ArrayList<LoyaltyPointReward> list = this.rewards;
            // The array is created before the list is checked and is put under "rewards" in every
            // case, so a null or empty list produces an empty array rather than no key.
            JSONArray jsonArray = new JSONArray();

            if (list != null) {
                // A failure while converting rewards is caught here. The array keeps the rewards
                // already added, and the remaining JSON is still written.
                try {
                    if (list.size() != 0) {
                        for (Iterator<LoyaltyPointReward> localIterator = list.iterator();
                                localIterator.hasNext();) {
                            LoyaltyPointReward obj = localIterator.next();
                            // Null entries are skipped. For example, a list of reward, null,
                            // reward yields a two-element array.
                            if (obj != null) {
                                jsonArray.put(new JsonWrapper(obj).toJsonObject());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Intentionally ignore exceptions
                }
            }
            w.put(JSON_REWARD, jsonArray);
            json = w.toString();
        } catch (Exception e) {
            // Intentionally ignore exceptions
        }
        return json;
    }


    public LoyaltyPoint fromJson(String json) {
        //--------------------------------------------------
        // Constants
        //--------------------------------------------------
        final String JSON_PROVIDER_ID = "providerID";
        final String JSON_ACCOUNT_NO = "accountNo";
        final String JSON_ACCOUNT_AUTH_DATA = "accountAuthData";
        final String JSON_REDEEM_AMOUNT = "redeemAmount";
        final String JSON_REWARD = "rewards";
        final String JSON_PAYMENT_SCHEME = "paymentScheme";

        // Returns a new instance. If parsing throws, the exception is swallowed, and fields not
        // yet read keep Java defaults.
        LoyaltyPoint loyaltyPoint = new LoyaltyPoint();

        try {
            JsonWrapper w = new JsonWrapper(json);

            loyaltyPoint.providerId = w.optString(JSON_PROVIDER_ID, "");
            loyaltyPoint.accountNo = w.optString(JSON_ACCOUNT_NO, "");
            loyaltyPoint.accountAuthData = w.optString(JSON_ACCOUNT_AUTH_DATA, "");
            loyaltyPoint.redeemAmount = w.optDouble(JSON_REDEEM_AMOUNT, 0.00);
            loyaltyPoint.rewards = JsonListParser.parseList(w.optJSONArray(JSON_REWARD), rewards, LoyaltyPointReward.class);
            loyaltyPoint.paymentScheme = w.optString(JSON_PAYMENT_SCHEME, "");
        } catch (Exception e) {
            // Intentionally ignore exceptions
        }

        return loyaltyPoint;
    }


    public int describeContents() {
        return 0;
    }

    public String getAccountAuthData() {
        return this.accountAuthData;
    }

    public String getAccountNo() {
        return this.accountNo;
    }

    public String getPaymentScheme() {
        return paymentScheme;
    }

    public String getProviderId() {
        return this.providerId;
    }

    public double getRedeemAmount() {
        return this.redeemAmount;
    }

    public java.util.ArrayList<LoyaltyPointReward> getRewards() {
        return this.rewards;
    }

    public void setAccountAuthData(String accountAuthData) {
        this.accountAuthData = accountAuthData;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setRedeemAmount(double redeemAmount) {
        this.redeemAmount = redeemAmount;
    }

    public void setRewards(java.util.ArrayList<LoyaltyPointReward> rewards) {
        this.rewards = rewards;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.providerId);
        dest.writeString(this.accountNo);
        dest.writeString(this.accountAuthData);
        dest.writeDouble(this.redeemAmount);
        dest.writeTypedList(this.rewards);
        dest.writeString(this.paymentScheme);

    }
}
