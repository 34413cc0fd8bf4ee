/*
 * Collects everything a customer enters for one payment: contact details, card or account data,
 * installment choices, billing and shipping addresses and loyalty points. Callers fill it through
 * setters. toJson then builds the request body. First the card number, expiry, issue date,
 * security code and PIN are packed into a Payload and exchanged for a SecurePay token. The main
 * JSON holds that token and none of those card fields. writeToParcel and the Parcel constructor
 * keep every field, card data included, in one fixed order that both must follow.
 */
package com.garrovo.pgw.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrovo.pgw.sdk.android.core.PGWSDK;
import com.garrovo.pgw.sdk.android.proguard.JsonSerializable;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;
import com.garrovo.pgw.sdk.android.securepay.Payload;
import com.garrovo.pgw.sdk.android.securepay.SecurePaySDK;

import java.util.ArrayList;

import org.json.JSONArray;

public final class PaymentData implements JsonSerializable<PaymentData>, Parcelable {

    private String name;
    private String email;
    private String mobileNo;
    private String accountNo;
    /**
     * cardNo, expiryMonth, expiryYear, securityCode, pin, issuedMonth and issuedYear leave toJson
     * only inside the SecurePay payload, but the Parcel form carries them as they are.
     */
    private String cardNo;
    private int expiryMonth;
    private int expiryYear;
    private String securityCode;
    private String pin;
    private String bank;
    private String country;
    private boolean tokenize;
    private String installmentInterestType;
    private int installmentPeriod;
    private String token;
    private String qrType;
    private String fxRateId;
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
    private String paymentExpiry;
    private String customerNote;
    private int installmentPayLaterPeriod;
    /**
     * Sent as a JSON array of objects. A null list or an empty list both produce an empty array.
     */
    private ArrayList<LoyaltyPoint> loyaltyPoints;
    private int issuedMonth;
    private int issuedYear;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means inserting
     * the read and the write at the same position in both methods, or every later field will be
     * read from the wrong bytes.
     */
    public PaymentData(Parcel in) {
        name = in.readString();
        email = in.readString();
        mobileNo = in.readString();
        accountNo = in.readString();
        cardNo = in.readString();
        expiryMonth = in.readInt();
        expiryYear = in.readInt();
        securityCode = in.readString();
        pin = in.readString();
        bank = in.readString();
        country = in.readString();
        // tokenize travels as a single byte, where anything other than 0 means true.
        tokenize = in.readByte() != 0;
        installmentInterestType = in.readString();
        installmentPeriod = in.readInt();
        token = in.readString();
        qrType = in.readString();
        fxRateId = in.readString();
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
        paymentExpiry = in.readString();
        customerNote = in.readString();
        installmentPayLaterPeriod = in.readInt();
        // Rebuilds the list with LoyaltyPoint.CREATOR, matching writeTypedList on the writing
        // side.
        loyaltyPoints = in.createTypedArrayList(LoyaltyPoint.CREATOR);
        issuedMonth = in.readInt();
        issuedYear = in.readInt();
    }

