/*
 * Base model for transaction details: amount, currency code, invoice number and description, all
 * kept as strings. fillFromJson fills a given instance, and the Parcel constructor and
 * writeToParcel carry the four fields in one order.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

class BaseTransactionInfo implements Parcelable
{
    public static final Creator<BaseTransactionInfo> CREATOR = new Creator<BaseTransactionInfo>()
    {

        @Override
        public BaseTransactionInfo createFromParcel(Parcel in)
        {
            return new BaseTransactionInfo(in);
        }

        @Override
        public BaseTransactionInfo[] newArray(int size)
        {
            return new BaseTransactionInfo[size];
        }
    };

    /**
     * Any exception is swallowed, and fields set before the failure keep their values.
     */
    public static void fillFromJson(JsonWrapper json, BaseTransactionInfo object)
    {
        try
        {
            // The amount is kept as text, so nothing is parsed or rounded here. A missing key
            // gives an empty string.
            object.amount = json.optString("amount", "");

            object.currencyCode = json.optString("currencyCode", "");

            object.invoiceNo = json.optString("invoiceNo", "");

            // The JSON "description" value is returned by getProductDescription.
            object.description = json.optString("description", "");
        }
        catch (Exception ignored)
        {

        }
    }
    private String amount;

    private String currencyCode;

    private String invoiceNo;

    private String description;

    public BaseTransactionInfo()
    {

    }

    /**
     * Reads amount, currency code, invoice number, then description, the same order writeToParcel
     * uses. The two methods must stay in step.
     */
    public BaseTransactionInfo(Parcel parcel)
    {
        amount = parcel.readString();
        currencyCode = parcel.readString();
        invoiceNo = parcel.readString();
        description = parcel.readString();
    }

    public String getAmount()
    {
        return amount;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public String getInvoiceNo()
    {
        return invoiceNo;
    }

    public String getProductDescription()
    {
        return description;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(amount);
        dest.writeString(currencyCode);
        dest.writeString(invoiceNo);
        dest.writeString(description);
    }
}
