/*
 * Gson-mapped prescription and payment record that also implements Serializable, so an instance
 * can pass whole through Java serialization. Amounts arrive in mixed forms: most as strings, the
 * admin fee as an untyped Object, and the telemedicine fee and claimable total as doubles.
 * getIsBuyMedication is the only accessor with logic, mapping a missing flag to false; every other
 * accessor passes its field through.
 */
package com.elnobex.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Prescription implements Serializable {

    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("amount")
    @Expose
    private String amount;
    /**
     * Boxed, so it is null when the JSON omits the key; getIsBuyMedication turns that null into
     * false.
     */
    @SerializedName("isBuyMedication")
    @Expose
    private Boolean isBuyMedication;
    /**
     * Filled from the JSON key "prescriptionDetails", not "medicationDetails", and left null, not
     * empty, when that key is missing.
     */
    @SerializedName("prescriptionDetails")
    @Expose
    private List<MedicationDetail> medicationDetails = null;
    @SerializedName("cardType")
    @Expose
    private String cardType;
    @SerializedName("maskedCardNum")
    @Expose
    private String maskedCardNum;
    /**
     * Java serialization of an instance also needs MedicationDetail, DeliveryDetails and
     * SelfCollectionDetails to be Serializable whenever those fields are non-null.
     */
    @SerializedName("deliveryDetails")
    @Expose
    private DeliveryDetails deliveryDetails;
    @SerializedName("selfCollectionDetails")
    @Expose
    private SelfCollectionDetails selfCollectionDetails;
    @SerializedName("paymentProviderType")
    @Expose
    private String paymentProviderType;
    @SerializedName("discountedAmount")
    @Expose
    private String discountedAmount;
    @SerializedName("prescriptionStatus")
    @Expose
    private String prescriptionStatus;
    /**
     * Primitive, so a missing key leaves it false rather than null; likewise the two double fee
     * fields below default to 0.0.
     */
    @SerializedName("isClinicGSTRegistered")
    @Expose
    private boolean isClinicGSTRegistered;

    /**
     * Typed as Object, so Gson keeps whatever JSON type arrives. Under Gson's default handling a
     * number becomes a Double and a string stays a String, so callers must check the runtime type
     * before using it.
     */
    @SerializedName("adminFeeAmount")
    @Expose
    private Object adminFeeAmount;

    @SerializedName("telemedicineFeeAmount")
    @Expose
    private double telemedicineFeeAmount;

    /**
     * Only Gson sets this field and the telemedicine fee; this class gives them getters but no
     * setters.
     */
    @SerializedName("totalClaimableAmount")
    @Expose
    private double totalClaimableAmount;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Returns false for a null flag, so callers can unbox the result without a null check.
     */
    public Boolean getIsBuyMedication() {
        return (isBuyMedication != null) ? isBuyMedication : false;
    }

    public void setIsBuyMedication(Boolean isBuyMedication) {
        this.isBuyMedication = isBuyMedication;
    }

    public List<MedicationDetail> getMedicationDetails() {
        return medicationDetails;
    }

    public void setMedicationDetails(List<MedicationDetail> medicationDetails) {
        this.medicationDetails = medicationDetails;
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

    public DeliveryDetails getDeliveryDetails() {
        return deliveryDetails;
    }

    public void setDeliveryDetails(DeliveryDetails deliveryDetails) {
        this.deliveryDetails = deliveryDetails;
    }

    public SelfCollectionDetails getSelfCollectionDetails() {
        return selfCollectionDetails;
    }

    public void setSelfCollectionDetails(SelfCollectionDetails selfCollectionDetails) {
        this.selfCollectionDetails = selfCollectionDetails;
    }

    public String getPaymentProviderType() {
        return paymentProviderType;
    }

    public void setPaymentProviderType(String paymentProviderType) {
        this.paymentProviderType = paymentProviderType;
    }

    public String getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscountedAmount(String discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public String getPrescriptionStatus() {
        return prescriptionStatus;
    }

    public void setPrescriptionStatus(String prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
    }

    public boolean isClinicGSTRegistered() {
        return isClinicGSTRegistered;
    }

    public void setClinicGSTRegistered(boolean clinicGSTRegistered) {
        isClinicGSTRegistered = clinicGSTRegistered;
    }

    public void setAdminFeeAmount(Object adminFeeAmount) {
        this.adminFeeAmount = adminFeeAmount;
    }

    public Object getAdminFeeAmount() {
        return adminFeeAmount;
    }

    public double getTelemedicineFeeAmount() {
        return telemedicineFeeAmount;
    }

    public double getTotalClaimableAmount() {
        return totalClaimableAmount;
    }
}
