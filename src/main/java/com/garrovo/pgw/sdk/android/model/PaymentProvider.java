/*
 * Holds a payment provider's id, channel list, nested merchant and transaction details, terms text
 * and consent flag. These are built from JSON and passed between components as a Parcelable.
 * fromJson fills a new instance, hands the nested objects to MerchantInfo.fromJson and
 * TransactionInfo.fromJson, and passes the channel array to JsonListParser. The Parcel constructor
 * reads the six fields in the same order that writeToParcel writes them.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonListParser;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.util.ArrayList;

/**
 * Class to hold the PaymentProvider entity
 */
public final class PaymentProvider implements JsonSerializable<PaymentProvider>, Parcelable {
    private String id;
    private ArrayList<String> channels;
    private MerchantInfo merchantInfo;
    private TransactionInfo transactionInfo;
    private String terms;
    private boolean termsConsent;

    public PaymentProvider() {
    }

    /**
     * Field order here must match writeToParcel. The two nested objects are read with their own
     * class loaders so the Parcel can load their classes.
     */
    public PaymentProvider(Parcel in) {
        id = in.readString();
        // Pairs with writeStringList; a null list written there comes back as null here.
        channels = in.createStringArrayList();
        merchantInfo = in.readParcelable(MerchantInfo.class.getClassLoader());
        transactionInfo = in.readParcelable(TransactionInfo.class.getClassLoader());
        terms = in.readString();
        termsConsent = in.readByte() != 0;
    }

    public static final Creator<PaymentProvider> CREATOR = new Creator<PaymentProvider>() {
        @Override
        public PaymentProvider createFromParcel(Parcel in) {
            return new PaymentProvider(in);
        }

        @Override
        public PaymentProvider[] newArray(int size) {
            return new PaymentProvider[size];
        }
    };

    @Override
    public String toJson() {
        return null;
    }

    @Override
    public PaymentProvider fromJson(String json) {
        // Works on a fresh instance, so the receiver's fields are not reassigned; only its
        // channels list is passed to JsonListParser as the second argument.
        PaymentProvider provider = new PaymentProvider();
        // Any exception is swallowed. Fields set before the failure keep their values, and later
        // ones stay null or false.
        try {
            JsonWrapper jsonObject = new JsonWrapper(json);
            provider.id = jsonObject.optString("id", "");
            provider.channels = JsonListParser.toStringList(jsonObject.optJSONArray("channels"), channels);
            // The JSON keys merchantDetails and transactionDetails differ from the field names. A
            // missing key yields "{}", so each nested object is parsed from an empty object rather
            // than left null.
            provider.merchantInfo = new MerchantInfo().fromJson(jsonObject.optString("merchantDetails", "{}"));
            provider.transactionInfo = new TransactionInfo().fromJson(jsonObject.optString("transactionDetails", "{}"));
            provider.terms = jsonObject.optString("terms", "");
            provider.termsConsent = jsonObject.optBoolean("termsConsent", false);
        } catch (Exception e) {
            //Do nothing...
        }
        return provider;
    }

    /**
     * Gets the payment channels available for this payment provider
     *
     * @return a ArrayList of Strings
     */
    public ArrayList<String> getChannels() {
        // Returns the internal list itself, so changes made by the caller affect this provider.
        return channels;
    }

    /**
     * Gets the id of the payment provider
     *
     * @return a String
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the object of {@link MerchantInfo}
     *
     * @return {@link MerchantInfo}
     */
    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    /**
     * Gets the terms
     *
     * @return : a String
     */
    public String getTerms() {
        return terms;
    }

    /**
     * this method returns an object of TransactionInfo
     *
     * @return TransactionInfo
     * @see TransactionInfo
     */
    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    /**
     * Gets the terms consent flag
     *
     * @return : a boolean
     */
    public boolean isTermsConsent() {
        return termsConsent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Writes the element count and then each string, which createStringArrayList reads back in
        // the Parcel constructor.
        dest.writeStringList(channels);
        dest.writeParcelable(merchantInfo, flags);
        dest.writeParcelable(transactionInfo, flags);
        dest.writeString(terms);
        // Stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte) (termsConsent ? 1 : 0));
    }
}
