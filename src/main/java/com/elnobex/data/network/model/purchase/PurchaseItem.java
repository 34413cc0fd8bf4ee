/*
 * One line item of an order: a string item id and type, a quantity, an optional prescription item
 * id and an optional appointment detail. Gson maps it by the @SerializedName keys, and the parcel
 * carries the five values in one fixed order. getIntItemId gives a numeric view of the string id
 * and falls back to 0.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseItem implements Parcelable{

    @SerializedName("itemId")
    @Expose
    private String itemId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("prescriptionItemId")
    @Expose
    private String prescriptionItemId;

    /**
     * Boxed, so it is null when the JSON had no quantity.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    /**
     * A public field with a setter but no getter. It is parcelled through writeValue, so its
     * runtime value must be a type Parcel.writeValue can write, or writeToParcel throws.
     */
    @Expose
    @SerializedName("appointmentDetail")
    public AppointmentDetail appointmentDetail;

    public PurchaseItem() {

    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Parses itemId and returns 0 on any failure. For example, "42" gives 42, while "A7", " 42",
     * null (parseInt throws NumberFormatException) and "2147483648" (over int range) all give 0. A
     * real id of "0" cannot be told apart from a failed parse.
     */
    public int getIntItemId() {
        try{
            return Integer.parseInt(getItemId());
        }catch (Exception ex){
            return 0;
        }
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setAppointmentDetail(AppointmentDetail appointmentDetail) {
        this.appointmentDetail = appointmentDetail;
    }

    public String getPrescriptionItemId() {
        return prescriptionItemId;
    }

    public void setPrescriptionItemId(String prescriptionItemId) {
        this.prescriptionItemId = prescriptionItemId;
    }

    public static final Parcelable.Creator<PurchaseItem> CREATOR = new Parcelable.Creator<PurchaseItem>() {

        @Override
        public PurchaseItem createFromParcel(Parcel parcel) {
            return new PurchaseItem(parcel);
        }

        @Override
        public PurchaseItem[] newArray(int i) {
            return new PurchaseItem[i];
        }

    };

    protected PurchaseItem(Parcel dest) {

        // The read order is itemId, type, quantity, appointmentDetail, then prescriptionItemId,
        // which matches writeToParcel rather than the declaration order; prescriptionItemId comes
        // last in both.
        this.itemId = (String) dest.readValue(String.class.getClassLoader());
        this.type = (String) dest.readValue(String.class.getClassLoader());
        this.quantity = (Integer) dest.readValue(Integer.class.getClassLoader());
        this.appointmentDetail = (AppointmentDetail)dest.readValue(AppointmentDetail.class.getClassLoader());
        this.prescriptionItemId = (String)dest.readValue(String.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same five-value order as the Parcel constructor; moving one line here without the other
        // shifts every later value into the wrong field.
        dest.writeValue(itemId);
        dest.writeValue(type);
        dest.writeValue(quantity);
        dest.writeValue(appointmentDetail);
        dest.writeValue(prescriptionItemId);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
