/*
 * Callers set the public fields and Gson turns them into request JSON. amount is sent as a string,
 * while latitude and longitude are primitive doubles that go out as 0.0 if never set.
 */
package com.elnobex.data.network.model.scan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Body of a scan-and-pay purchase at a merchant. */
public class ScanPayPurchaseRequestBody {

    @SerializedName("amount")
    @Expose
    public String amount;

    @SerializedName("currency")
    @Expose
    public String currency;

    @SerializedName("currencySymbol")
    @Expose
    public String currencySymbol;

    @SerializedName("latitude")
    @Expose
    public double latitude;

    @SerializedName("longitude")
    @Expose
    public double longitude;

    @SerializedName("merchantCode")
    @Expose
    public String merchantCode;

    @SerializedName("purchaseType")
    @Expose
    public String purchaseType;
}
