/*
 * Models a prescription read from JSON: status, source, amounts, currency, flags, a list of detail
 * items and several untyped payment, discount, delivery, collection and fee values. Gson fills the
 * fields, and callers read them through getters, one of which substitutes a default. The class
 * also implements Parcelable, where writeToParcel and the Parcel constructor walk the same fifteen
 * fields in the same order.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Prescription implements Parcelable {

    /**
     * No args constructor for use in serialization
     */
    public Prescription() {
    }

    @SerializedName("prescriptionStatus")
    @Expose
    private String prescriptionStatus;
    @SerializedName("prescriptionSource")
    @Expose
    private String prescriptionSource;
    @SerializedName("amount")
    @Expose
    private Double amount;
    @SerializedName("discountedAmount")
    @Expose
    private Double discountedAmount;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * A boxed Boolean, so unlike the primitive GST flag it is null when the key is missing.
     * Unboxing getIsBuyMedication or getIsExpired straight into a boolean would then throw.
     */
    @SerializedName("isBuyMedication")
    @Expose
    private Boolean isBuyMedication;
    @SerializedName("isExpired")
    @Expose
    private Boolean isExpired;
    @SerializedName("prescriptionDetails")
    @Expose
    private List<PrescriptionDetail> prescriptionDetails = null;
    /**
     * Typed as Object, so Gson fills it with whatever shape the JSON holds: a String, a Double for
     * any number, a map for an object or a list for an array.
     */
    @SerializedName("cardType")
    @Expose
    private Object cardType;
    @SerializedName("maskedCardNum")
    @Expose
    private Object maskedCardNum;
    @SerializedName("discountUsed")
    @Expose
    private Object discountUsed;
    @SerializedName("deliveryDetails")
    @Expose
    private Object deliveryDetails;
    @SerializedName("selfCollectionDetails")
    @Expose
    private Object selfCollectionDetails;

    /**
     * Primitive, so it is false when the JSON lacks the key, and isClinicGSTRegistered never
     * returns null.
     */
    @SerializedName("isClinicGSTRegistered")
    @Expose
    private boolean isClinicGSTRegistered;

    @SerializedName("adminFeeAmount")
    @Expose
    private Object adminFeeAmount;

    public String getPrescriptionStatus() {
        return prescriptionStatus;
    }

    public void setPrescriptionStatus(String prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
    }

    public String getPrescriptionSource() {
        return prescriptionSource;
    }

    public void setPrescriptionSource(String prescriptionSource) {
        this.prescriptionSource = prescriptionSource;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * Turns a missing amount into 0.0, so arithmetic on the result cannot hit a null unboxing. For
     * example, JSON without discountedAmount gives 0.0 here, while getAmount would still return
     * null. The field itself stays null, so the Parcel keeps null and the copy again returns 0.0.
     */
    public Double getDiscountedAmount() {
        if (discountedAmount == null) {
            return 0.0;
        } else {
            return discountedAmount;
        }
    }

    public void setDiscountedAmount(Double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getIsBuyMedication() {
        return isBuyMedication;
    }

    public void setIsBuyMedication(Boolean isBuyMedication) {
        this.isBuyMedication = isBuyMedication;
    }

    public Boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(Boolean isExpired) {
        this.isExpired = isExpired;
    }

    public List<PrescriptionDetail> getPrescriptionDetails() {
        return prescriptionDetails;
    }

    public void setPrescriptionDetails(List<PrescriptionDetail> prescriptionDetail) {
        this.prescriptionDetails = prescriptionDetail;
    }

    public Object getCardType() {
        return cardType;
    }

    public void setCardType(Object cardType) {
        this.cardType = cardType;
    }

    public Object getMaskedCardNum() {
        return maskedCardNum;
    }

    public void setMaskedCardNum(Object maskedCardNum) {
        this.maskedCardNum = maskedCardNum;
    }

    public Object getDiscountUsed() {
        return discountUsed;
    }

    public void setDiscountUsed(Object discountUsed) {
        this.discountUsed = discountUsed;
    }

    public Object getDeliveryDetails() {
        return deliveryDetails;
    }

    public void setDeliveryDetails(Object deliveryDetails) {
        this.deliveryDetails = deliveryDetails;
    }

    public Object getSelfCollectionDetails() {
        return selfCollectionDetails;
    }

    public void setSelfCollectionDetails(Object selfCollectionDetails) {
        this.selfCollectionDetails = selfCollectionDetails;
    }

    public boolean isClinicGSTRegistered() {
        return isClinicGSTRegistered;
    }

    public void setClinicGSTRegistered(boolean clinicGSTRegistered) {
        isClinicGSTRegistered = clinicGSTRegistered;
    }

    public Object getAdminFeeAmount() {
        return adminFeeAmount;
    }

    public void setAdminFeeAmount(Object adminFeeAmount) {
        this.adminFeeAmount = adminFeeAmount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field goes out in declaration order, nulls included, and the Parcel constructor
        // must read them back in exactly this sequence.
        dest.writeValue(prescriptionStatus);
        dest.writeValue(prescriptionSource);
        dest.writeValue(amount);
        dest.writeValue(discountedAmount);
        dest.writeValue(currency);
        dest.writeValue(isBuyMedication);
        dest.writeValue(isExpired);
        // A null detail list is written as a marker and read back as null. Each element goes
        // through writeValue, so it must be a type Parcel can write.
        dest.writeList(prescriptionDetails);
        // The Object fields go through writeValue, which accepts the shapes Gson produces for them
        // (String, Double, Boolean, Map, List). It throws a RuntimeException for a type it cannot
        // marshal, such as a value set directly through a setter.
        dest.writeValue(cardType);
        dest.writeValue(maskedCardNum);
        dest.writeValue(discountUsed);
        dest.writeValue(deliveryDetails);
        dest.writeValue(selfCollectionDetails);
        dest.writeValue(isClinicGSTRegistered);
        dest.writeValue(adminFeeAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected Prescription(Parcel in) {
        prescriptionStatus = (String) in.readValue(String.class.getClassLoader());
        prescriptionSource = (String) in.readValue(String.class.getClassLoader());
        amount = (Double) in.readValue(Double.class.getClassLoader());
        discountedAmount = (Double) in.readValue(Object.class.getClassLoader());
        currency = (String) in.readValue(String.class.getClassLoader());
        isBuyMedication = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isExpired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // readArrayList returns a raw ArrayList that is assigned to the typed field without a
        // per-element check, hence the unchecked suppression. The PrescriptionDetail class loader
        // lets readValue resolve that class for each element.
        prescriptionDetails = in.readArrayList(PrescriptionDetail.class.getClassLoader());
        cardType = (Object) in.readValue(Object.class.getClassLoader());
        maskedCardNum = (Object) in.readValue(Object.class.getClassLoader());
        discountUsed = (Object) in.readValue(Object.class.getClassLoader());
        // A Map among these values comes back as a HashMap, not the map type Gson created, so code
        // using them should depend only on the Map interface.
        deliveryDetails = (Object) in.readValue(Object.class.getClassLoader());
        selfCollectionDetails = (Object) in.readValue(Object.class.getClassLoader());
        isClinicGSTRegistered = (Boolean) in.readValue(boolean.class.getClassLoader());
        adminFeeAmount = (Object) in.readValue(Object.class.getClassLoader());
    }

    public static final Parcelable.Creator<Prescription> CREATOR = new Parcelable.Creator<Prescription>() {
        @Override
        public Prescription createFromParcel(Parcel source) {
            return new Prescription(source);
        }

        @Override
        public Prescription[] newArray(int size) {
            return new Prescription[size];
        }
    };

}
