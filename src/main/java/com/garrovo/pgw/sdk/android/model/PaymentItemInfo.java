package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Class to hold the PaymentItemInfo entity
 */
public final class PaymentItemInfo implements JsonSerializable<PaymentItemInfo>, Parcelable {
    private String code;
    private String name;
    private int quantity;
    private double price;

    public PaymentItemInfo() {
    }

    /**
     * The order must match writeToParcel: two strings, then an int, then a double.
     */
    public PaymentItemInfo(Parcel in) {
        code = in.readString();
        name = in.readString();
        quantity = in.readInt();
        price = in.readDouble();
    }

    public static final Creator<PaymentItemInfo> CREATOR = new Creator<PaymentItemInfo>() {
        @Override
        public PaymentItemInfo createFromParcel(Parcel in) {
            return new PaymentItemInfo(in);
        }

        @Override
        public PaymentItemInfo[] newArray(int size) {
            return new PaymentItemInfo[size];
        }
    };

    @Override
    public String toJson() {
        return null;
    }

    /**
     * Returns a new instance. Exceptions are swallowed, so unparseable text gives an object with
     * null strings and zero numbers.
     */
    @Override
    public PaymentItemInfo fromJson(String json) {
        PaymentItemInfo paymentItemInfo = new PaymentItemInfo();
        try {
            JsonWrapper jsonObject = new JsonWrapper(json);
            paymentItemInfo.code = jsonObject.optString("code", "");
            paymentItemInfo.name = jsonObject.optString("name", "");
            // Absent keys give 0 for quantity and 0.0 for price. optInt truncates a fractional
            // number, so 2.9 becomes 2.
            paymentItemInfo.quantity = jsonObject.optInt("quantity", 0);
            paymentItemInfo.price = jsonObject.optDouble("price", 0);
        } catch (Exception e) {
            //do nothing..
        }

        return paymentItemInfo;
    }

    /**
     * Gets the product code associated with the current item
     *
     * @return a String
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets the name associated with the current item
     *
     * @return a String
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the item price
     *
     * @return a double
     */
    public double getPrice() {
        return price;
    }

    /**
     * Gets the quantity of the current item
     *
     * @return a int
     */
    public int getQuantity() {
        return quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(quantity);
        dest.writeDouble(price);
    }
}