    public PaymentData() {

    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBank() {
        return bank;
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

    public String getBillingCountryCode() {
        return billingCountryCode;
    }

    public String getBillingPostalCode() {
        return billingPostalCode;
    }

    public String getBillingState() {
        return billingState;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCountry() {
        return country;
    }

    public String getCustomerNote() {
        return customerNote;
    }

    public String getEmail() {
        return email;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public String getFXRateId() {
        return fxRateId;
    }

    public String getInstallmentInterestType() {
        return installmentInterestType;
    }

    public int getInstallmentPayLaterPeriod() {
        return installmentPayLaterPeriod;
    }

    public int getInstallmentPeriod() {
        return installmentPeriod;
    }

    public int getIssuedMonth() {
        return issuedMonth;
    }

    public int getIssuedYear() {
        return issuedYear;
    }

    public ArrayList<LoyaltyPoint> getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getPaymentExpiry() {
        return paymentExpiry;
    }

    public String getPin() {
        return pin;
    }

    public String getQRType() {
        return qrType;
    }

    public String getSecurityCode() {
        return securityCode;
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

    public String getShippingCountryCode() {
        return shippingCountryCode;
    }

    public String getShippingPostalCode() {
        return shippingPostalCode;
    }

    public String getShippingState() {
        return shippingState;
    }

    public String getToken() {
        return token;
    }

    public boolean isTokenize() {
        return tokenize;
    }

    public void setAccountNo(String val) {
        accountNo = val;
    }

    public void setBank(String val) {
        bank = val;
    }

    public void setBillingAddress1(String val) {
        billingAddress1 = val;
    }

    public void setBillingAddress2(String val) {
        billingAddress2 = val;
    }

    public void setBillingAddress3(String val) {
        billingAddress3 = val;
    }

    public void setBillingCity(String val) {
        billingCity = val;
    }

    public void setBillingCountryCode(String val) {
        billingCountryCode = val;
    }

    public void setBillingPostalCode(String val) {
        billingPostalCode = val;
    }

    public void setBillingState(String val) {
        billingState = val;
    }

    public void setCardNo(String val) {
        cardNo = val;
    }

    public void setCountry(String val) {
        country = val;
    }

    public void setCustomerNote(String val) {
        customerNote = val;
    }

    public void setEmail(String val) {
        email = val;
    }

    public void setExpiryMonth(int val) {
        expiryMonth = val;
    }

    public void setExpiryYear(int val) {
        expiryYear = val;
    }

    public void setFXRateId(String val) {
        fxRateId = val;
    }

    public void setInstallmentInterestType(String val) {
        installmentInterestType = val;
    }

    public void setInstallmentPayLaterPeriod(int val) {
        installmentPayLaterPeriod = val;
    }

    public void setInstallmentPeriod(int val) {
        installmentPeriod = val;
    }

    public void setIssuedMonth(int val) {
        issuedMonth = val;
    }

    public void setIssuedYear(int val) {
        issuedYear = val;
    }

    public void setLoyaltyPoints(ArrayList<LoyaltyPoint> val) {
        loyaltyPoints = val;
    }

    public void setMobileNo(String val) {
        mobileNo = val;
    }

    public void setName(String val) {
        name = val;
    }

    public void setPaymentExpiry(String val) {
        paymentExpiry = val;
    }

    public void setPin(String val) {
        pin = val;
    }

    public void setQRType(String val) {
        qrType = val;
    }

    public void setSecurityCode(String val) {
        securityCode = val;
    }

    public void setShippingAddress1(String val) {
        shippingAddress1 = val;
    }

    public void setShippingAddress2(String val) {
        shippingAddress2 = val;
    }

    public void setShippingAddress3(String val) {
        shippingAddress3 = val;
    }

    public void setShippingCity(String val) {
        shippingCity = val;
    }

    public void setShippingCountryCode(String val) {
        shippingCountryCode = val;
    }

    public void setShippingPostalCode(String val) {
        shippingPostalCode = val;
    }

    public void setShippingState(String val) {
        shippingState = val;
    }

    public void setToken(String val) {
        token = val;
    }

    public void setTokenize(boolean val) {
        tokenize = val;
    }

    @Override
    public PaymentData fromJson(String json) {
        return null;
    }

    @Override
    public final String toJson() {
        String json = "";
        // Stays "" if getting the SDK or building the token throws. The body is still produced,
        // with an empty securePayToken.
        String securePayToken = "";

        try {
            // Uses the shared SecurePaySDK held by PGWSDK when one exists. Otherwise it builds a
            // new one for the SecurePay environment taken from the configured API environment.
            SecurePaySDK securePaySDK = PGWSDK.getInstance().getSecurePaySDK();
            if (securePaySDK == null) {
                securePaySDK = new SecurePaySDK(PGWSDK.getInstance().getPGWSDKParams().getAPIEnvironment().getSecurePayAPIEnvironment());
            }

            Payload payload = new Payload();
            // Null card strings become "" so the payload never gets a null. The int fields go in
            // as they are, so an unset expiry is sent as 0.
            payload.setCardNo(cardNo != null ? cardNo : "");
            payload.setExpiryMonth(expiryMonth);
            payload.setExpiryYear(expiryYear);
            payload.setIssuedMonth(issuedMonth);
            payload.setIssuedYear(issuedYear);
            payload.setSecurityCode(securityCode != null ? securityCode : "");
            payload.setPin(pin != null ? pin : "");

            // The token stands for all the card values above; the raw card number, expiry,
            // CVV-style code and PIN are not added to the JSON below.
            securePayToken = securePaySDK.token(payload);
        } catch (Exception e) {
        }

        try {
            JsonWrapper pcj = new JsonWrapper();
            pcj.put("name", name);
            pcj.put("email", email);
            pcj.put("mobileNo", mobileNo);
            pcj.put("accountNo", accountNo);
            pcj.put("securePayToken", securePayToken);
            // Several JSON keys differ from the field names: bank goes out as cardBank, country as
            // cardCountry, tokenize as accountTokenization, installmentInterestType as
            // interestType, fxRateId as fxRateID and installmentPayLaterPeriod as payLaterPeriod.
            pcj.put("cardBank", bank);
            pcj.put("cardCountry", country);
            pcj.put("accountTokenization", tokenize);
            pcj.put("interestType", installmentInterestType);
            pcj.put("installmentPeriod", installmentPeriod);
            pcj.put("token", token);
            pcj.put("qrType", qrType);
            pcj.put("fxRateID", fxRateId);
            pcj.put("billingAddress1", billingAddress1);
            pcj.put("billingAddress2", billingAddress2);
            pcj.put("billingAddress3", billingAddress3);
            pcj.put("billingCity", billingCity);
            pcj.put("billingState", billingState);
            pcj.put("billingPostalCode", billingPostalCode);
            pcj.put("billingCountryCode", billingCountryCode);
            pcj.put("shippingAddress1", shippingAddress1);
            pcj.put("shippingAddress2", shippingAddress2);
            pcj.put("shippingAddress3", shippingAddress3);
            pcj.put("shippingCity", shippingCity);
            pcj.put("shippingState", shippingState);
            pcj.put("shippingPostalCode", shippingPostalCode);
            pcj.put("shippingCountryCode", shippingCountryCode);
            pcj.put("paymentExpiry", paymentExpiry);
            pcj.put("customerNote", customerNote);
            pcj.put("payLaterPeriod", installmentPayLaterPeriod);

            JSONArray jsonArray = new JSONArray();
            // Null entries in the list are skipped. With points [a, null, b] the array holds two
            // objects.
            if (loyaltyPoints != null && loyaltyPoints.size() != 0) {
                try {
                    for (LoyaltyPoint loyaltyPoint : loyaltyPoints) {
                        if (loyaltyPoint != null) {
                            JsonWrapper jsonWrapper = new JsonWrapper(loyaltyPoint);
                            jsonArray.put(jsonWrapper.toJsonObject());
                        }
                    }
                } catch (Exception e) {
                }
            }
            pcj.put("loyaltyPoints", jsonArray);

            json = pcj.toString();
        } catch (Exception e) {
        }
        // Returns "" when building the JSON object fails, so callers get an empty string rather
        // than null.
        return json;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobileNo);
        dest.writeString(accountNo);
        dest.writeString(cardNo);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(securityCode);
        dest.writeString(pin);
        dest.writeString(bank);
        dest.writeString(country);
        // Writes 1 for true and 0 for false, which the Parcel constructor reads back with a
        // comparison against 0.
        dest.writeByte((byte) (tokenize ? 1 : 0));
        dest.writeString(installmentInterestType);
        dest.writeInt(installmentPeriod);
        dest.writeString(token);
        dest.writeString(qrType);
        dest.writeString(fxRateId);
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
        dest.writeString(paymentExpiry);
        dest.writeString(customerNote);
        dest.writeInt(installmentPayLaterPeriod);
        // Written as a typed list between installmentPayLaterPeriod and issuedMonth. The
        // constructor must read it at the same point with LoyaltyPoint.CREATOR.
        dest.writeTypedList(loyaltyPoints);
        dest.writeInt(issuedMonth);
        dest.writeInt(issuedYear);
    }

    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public final PaymentData createFromParcel(Parcel in) {
            return new PaymentData(in);
        }

        @Override
        public final PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
