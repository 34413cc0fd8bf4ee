/*
 * Gson fills the merchant and the nested wallet info from JSON. WalletBasicInfo has no Parcelable
 * support, so writeToParcel writes its three fields inline after the merchant, preceded by an int
 * flag: 1 when the wallet is present, 0 when it is null. The parcel constructor reads that flag
 * and rebuilds the wallet only when it is 1.
 */
package com.elnobex.data.network.model.scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** What a scanned merchant QR code resolves to: the merchant, and the user's wallet to pay from. */
public class QrCodeResponse implements Parcelable {

    @SerializedName("merchantDetails")
    @Expose
    private MerchantDetails merchantDetails;

    @SerializedName("walletBasicInfo")
    @Expose
    private WalletBasicInfo walletBasicInfo;

    public QrCodeResponse() {
    }

    protected QrCodeResponse(Parcel in) {
        merchantDetails = in.readParcelable(MerchantDetails.class.getClassLoader());
        // The flag must be read before any wallet field; a null wallet writes only 0, so reading
        // wallet fields without the flag would run past this object's data.
        if (in.readInt() == 1) {
            walletBasicInfo = new WalletBasicInfo();
            // The enclosing class may assign the nested class's private fields directly, as Java
            // allows; balance comes through readValue so a null balance stays null.
            walletBasicInfo.balance = (Double) in.readValue(Double.class.getClassLoader());
            walletBasicInfo.currency = in.readString();
            walletBasicInfo.currencySymbol = in.readString();
        }
    }

    public MerchantDetails getMerchantDetails() {
        return merchantDetails;
    }

    public WalletBasicInfo getWalletBasicInfo() {
        return walletBasicInfo;
    }

    /** The wallet's balance and currency. */
    public static class WalletBasicInfo {
        @SerializedName("balance")
        @Expose
        private Double balance;

        @SerializedName("currency")
        @Expose
        private String currency;

        @SerializedName("currencySymbol")
        @Expose
        private String currencySymbol;

        /**
         * balance is a boxed Double that JSON may leave null; this getter turns null into 0, so a
         * reply without "balance" reports 0.0.
         */
        public double getBalance() {
            return balance == null ? 0 : balance;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(merchantDetails, flags);
        // The flag goes first and the wallet fields follow in the order the constructor reads
        // them: balance through writeValue to keep null, then currency, then symbol.
        dest.writeInt(walletBasicInfo == null ? 0 : 1);
        if (walletBasicInfo != null) {
            dest.writeValue(walletBasicInfo.balance);
            dest.writeString(walletBasicInfo.currency);
            dest.writeString(walletBasicInfo.currencySymbol);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QrCodeResponse> CREATOR = new Creator<QrCodeResponse>() {
        @Override
        public QrCodeResponse createFromParcel(Parcel in) {
            return new QrCodeResponse(in);
        }

        @Override
        public QrCodeResponse[] newArray(int size) {
            return new QrCodeResponse[size];
        }
    };
}
