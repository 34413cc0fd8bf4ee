/*
 * Models one reward line in a loyalty redemption. It holds an id, name, label and type, point,
 * amount, price and quantity values, three totals, a currency, and a sequence number for ordering.
 * fromJson and the parcel constructor read every field. toJson writes only id and quantity, which
 * are also the only fields with setters. compareTo lets a list of rewards sort ascending by
 * sequenceNo.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class LoyaltyPointReward implements JsonSerializable<LoyaltyPointReward>, Parcelable, Comparable<Object> {

    private double amount;

    private String currencyCode;

    private String id;

    private String label;

    private String name;

    private double point;

    private double price;

    private double quantity;

    private int sequenceNo;

    private double totalAmount;

    private double totalPoints;

    private double totalPrice;

    private String type;

    public static final Parcelable.Creator<LoyaltyPointReward> CREATOR = new Parcelable.Creator<LoyaltyPointReward>() {
        public LoyaltyPointReward createFromParcel(Parcel in) {
            return new LoyaltyPointReward(in);
        }

        public LoyaltyPointReward[] newArray(int size) {
            return new LoyaltyPointReward[size];
        }
    };

    /**
     * Thirteen values are read in the exact order writeToParcel writes them, from sequenceNo
     * through totalPrice. Ints, strings and doubles must line up by type and position on both
     * sides, or every later field gets the wrong value.
     */
    public LoyaltyPointReward(Parcel in) {
        this.sequenceNo = in.readInt();
        this.id = in.readString();
        this.name = in.readString();
        this.label = in.readString();
        this.type = in.readString();
        this.point = in.readDouble();
        this.amount = in.readDouble();
        this.currencyCode = in.readString();
        this.quantity = in.readDouble();
        this.price = in.readDouble();
        this.totalPoints = in.readDouble();
        this.totalAmount = in.readDouble();
        this.totalPrice = in.readDouble();

    }

    public LoyaltyPointReward() {
    }

    //compareTo should return < 0 if this is supposed to be
    //less than other, > 0 if this is supposed to be greater than
    //other and 0 if they are supposed to be equal
    public int compareTo(Object another) {
        LoyaltyPointReward that = (LoyaltyPointReward) another;

        int result;
        // Sorts ascending by sequenceNo. For example, 3 compared with 1 gives 2, so this reward
        // sorts after the other. The argument is cast to LoyaltyPointReward, so any other type
        // throws ClassCastException.
        result = this.getSequenceNo() - that.getSequenceNo();

        return result;
    }

    public LoyaltyPointReward fromJson(String json) {
        //--------------------------------------------------
        // Constants
        //--------------------------------------------------
        final String JSON_SEQUENCE_NO = "sequenceNo";
        final String JSON_ID = "id";
        final String JSON_NAME = "name";
        final String JSON_LABEL = "label";
        final String JSON_TYPE = "type";
        final String JSON_POINT = "point";
        final String JSON_AMOUNT = "amount";
        final String JSON_CURRENCY_CODE = "currencyCode";
        final String JSON_QUANTITY = "quantity";
        final String JSON_PRICE = "price";
        final String JSON_TOTAL_POINTS = "totalPoints";
        final String JSON_TOTAL_AMOUNT = "totalAmount";
        final String JSON_TOTAL_PRICE = "totalPrice";

        // Fills and returns a new reward, leaving the receiver unchanged. Absent keys fall back to
        // 0, 0.0 or an empty string. If parsing throws, the exception is swallowed and the fields
        // read so far are kept.
        LoyaltyPointReward loyaltyPointReward = new LoyaltyPointReward();

        try {
            JsonWrapper w = new JsonWrapper(json);

            loyaltyPointReward.sequenceNo = w.optInt(JSON_SEQUENCE_NO, 0);
            loyaltyPointReward.id = w.optString(JSON_ID, "");
            loyaltyPointReward.name = w.optString(JSON_NAME, "");
            loyaltyPointReward.label = w.optString(JSON_LABEL, "");
            loyaltyPointReward.type = w.optString(JSON_TYPE, "");
            loyaltyPointReward.point = w.optDouble(JSON_POINT, 0.00);
            loyaltyPointReward.amount = w.optDouble(JSON_AMOUNT, 0.00);
            loyaltyPointReward.currencyCode = w.optString(JSON_CURRENCY_CODE, "");
            loyaltyPointReward.quantity = w.optDouble(JSON_QUANTITY, 0.00);
            loyaltyPointReward.price = w.optDouble(JSON_PRICE, 0.00);
            loyaltyPointReward.totalPoints = w.optDouble(JSON_TOTAL_POINTS, 0.00);
            loyaltyPointReward.totalAmount = w.optDouble(JSON_TOTAL_AMOUNT, 0.00);
            loyaltyPointReward.totalPrice = w.optDouble(JSON_TOTAL_PRICE, 0.00);
        } catch (Exception e) {
            // Intentionally ignore exceptions
        }

        return loyaltyPointReward;
    }


    public int describeContents() {
        return 0;
    }

    public double getAmount() {
        return this.amount;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    public double getPoint() {
        return this.point;
    }

    public double getPrice() {
        return this.price;
    }

    public double getQuantity() {
        return this.quantity;
    }

    public int getSequenceNo() {
        return this.sequenceNo;
    }

    public double getTotalAmount() {
        return this.totalAmount;
    }

    public double getTotalPoints() {
        return this.totalPoints;
    }

    public double getTotalPrice() {
        return this.totalPrice;
    }

    public String getType() {
        return this.type;
    }

    /**
     * setId and setQuantity are the only mutators, and they set exactly the two fields toJson
     * writes.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String toJson() {
        String jsonStr = "";
        try {

            final String JSON_ID = "id";
            final String JSON_QUANTITY = "quantity";

            // Only id and quantity go into the output. For example, id "A1" with quantity 2.0
            // produces an object with just those two keys. If anything throws, the method returns
            // an empty string.
            JsonWrapper w = new JsonWrapper();
            w.put(JSON_ID, this.id);
            w.put(JSON_QUANTITY, this.quantity);

            jsonStr = w.toString();
        } catch (Exception e) {

        }
        return jsonStr;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sequenceNo);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.label);
        dest.writeString(type);
        dest.writeDouble(this.point);
        dest.writeDouble(this.amount);
        dest.writeString(this.currencyCode);
        dest.writeDouble(this.quantity);
        dest.writeDouble(this.price);
        dest.writeDouble(this.totalPoints);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.totalPrice);
    }
}
