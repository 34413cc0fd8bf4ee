/*
 * Carries one transaction's details, filled from JSON through its annotated fields, and lets the
 * same object cross Android component boundaries as a Parcelable. The Parcel constructor and
 * writeToParcel form a pair: writeToParcel writes the fifteen fields in a fixed order, and the
 * constructor reads them back in that same order. CREATOR is how the platform reaches that
 * constructor. The no-argument constructor leaves every field null until Gson or the setters fill
 * it.
 */
package com.elnobex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnobex.data.network.model.scan.MerchantDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionDetail implements Parcelable {
    @SerializedName("transId")
    @Expose
    private String transId;
    @SerializedName("transType")
    @Expose
    private String transType;
    /**
     * Boxed Double, so a missing amount stays null and crosses the parcel as null rather than
     * zero.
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
    @SerializedName("transDate")
    @Expose
    private String transDate;
    @SerializedName("transDateTime")
    @Expose
    private String transDateTime;
    @SerializedName("cardType")
    @Expose
    private String cardType;
    @SerializedName("maskedCardNum")
    @Expose
    private String maskedCardNum;
    @SerializedName("debitCredit")
    @Expose
    private String debitCredit;
    @SerializedName("paidWith")
    @Expose
    private String paidWith;
    @SerializedName("paidWithIcon")
    @Expose
    private String paidWithIcon;
    /**
     * Parceled with writeValue, so its runtime type must be one writeValue can marshal, such as a
     * Parcelable or Serializable, or writeToParcel throws.
     */
    @SerializedName("merchantDetails")
    @Expose
    private MerchantDetails merchantDetails;
    @SerializedName("receiptStatus")
    @Expose
    private String receiptStatus;
    /**
     * Held as a string from the JSON, not a boolean, so checks must compare text.
     */
    @SerializedName("showReceiptUpload")
    @Expose
    private String showReceiptUpload;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because the parcel stores
     * no field names. Suppose writeToParcel gained a string before amount with no matching read
     * here. That string would then be read into amount and fail the Double cast, and every later
     * field would shift by one slot.
     */
    protected TransactionDetail(Parcel in) {
        // readValue returns the object, or the null, that writeValue stored at this position, so
        // each cast must match the type written there.
        transId = (String) in.readValue(String.class.getClassLoader());
        transType = (String) in.readValue(String.class.getClassLoader());
        amount = (Double) in.readValue(Double.class.getClassLoader());
        currency = (String) in.readValue(String.class.getClassLoader());
        currencySymbol = (String) in.readValue(String.class.getClassLoader());
        transDate = (String) in.readValue(String.class.getClassLoader());
        transDateTime = (String) in.readValue(String.class.getClassLoader());
        cardType = (String) in.readValue(String.class.getClassLoader());
        maskedCardNum = (String) in.readValue(String.class.getClassLoader());
        debitCredit = (String) in.readValue(String.class.getClassLoader());
        paidWith = (String) in.readValue(String.class.getClassLoader());
        paidWithIcon = (String) in.readValue(String.class.getClassLoader());
        // The MerchantDetails class loader lets readValue locate that class when it rebuilds the
        // nested object.
        merchantDetails = (MerchantDetails) in.readValue(MerchantDetails.class.getClassLoader());
        receiptStatus = (String) in.readValue(String.class.getClassLoader());
        showReceiptUpload = (String) in.readValue(String.class.getClassLoader());
    }

    public TransactionDetail() {
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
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

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransDateTime() {
        return transDateTime;
    }

    public void setTransDateTime(String transDateTime) {
        this.transDateTime = transDateTime;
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

    public String getDebitCredit() {
        return debitCredit;
    }

    public void setDebitCredit(String debitCredit) {
        this.debitCredit = debitCredit;
    }

    public String getPaidWith() {
        return paidWith;
    }

    /**
     * The platform finds this public static field by its name in order to unparcel the class.
     * createFromParcel defers to the Parcel constructor, and newArray allocates a typed array of
     * the requested size.
     */
    public static final Parcelable.Creator<TransactionDetail> CREATOR = new Parcelable.Creator<TransactionDetail>() {
        @Override
        public TransactionDetail createFromParcel(Parcel in) {
            return new TransactionDetail(in);
        }

        @Override
        public TransactionDetail[] newArray(int size) {
            return new TransactionDetail[size];
        }
    };

    public void setPaidWith(String paidWith) {
        this.paidWith = paidWith;
    }

    public String getPaidWithIcon() {
        return paidWithIcon;
    }

    public void setPaidWithIcon(String paidWithIcon) {
        this.paidWithIcon = paidWithIcon;
    }

    public MerchantDetails getMerchantDetails() {
        return merchantDetails;
    }

    public void setMerchantDetails(MerchantDetails merchantDetails) {
        this.merchantDetails = merchantDetails;
    }

    public String getReceiptStatus() {
        return receiptStatus;
    }

    public String getShowReceiptUpload() {
        return showReceiptUpload;
    }

    public void setShowReceiptUpload(String showReceiptUpload) {
        this.showReceiptUpload = showReceiptUpload;
    }

    public void setReceiptStatus(String receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    /**
     * Writes each field with writeValue, which prefixes a type tag so that null fields survive the
     * round trip. The flags argument is not read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(transId);
        dest.writeValue(transType);
        dest.writeValue(amount);
        dest.writeValue(currency);
        dest.writeValue(currencySymbol);
        dest.writeValue(transDate);
        dest.writeValue(transDateTime);
        dest.writeValue(cardType);
        dest.writeValue(maskedCardNum);
        dest.writeValue(debitCredit);
        dest.writeValue(paidWith);
        dest.writeValue(paidWithIcon);
        // Sits between paidWithIcon and receiptStatus, and the constructor must read it at the
        // same position.
        dest.writeValue(merchantDetails);
        dest.writeValue(receiptStatus);
        dest.writeValue(showReceiptUpload);
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
