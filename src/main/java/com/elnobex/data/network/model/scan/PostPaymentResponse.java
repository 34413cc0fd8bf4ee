/*
 * Gson fills the transaction fields and the nested merchant from JSON; getters read them, and
 * setters let callers change them after parsing. writeToParcel and the parcel constructor handle
 * six values in one fixed order, with the nested merchant last, written by writeParcelable.
 */
package com.elnobex.data.network.model.scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A scan-and-pay transaction as the backend answers it: what was paid, how, and to whom. */
public class PostPaymentResponse implements Parcelable {

    @SerializedName("transactionId")
    @Expose
    private String transactionId;

    /**
     * A boxed Double, so a reply without "amount" leaves null rather than 0; callers that unbox it
     * must check for null first.
     */
    @SerializedName("amount")
    @Expose
    private Double amount;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("currencySymbol")
    @Expose
    private String currencySymbol;

    @SerializedName("purchaseType")
    @Expose
    private String purchaseType;

    @SerializedName("merchantDetails")
    @Expose
    private MerchantDetails merchantDetails;

    public PostPaymentResponse() {
    }

    /**
     * Reads in the order writeToParcel writes: id, amount, currency, symbol, purchase type,
     * merchant.
     */
    protected PostPaymentResponse(Parcel in) {
        transactionId = in.readString();
        // amount travels through writeValue and readValue, not writeDouble, because only these
        // keep a null; readValue returns the Double or null.
        amount = (Double) in.readValue(Double.class.getClassLoader());
        currency = in.readString();
        currencySymbol = in.readString();
        purchaseType = in.readString();
        // readParcelable uses MerchantDetails's class loader to find its CREATOR; a null merchant
        // written by writeParcelable comes back null.
        merchantDetails = in.readParcelable(MerchantDetails.class.getClassLoader());
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public MerchantDetails getMerchantDetails() {
        return merchantDetails;
    }

    public void setMerchantDetails(MerchantDetails merchantDetails) {
        this.merchantDetails = merchantDetails;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeValue(amount);
        dest.writeString(currency);
        dest.writeString(currencySymbol);
        dest.writeString(purchaseType);
        // Passes the caller's flags on so the nested merchant is written under the same parcel
        // flags.
        dest.writeParcelable(merchantDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostPaymentResponse> CREATOR = new Creator<PostPaymentResponse>() {
        @Override
        public PostPaymentResponse createFromParcel(Parcel in) {
            return new PostPaymentResponse(in);
        }

        @Override
        public PostPaymentResponse[] newArray(int size) {
            return new PostPaymentResponse[size];
        }
    };
}
