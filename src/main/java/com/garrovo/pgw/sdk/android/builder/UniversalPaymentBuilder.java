package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.LoyaltyPoint;
import com.garrovo.pgw.sdk.android.model.PaymentCode;
import com.garrovo.pgw.sdk.android.model.PaymentData;
import com.garrovo.pgw.sdk.android.model.PaymentRequest;

import java.util.ArrayList;

/**
 * Builder for {@link PaymentRequest}
 *
 * @see PaymentRequest
 */

public final class UniversalPaymentBuilder extends BaseBuilder<UniversalPaymentBuilder> {
    /**
     * Builder for {@link UniversalPaymentBuilder}
     *
     * @param channelCode channel code
     */
    public UniversalPaymentBuilder(String channelCode) {
        // The channel code alone is wrapped in a new PaymentCode. Use the three-argument
        // constructor when agent codes are needed.
        this.paymentCode = new PaymentCode(channelCode);
    }

    /**
     * Builder for {@link UniversalPaymentBuilder}
     *
     * @param code input PaymentCode
     */
    public UniversalPaymentBuilder(PaymentCode code) {
        this.paymentCode = code;
    }

    /**
     * Builder for {@link UniversalPaymentBuilder}
     *
     * @param channelCode channel code
     * @param agentCode agent code
     * @param agentChannelCode agent channel code
     */
    public UniversalPaymentBuilder(String channelCode, String agentCode, String agentChannelCode) {
        // All three codes go into one PaymentCode. No check is made on any of them.
        this.paymentCode = new PaymentCode(channelCode, agentCode, agentChannelCode);
    }

    /**
     * Private, so every instance goes through a constructor that assigns paymentCode.
     */
    private UniversalPaymentBuilder() {
    }

    /**
     * This class keeps its own copy of every card, installment and loyalty field instead of
     * extending CardDetailsBuilder. A new field therefore needs a field, a setter and a line in
     * build() here.
     */
    private String accountNo;
    private String cardNo;

    /**
     * Int fields start at 0 and tokenize starts false, and build() sends them that way when no
     * setter was called. For example, an unset expiry reaches PaymentData as month 0, year 0.
     */
    private int expiryMonth;
    private int expiryYear;
    private String securityCode;
    private String pin;
    private String bank;
    private int issuedMonth;
    private int issuedYear;
    private int installmentPeriod;
    private String installmentInterestType;
    private boolean tokenize;
    private String country;
    private String token;
    private String qrType;
    private int installmentPayLaterPeriod;

    /**
     * Stays null until setLoyaltyPoints() is called, and build() then passes null.
     */
    private ArrayList<LoyaltyPoint> loyaltyPoints;

    /**
     * @return {@link PaymentRequest}
     */
    public PaymentRequest build() {

        // This is the widest request of all the builders. After buildData(), every payment field
        // is copied regardless of channel, so fields never set go out as null, 0 or false.
        PaymentData data = buildData();

        data.setAccountNo(accountNo);
        data.setCardNo(cardNo);
        data.setExpiryMonth(expiryMonth);
        data.setExpiryYear(expiryYear);
        data.setSecurityCode(securityCode);
        data.setPin(pin);
        data.setBank(bank);
        data.setCountry(country);
        data.setTokenize(tokenize);
        data.setInstallmentInterestType(installmentInterestType);
        data.setInstallmentPeriod(installmentPeriod);
        data.setToken(token);
        // Only this builder sends a QR type.
        data.setQRType(qrType);
        data.setInstallmentPayLaterPeriod(installmentPayLaterPeriod);
        data.setLoyaltyPoints(loyaltyPoints);
        data.setIssuedMonth(issuedMonth);
        data.setIssuedYear(issuedYear);

        PaymentRequest request = new PaymentRequest();
        request.setCode(paymentCode);
        request.setData(data);

        return request;
    }

    /**
     * @param accountNo customer account number
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setAccountNo(String accountNo) {
        this.accountNo = accountNo;
        return this;
    }

    /**
     * @param bank Bank Name
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setBank(String bank) {
        this.bank = bank;
        return this;
    }

    /**
     * @param cardNo Card Number
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    /**
     * @param country country code
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setCountry(String country) {
        this.country = country;
        return this;
    }

    /**
     * @param expiryMonth <p>Credit card expiry month</p>
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setExpiryMonth(int expiryMonth) {
        // No range check is made. Any int, such as 0 or 13, is stored and sent as given.
        this.expiryMonth = expiryMonth;
        return this;
    }

    /**
     * @param expiryYear <p>Credit card expiry year</p>
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
        return this;
    }

    /**
     * Specifies installment interest type.
     *
     * @param installmentInterestType installment interest type
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setInstallmentInterestType(String installmentInterestType) {
        this.installmentInterestType = installmentInterestType;
        return this;
    }
    
    /**
     * Specifies the installment pay later period.
     *
     * @param installmentPayLaterPeriod installment pay later period
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setInstallmentPayLaterPeriod(int installmentPayLaterPeriod) {
        this.installmentPayLaterPeriod = installmentPayLaterPeriod;
        return this;
    }

    /**
     * Specifies the installment period.
     *
     * @param installmentPeriod installment period
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setInstallmentPeriod(int installmentPeriod) {
        this.installmentPeriod = installmentPeriod;
        return this;
    }

    /**
     * Card issued month
     *
     * @param issuedMonth Card issued month
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setIssuedMonth(int issuedMonth) {
        // Issued month and year are sent separately from expiry. They default to 0 when not set.
        this.issuedMonth = issuedMonth;
        return this;
    }

    /**
     * Card issued year
     *
     * @param issuedYear Card issued year
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setIssuedYear(int issuedYear) {
        this.issuedYear = issuedYear;
        return this;
    }

    /**
     * @param loyaltyPoints loyalty Point array
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setLoyaltyPoints(ArrayList<LoyaltyPoint> loyaltyPoints) {
        // The list reference is stored, not copied here. Changes made to that list before build()
        // appear in the request.
        this.loyaltyPoints = loyaltyPoints;
        return this;
    }

    /**
     * @param pin User input PIN
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setPin(String pin) {
        this.pin = pin;
        return this;
    }

    /**
     * @param qrType QR type
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setQRType(String qrType) {
        this.qrType = qrType;
        return this;
    }

    /**
     * CVC code for credit card validation
     *
     * @param securityCode CVC code
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    /**
     * For tokenized transaction
     *
     * @param token card token
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setToken(String token) {
        // Only this builder and LoyaltyPointPaymentBuilder send a token.
        this.token = token;
        return this;
    }

    /**
     * Set whether the card should be tokenized
     *
     * @param tokenize true to tokenize the card
     * @return instance of {@link UniversalPaymentBuilder}
     */
    public UniversalPaymentBuilder setTokenize(boolean tokenize) {
        this.tokenize = tokenize;
        return this;
    }
}
