/*
 * Holds one prescribed item as it arrives in JSON, with each @SerializedName giving the field's
 * JSON key and @Expose marking it for Gson. It also moves between Android components as a
 * Parcelable. The parcel carries no field names, only a sequence of tagged values, so
 * writeToParcel and the Parcel constructor must walk the fifteen fields in the same order. Most
 * getters return the stored value, including null. getFrequency and getRemarks instead turn null
 * into an empty string.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrescriptionDetail implements Parcelable{

    @SerializedName("prescriptionItemId")
    @Expose
    private String prescriptionItemId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("inventoryItemId")
    @Expose
    private String inventoryItemId;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Boxed Integer rather than int, so a key missing from the JSON stays null instead of becoming
     * 0. Unboxing it without a check throws NullPointerException.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;

    @SerializedName("quantityDesc")
    @Expose
    private String quantityDesc;

    /**
     * Boxed like amount. Nothing in this class links pricePerUnit, quantity and amount; each holds
     * whatever was parsed or set.
     */
    @SerializedName("pricePerUnit")
    @Expose
    private Double pricePerUnit;

    @SerializedName("dosage")
    @Expose
    private String dosage;

    @SerializedName("frequency")
    @Expose
    private String frequency;

    @SerializedName("bestTime")
    @Expose
    private String bestTime;

    @SerializedName("remarks")
    @Expose
    private String remarks;

    @SerializedName("amount")
    @Expose
    private Double amount;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Boolean has three states here: true, false, and null when the key was absent.
     */
    @SerializedName("isPurchased")
    @Expose
    private Boolean isPurchased;

    /**
     * Gson uses a no-args constructor when one exists, so every field the JSON leaves out stays
     * null.
     */
    public PrescriptionDetail() {

    }

    public String getPrescriptionItemId() {
        return prescriptionItemId;
    }

    public void setPrescriptionItemId(String prescriptionItemId) {
        this.prescriptionItemId = prescriptionItemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInventoryItemId() {
        return inventoryItemId;
    }

    public void setInventoryItemId(String inventoryItemId) {
        this.inventoryItemId = inventoryItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getQuantityDesc() {
        return quantityDesc;
    }

    public void setQuantityDesc(String quantityDesc) {
        this.quantityDesc = quantityDesc;
    }

    public Double getPricePerUnit() {
        return pricePerUnit;
    }

    public void setPricePerUnit(Double pricePerUnit) {
        this.pricePerUnit = pricePerUnit;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    /**
     * A null frequency becomes "" so callers can show or join it without a null check. A stored ""
     * and a missing value therefore look the same to callers.
     */
    public String getFrequency() {
        if (this.frequency == null) {
            return "";
        }

        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getBestTime() {
        return bestTime;
    }

    public void setBestTime(String bestTime) {
        this.bestTime = bestTime;
    }

    /**
     * Same null-to-"" rule as getFrequency, applied to remarks.
     */
    public String getRemarks() {
        if (this.remarks == null) {
            return "";
        }

        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * May return null when the JSON had no isPurchased key. Using the result directly in a
     * condition then throws NullPointerException on unboxing.
     */
    public Boolean getIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(Boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each value and accepts null, so nullable fields
        // survive the round trip. Adding, removing or moving a line here needs the same change in
        // the Parcel constructor.
        dest.writeValue(prescriptionItemId);
        dest.writeValue(type);
        dest.writeValue(inventoryItemId);
        dest.writeValue(name);
        dest.writeValue(quantity);
        dest.writeValue(quantityDesc);
        dest.writeValue(pricePerUnit);
        dest.writeValue(dosage);
        dest.writeValue(frequency);
        dest.writeValue(bestTime);
        dest.writeValue(remarks);
        dest.writeValue(amount);
        dest.writeValue(currency);
        dest.writeValue(description);
        dest.writeValue(isPurchased);
    }

    /**
     * Android finds this field by the exact name CREATOR when it rebuilds an instance from a
     * parcel. createFromParcel hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<PrescriptionDetail> CREATOR = new Parcelable.Creator<PrescriptionDetail>() {

        @Override
        public PrescriptionDetail createFromParcel(Parcel parcel) {
            return new PrescriptionDetail(parcel);
        }

        @Override
        public PrescriptionDetail[] newArray(int i) {
            // Returns an array of i null slots, which Android uses for typed arrays of this class.
            return new PrescriptionDetail[i];
        }

    };

    /**
     * Reads the values back in the order writeToParcel wrote them, casting each to its field type.
     * If the order drifts, a cast can throw ClassCastException. Two String fields swapped, such as
     * name and dosage, would pass silently with each holding the other's value.
     */
    protected PrescriptionDetail(Parcel dest) {

        this.prescriptionItemId = (String) dest.readValue(String.class.getClassLoader());
        this.type = (String) dest.readValue(String.class.getClassLoader());
        this.inventoryItemId = (String) dest.readValue(String.class.getClassLoader());
        this.name = (String) dest.readValue(String.class.getClassLoader());
        this.quantity = (Integer) dest.readValue(Integer.class.getClassLoader());
        this.quantityDesc = (String) dest.readValue(String.class.getClassLoader());
        this.pricePerUnit = (Double) dest.readValue(Double.class.getClassLoader());
        this.dosage = (String) dest.readValue(String.class.getClassLoader());
        this.frequency = (String) dest.readValue(String.class.getClassLoader());
        this.bestTime = (String) dest.readValue(String.class.getClassLoader());
        this.remarks = (String) dest.readValue(String.class.getClassLoader());
        this.amount = (Double) dest.readValue(Double.class.getClassLoader());
        this.currency = (String) dest.readValue(String.class.getClassLoader());
        this.description = (String) dest.readValue(String.class.getClassLoader());
        this.isPurchased = (Boolean) dest.readValue(Boolean.class.getClassLoader());

    }

}
