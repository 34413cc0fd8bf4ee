/*
 * Holds an order made of PurchaseItem entries plus price, payment and delivery fields, mapped to
 * JSON by Gson and passed between Android components as a Parcelable. adminFee, postalCode,
 * deliveryAddress, dependentId, clinicTags and the dependent flag have setters but no getters.
 * Their values leave the object only through Gson or the parcel. writeToParcel and the Parcel
 * constructor share one fixed order of eighteen values. The two lists go through writeList and
 * readArrayList, and everything else through writeValue and readValue.
 */
package com.elnobex.data.network.model.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Purchase implements Parcelable{

    @SerializedName("consultId")
    @Expose
    private String consultId;

    /**
     * The total is kept as a String, so whatever text is set is sent unchanged; nothing here
     * parses or checks it.
     */
    @SerializedName("totalPrice")
    @Expose
    private String totalPrice;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("cardId")
    @Expose
    private String cardId;

    @SerializedName("promoCode")
    @Expose
    private String promoCode;

    @SerializedName("userGroupId")
    @Expose
    private String userGroupId;

    /**
     * Starts as null, and Gson by default omits a null field, so an order without items sends no
     * purchaseItems key.
     */
    @SerializedName("purchaseItems")
    @Expose
    private List<PurchaseItem> purchaseItems = null;

    @SerializedName("deliveryCollectionType")
    @Expose
    private String deliveryCollectionType;

    @SerializedName("vendorId")
    @Expose
    private String vendorId;

    @SerializedName("deliveryStartDate")
    @Expose
    private String deliveryStartDate;

    @SerializedName("deliveryNotes")
    @Expose
    private String deliveryNotes;

    @SerializedName("paymentProviderType")
    @Expose
    private String paymentProviderType;

    @SerializedName("postalCode")
    @Expose
    private String postalCode;

    @SerializedName("deliveryAddress")
    @Expose
    private String deliveryAddress;

    @SerializedName("adminFee")
    @Expose
    private String adminFee;

    /**
     * Primitive boolean, so it is false unless a setter or the JSON sets it. Its JSON key is
     * consultForDependent, without the "is" prefix of the field name.
     */
    @SerializedName("consultForDependent")
    @Expose
    private boolean isConsultForDependent;

    @SerializedName("dependentId")
    @Expose
    private String dependentId;

    /**
     * Like purchaseItems, null until set and only written out, never read back through a getter.
     */
    @SerializedName("clinicTags")
    @Expose
    private List<String> clinicTags = null;

    /**
     * No-args constructor for Gson and for code that fills the order through setters.
     */
    public Purchase() {

    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public List<PurchaseItem> getPurchaseItems() {
        return purchaseItems;
    }

    public void setPurchaseItems(List<PurchaseItem> purchaseItems) {
        this.purchaseItems = purchaseItems;
    }

    public void setAdminFee(String adminFee) {
        this.adminFee = adminFee;
    }

    public String getDeliveryCollectionType() {
        return deliveryCollectionType;
    }

    public void setDeliveryCollectionType(String deliveryCollectionType) {
        this.deliveryCollectionType = deliveryCollectionType;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getDeliveryStartDate() {
        return deliveryStartDate;
    }

    public void setDeliveryStartDate(String deliveryStartDate) {
        this.deliveryStartDate = deliveryStartDate;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getDeliveryNotes() {
        return deliveryNotes;
    }

    public void setDeliveryNotes(String deliveryNotes) {
        this.deliveryNotes = deliveryNotes;
    }

    public String getPaymentProviderType() {
        return paymentProviderType;
    }

    public void setPaymentProviderType(String paymentProviderType) {
        this.paymentProviderType = paymentProviderType;
    }

    /**
     * The only accessor for this flag; no getter exists.
     */
    public void setConsultForDependent(boolean consultForDependent) {
        isConsultForDependent = consultForDependent;
    }

    public void setDependentId(String dependentId) {
        this.dependentId = dependentId;
    }

    public void setClinicTags(List<String> clinicTags) {
        this.clinicTags = clinicTags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters. Each line pairs with the read at the same position in the Parcel
        // constructor, so a new field must go in at the same place in both.
        dest.writeValue(consultId);
        dest.writeValue(totalPrice);
        dest.writeValue(currency);
        dest.writeValue(cardId);
        dest.writeValue(promoCode);
        dest.writeValue(userGroupId);
        // writeList sends each PurchaseItem through writeValue, which stores the class name and
        // calls that item's own writeToParcel.
        dest.writeList(purchaseItems);
        dest.writeValue(deliveryCollectionType);
        dest.writeValue(vendorId);
        dest.writeValue(deliveryStartDate);
        dest.writeValue(deliveryNotes);
        dest.writeValue(paymentProviderType);
        dest.writeValue(postalCode);
        dest.writeValue(deliveryAddress);
        dest.writeValue(adminFee);
        // The primitive is boxed into a Boolean that is never null, so the matching cast and
        // unboxing on read cannot meet null.
        dest.writeValue(isConsultForDependent);
        dest.writeValue(dependentId);
        dest.writeList(clinicTags);
    }

    /**
     * Android finds this field by the exact name CREATOR to rebuild a Purchase; newArray returns i
     * null slots.
     */
    public static final Parcelable.Creator<Purchase> CREATOR = new Parcelable.Creator<Purchase>() {

        @Override
        public Purchase createFromParcel(Parcel parcel) {
            return new Purchase(parcel);
        }

        @Override
        public Purchase[] newArray(int i) {
            return new Purchase[i];
        }

    };

    /**
     * Reads the eighteen values in the write order.
     */
    protected Purchase(Parcel dest) {

        this.consultId = (String) dest.readValue(String.class.getClassLoader());
        this.totalPrice = (String) dest.readValue(Integer.class.getClassLoader());
        this.currency = (String) dest.readValue(String.class.getClassLoader());
        this.cardId = (String) dest.readValue(String.class.getClassLoader());
        this.promoCode = (String) dest.readValue(String.class.getClassLoader());
        this.userGroupId = (String) dest.readValue(String.class.getClassLoader());
        // the list fields start as null, so read into a new list (null stays null)
        this.purchaseItems = dest.readArrayList(PurchaseItem.class.getClassLoader());
        this.deliveryCollectionType = (String) dest.readValue(String.class.getClassLoader());
        this.vendorId = (String) dest.readValue(String.class.getClassLoader());
        this.deliveryStartDate = (String) dest.readValue(String.class.getClassLoader());
        this.deliveryNotes = (String) dest.readValue(String.class.getClassLoader());
        this.paymentProviderType = (String) dest.readValue(String.class.getClassLoader());
        this.postalCode = (String) dest.readValue(String.class.getClassLoader());
        this.deliveryAddress = (String) dest.readValue(String.class.getClassLoader());
        this.adminFee = (String) dest.readValue(String.class.getClassLoader());
        // The Boolean read here is unboxed into the primitive field; it is safe only because
        // writeToParcel always writes a non-null value.
        this.isConsultForDependent = (Boolean) dest.readValue(Boolean.class.getClassLoader());
        this.dependentId = (String) dest.readValue(String.class.getClassLoader());
        // The String class loader matches the String elements written by writeList.
        this.clinicTags = dest.readArrayList(String.class.getClassLoader());
    }

    @Override
    public String toString() {
        // Prints eleven fields, from consultId to deliveryNotes. Payment provider, postal code,
        // address, admin fee, dependent data and clinic tags are not printed. purchaseItems prints
        // through List.toString, and PurchaseItem defines no toString, so each item shows as a
        // class name and hash.
        return "Purchase{" +
                "consultId='" + consultId + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", currency='" + currency + '\'' +
                ", cardId='" + cardId + '\'' +
                ", promoCode='" + promoCode + '\'' +
                ", userGroupId='" + userGroupId + '\'' +
                ", purchaseItems=" + purchaseItems +
                ", deliveryCollectionType='" + deliveryCollectionType + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", deliveryStartDate='" + deliveryStartDate + '\'' +
                ", deliveryNotes='" + deliveryNotes + '\'' +
                '}';
    }
}
