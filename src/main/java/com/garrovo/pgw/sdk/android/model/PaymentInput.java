package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

/**
 * Class to hold the PaymentInput entity
 */
public final class PaymentInput implements JsonSerializable<PaymentInput>, Parcelable {
    /**
     * All fields are plain strings with no setters. Values arrive only through fromJson or the
     * Parcel constructor.
     */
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
    private String customerNote;
    private String issuedDate;

    /**
     * Leaves every field null.
     */
    public PaymentInput() {
    }

    /**
     * Reads the 25 strings in the same order writeToParcel writes them. Adding, dropping or moving
     * a field on one side only shifts every later value, so a card number could land in another
     * field.
     */
    public PaymentInput(Parcel in) {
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
        customerNote = in.readString();
        issuedDate = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<PaymentInput> CREATOR = new Creator<PaymentInput>() {
        @Override
        public PaymentInput createFromParcel(Parcel in) {
            return new PaymentInput(in);
        }

        @Override
        public PaymentInput[] newArray(int size) {
            return new PaymentInput[size];
        }
    };

    @Override
    public String toJson() {
        return null;
    }

    /**
     * Returns a new instance and leaves this one untouched. Exceptions are swallowed, so the
     * result is never null but may be only partly filled.
     */
    @Override
    public PaymentInput fromJson(String json) {
        PaymentInput paymentInput = new PaymentInput();
        try {
            // If the text cannot be parsed, this throws before any assignment. Every field then
            // stays null rather than taking the "I" default, so callers see null for unparseable
            // input but "I" for a key that is simply absent.
            JsonWrapper jsonObject = new JsonWrapper(json);
            // Each absent key yields the string "I", where the other models default to an empty
            // string, so an emptiness check on a getter does not detect a missing value. For
            // example, {"name":"A"} gives name "A" and "I" in every other field.
            paymentInput.name = jsonObject.optString("name", "I");
            paymentInput.email = jsonObject.optString("email", "I");
            paymentInput.mobileNo = jsonObject.optString("mobileNo", "I");
            paymentInput.cardNo = jsonObject.optString("cardNo", "I");
            paymentInput.expiryDate = jsonObject.optString("expiryDate", "I");
            paymentInput.securityCode = jsonObject.optString("securityCode", "I");
            paymentInput.pin = jsonObject.optString("pin", "I");
            paymentInput.token = jsonObject.optString("token", "I");
            paymentInput.accountNo = jsonObject.optString("accountNo", "I");
            paymentInput.billingAddress1 = jsonObject.optString("billingAddress1", "I");
            paymentInput.billingAddress2 = jsonObject.optString("billingAddress2", "I");
            paymentInput.billingAddress3 = jsonObject.optString("billingAddress3", "I");
            paymentInput.billingCity = jsonObject.optString("billingCity", "I");
            paymentInput.billingState = jsonObject.optString("billingState", "I");
            paymentInput.billingPostalCode = jsonObject.optString("billingPostalCode", "I");
            paymentInput.billingCountryCode = jsonObject.optString("billingCountryCode", "I");
            paymentInput.shippingAddress1 = jsonObject.optString("shippingAddress1", "I");
            paymentInput.shippingAddress2 = jsonObject.optString("shippingAddress2", "I");
            paymentInput.shippingAddress3 = jsonObject.optString("shippingAddress3", "I");
            paymentInput.shippingCity = jsonObject.optString("shippingCity", "I");
            paymentInput.shippingState = jsonObject.optString("shippingState", "I");
            paymentInput.shippingPostalCode = jsonObject.optString("shippingPostalCode", "I");
            paymentInput.shippingCountryCode = jsonObject.optString("shippingCountryCode", "I");
            paymentInput.customerNote = jsonObject.optString("customerNote", "I");
            paymentInput.issuedDate = jsonObject.optString("issuedDate", "I");
        } catch (Exception e) {
            //do nothing
        }
        return paymentInput;
    }

    /**
     * Gets the account no
     *
     * @return : a String
     */
    public String getAccountNo() {
        return accountNo;
    }

    /**
     * Gets the first billing address line
     *
     * @return a String
     */
    public String getBillingAddress1() {
        return billingAddress1;
    }

    /**
     * Gets the second billing address line
     *
     * @return a String
     */
    public String getBillingAddress2() {
        return billingAddress2;
    }

    /**
     * Gets the third billing address line
     *
     * @return a String
     */
    public String getBillingAddress3() {
        return billingAddress3;
    }

    /**
     * Gets the billing city
     *
     * @return: a String
     */
    public String getBillingCity() {
        return billingCity;
    }

    /**
     * Gets the billing country code
     *
     * @return : a String
     */
    public String getBillingCountryCode() {
        return billingCountryCode;
    }

    /**
     * Gets the billing postal code
     *
     * @return : a String
     */
    public String getBillingPostalCode() {
        return billingPostalCode;
    }

    /**
     * Gets the billing state
     *
     * @return a String
     */
    public String getBillingState() {
        return billingState;
    }

    /**
     * Gets the credit card no
     *
     * @return a String
     */
    public String getCardNo() {
        return cardNo;
    }

    /**
     * Gets the customer note
     *
     * @return a String
     */
    public String getCustomerNote() {
        return customerNote;
    }

    /**
     * Gets the email address
     *
     * @return a String
     */
    public String getEmail() {
        return email;
    }

    /**
     * Gets the card expiry date
     *
     * @return a String
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Gets the issued date
     *
     * @return a String
     */
    public String getIssuedDate() {
        return issuedDate;
    }

    /**
     * Gets the mobile no
     *
     * @return a String
     */
    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * Gets the name
     *
     * @return a String
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the PIN
     *
     * @return a String
     */
    public String getPin() {
        return pin;
    }

    /**
     * Gets the card security code
     *
     * @return a String
     */
    public String getSecurityCode() {
        return securityCode;
    }

    /**
     * Gets the first shipping address line
     *
     * @return a String
     */
    public String getShippingAddress1() {
        return shippingAddress1;
    }

    /**
     * Gets the second shipping address line
     *
     * @return a String
     */
    public String getShippingAddress2() {
        return shippingAddress2;
    }

    /**
     * Gets the third shipping address line
     *
     * @return a String
     */
    public String getShippingAddress3() {
        return shippingAddress3;
    }

    /**
     * Gets the shipping city
     *
     * @return a String
     */
    public String getShippingCity() {
        return shippingCity;
    }

    /**
     * Gets the shipping country code
     *
     * @return: a String
     */
    public String getShippingCountryCode() {
        return shippingCountryCode;
    }

    /**
     * Gets the shipping postal code
     *
     * @return : a String
     */
    public String getShippingPostalCode() {
        return shippingPostalCode;
    }

    /**
     * Gets the shipping state
     *
     * @return : a String
     */
    public String getShippingState() {
        return shippingState;
    }

    /**
     * Gets the token
     *
     * @return: a String
     */
    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same 25 strings in the order the Parcel constructor reads them. Null fields are
     * written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(customerNote);
        dest.writeString(issuedDate);
    }
}
