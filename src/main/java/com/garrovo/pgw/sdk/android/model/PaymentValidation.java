/*
 * Holds text values keyed by payer, card, billing and shipping field names, plus one nested
 * PaymentValidationAdditional, and builds them either from a JSON string or from a Parcel.
 * fromJson parses a string into a fresh instance: it reads each key with an empty-string default
 * and hands the "additional" entry to PaymentValidationAdditional.fromJson. writeToParcel and the
 * Parcel constructor move the same 26 fields in one fixed order, and that shared order is the only
 * link between them. There are no setters, so values come only from those two paths. toJson yields
 * null, so the type only flows inward from JSON.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

public final class PaymentValidation implements JsonSerializable<PaymentValidation>, Parcelable {
    /**
     * Android finds this CREATOR by reflection when it unparcels, so it must stay public, static
     * and named CREATOR. createFromParcel just delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<PaymentValidation> CREATOR = new Parcelable.Creator<PaymentValidation>() {
        @Override
        public PaymentValidation createFromParcel(Parcel in) {
            return new PaymentValidation(in);
        }

        @Override
        public PaymentValidation[] newArray(int size) {
            return new PaymentValidation[size];
        }
    };
    private String name;
    private String email;
    private String mobileNo;
    private String cardNo;
    private String expiryDate;
    private String securityCode;
    private String pin;
    private String token;
    private String accountNo;
    private String billingAddress1;
    private String billingAddress2;
    private String billingAddress3;
    private String billingCity;
    private String billingState;
    private String billingPostalCode;
    private String billingCountryCode;
    private String shippingAddress1;
    private String shippingAddress2;
    private String shippingAddress3;
    private String shippingCity;
    private String shippingState;
    private String shippingPostalCode;
    private String shippingCountryCode;
    private PaymentValidationAdditional additional;
    private String customerNote;
    private String issuedDate;

    /**
     * fromJson uses this constructor and then assigns the private fields directly. An instance
     * made by this constructor alone has every field null.
     */
    public PaymentValidation() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on one side but not the other shifts every
     * later read onto the wrong value.
     */
    public PaymentValidation(Parcel in) {
        name = in.readString();
        email = in.readString();
        mobileNo = in.readString();
        cardNo = in.readString();
        expiryDate = in.readString();
        securityCode = in.readString();
        pin = in.readString();
        token = in.readString();
        accountNo = in.readString();
        billingAddress1 = in.readString();
        billingAddress2 = in.readString();
        billingAddress3 = in.readString();
        billingCity = in.readString();
        billingState = in.readString();
        billingPostalCode = in.readString();
        billingCountryCode = in.readString();
        shippingAddress1 = in.readString();
        shippingAddress2 = in.readString();
        shippingAddress3 = in.readString();
        shippingCity = in.readString();
        shippingState = in.readString();
        shippingPostalCode = in.readString();
        shippingCountryCode = in.readString();
        // The nested object is read with its own class loader, to pair with writeParcelable in
        // writeToParcel. A null written there comes back as null here.
        additional = in.readParcelable(PaymentValidationAdditional.class.getClassLoader());
        // customerNote and issuedDate follow the nested object in the stream, so they must stay
        // after it in both methods.
        customerNote = in.readString();
        issuedDate = in.readString();
    }

    @Override
    public PaymentValidation fromJson(String jsonString) {
        PaymentValidation paymentValidation = new PaymentValidation();
        // Every exception is swallowed. If the JsonWrapper constructor throws, the result comes
        // back with all fields null. If a later read throws, the fields assigned before it keep
        // their values.
        try {
            JsonWrapper json = new JsonWrapper(jsonString);
            // Each text key is read with "" as its default. For example, {"name":"A"} gives name
            // "A" and email "" rather than null.
            paymentValidation.name = json.optString("name", "");
            paymentValidation.email = json.optString("email", "");
            paymentValidation.mobileNo = json.optString("mobileNo", "");
            paymentValidation.cardNo = json.optString("cardNo", "");
            paymentValidation.expiryDate = json.optString("expiryDate", "");
            paymentValidation.securityCode = json.optString("securityCode", "");
            paymentValidation.pin = json.optString("pin", "");
            paymentValidation.token = json.optString("token", "");
            paymentValidation.accountNo = json.optString("accountNo", "");
            paymentValidation.billingAddress1 = json.optString("billingAddress1", "");
            paymentValidation.billingAddress2 = json.optString("billingAddress2", "");
            paymentValidation.billingAddress3 = json.optString("billingAddress3", "");
            paymentValidation.billingCity = json.optString("billingCity", "");
            paymentValidation.billingState = json.optString("billingState", "");
            paymentValidation.billingPostalCode = json.optString("billingPostalCode", "");
            paymentValidation.billingCountryCode = json.optString("billingCountryCode", "");
            paymentValidation.shippingAddress1 = json.optString("shippingAddress1", "");
            paymentValidation.shippingAddress2 = json.optString("shippingAddress2", "");
            paymentValidation.shippingAddress3 = json.optString("shippingAddress3", "");
            paymentValidation.shippingCity = json.optString("shippingCity", "");
            paymentValidation.shippingState = json.optString("shippingState", "");
            paymentValidation.shippingPostalCode = json.optString("shippingPostalCode", "");
            paymentValidation.shippingCountryCode = json.optString("shippingCountryCode", "");
            // The nested object arrives as text through optString and is parsed again by
            // PaymentValidationAdditional.fromJson. With the key absent, the "{}" default still
            // yields a non-null object whose own children also come from "{}". That fromJson
            // catches its own exceptions, so this line does not stop the reads after it.
            paymentValidation.additional = new PaymentValidationAdditional().fromJson(json.optString("additional", "{}"));
            paymentValidation.customerNote = json.optString("customerNote", "");
            paymentValidation.issuedDate = json.optString("issuedDate", "");
        } catch (Exception e) {
        }
        return paymentValidation;
    }

    // Not serialized back to JSON.
    @Override
    public final String toJson() {
        return null;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getPin() {
        return pin;
    }

    public String getToken() {
        return token;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBillingAddress1() {
        return billingAddress1;
    }

    public String getBillingAddress2() {
        return billingAddress2;
    }

    public String getBillingAddress3() {
        return billingAddress3;
    }

    public String getBillingCity() {
        return billingCity;
    }

    public String getBillingState() {
        return billingState;
    }

    public String getBillingPostalCode() {
        return billingPostalCode;
    }

    public String getBillingCountryCode() {
        return billingCountryCode;
    }

    public String getShippingAddress1() {
        return shippingAddress1;
    }

    public String getShippingAddress2() {
        return shippingAddress2;
    }

    public String getShippingAddress3() {
        return shippingAddress3;
    }

    public String getShippingCity() {
        return shippingCity;
    }

    public String getShippingState() {
        return shippingState;
    }

    public String getShippingPostalCode() {
        return shippingPostalCode;
    }

    public String getShippingCountryCode() {
        return shippingCountryCode;
    }

    /**
     * Non-null once fromJson gets past the "additional" read. It can be null after unparceling if
     * null was written.
     */
    public PaymentValidationAdditional getAdditional() {
        return additional;
    }

    public String getCustomerNote() {
        return customerNote;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    ///////////// Parcel Methods /////////////

    @Override
    public final int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Strings may be null. Parcel.writeString records a null and readString returns it, so
        // unset fields survive the round trip as null.
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobileNo);
        dest.writeString(cardNo);
        dest.writeString(expiryDate);
        dest.writeString(securityCode);
        dest.writeString(pin);
        dest.writeString(token);
        dest.writeString(accountNo);
        dest.writeString(billingAddress1);
        dest.writeString(billingAddress2);
        dest.writeString(billingAddress3);
        dest.writeString(billingCity);
        dest.writeString(billingState);
        dest.writeString(billingPostalCode);
        dest.writeString(billingCountryCode);
        dest.writeString(shippingAddress1);
        dest.writeString(shippingAddress2);
        dest.writeString(shippingAddress3);
        dest.writeString(shippingCity);
        dest.writeString(shippingState);
        dest.writeString(shippingPostalCode);
        dest.writeString(shippingCountryCode);
        // flags is passed through, so the nested object's writeToParcel receives the same flags.
        // writeParcelable also stores the class name first, which is why the reader supplies a
        // class loader.
        dest.writeParcelable(additional, flags);
        dest.writeString(customerNote);
        dest.writeString(issuedDate);
    }
}
