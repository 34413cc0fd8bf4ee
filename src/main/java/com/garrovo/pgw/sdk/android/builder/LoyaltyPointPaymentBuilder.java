package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.PaymentCode;
import com.garrovo.pgw.sdk.android.model.PaymentData;
import com.garrovo.pgw.sdk.android.model.PaymentRequest;

/**
 * Builder for {@link PaymentRequest} loyalty point payments
 *
 * @see PaymentRequest
 */

public final class LoyaltyPointPaymentBuilder extends CardDetailsBuilder<LoyaltyPointPaymentBuilder> {

    /**
     * Pass-through to the base setter. Since T is LoyaltyPointPaymentBuilder, the result is the
     * same as the inherited method.
     */
    @Override
    public LoyaltyPointPaymentBuilder setName(String name) {
        return super.setName(name);
    }

    /**
     * Builder for {@link LoyaltyPointPaymentBuilder}
     *
     * @param channelCode channel code
     */
    public LoyaltyPointPaymentBuilder(String channelCode) {
        // Unlike CardPaymentBuilder, the card number comes from setCardNo() rather than a
        // constructor.
        this.paymentCode = new PaymentCode(channelCode);
    }

    /**
     * Builder for {@link LoyaltyPointPaymentBuilder}
     *
     * @param code input PaymentCode
     */
    public LoyaltyPointPaymentBuilder(PaymentCode code) {
        this.paymentCode = code;
    }

    /**
     * These are the same card fields as CardPaymentBuilder plus token. tokenize starts false and
     * the int fields start at 0.
     */
    private String cardNo;
    private boolean tokenize;
    private String bank;
    private String country;
    private String token;

    /**
     * Private, so every instance goes through a constructor that assigns paymentCode.
     */
    private LoyaltyPointPaymentBuilder() {
    }

    /**
     * @return {@link PaymentRequest}
     */
    @Override
    public PaymentRequest build() {
        // This differs from CardPaymentBuilder.build() only by also sending the token. Each call
        // makes a new PaymentData and PaymentRequest from the builder's current state.
        PaymentData data = buildData();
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
        data.setInstallmentPayLaterPeriod(installmentPayLaterPeriod);
        data.setToken(token);
        data.setLoyaltyPoints(loyaltyPoints);
        PaymentRequest request = new PaymentRequest();
        request.setCode(paymentCode);
        request.setData(data);
        return request;
    }

    /**
     * @param bank Bank Name
     * @return instance of {@link LoyaltyPointPaymentBuilder}
     */
    public LoyaltyPointPaymentBuilder setBank(String bank) {
        this.bank = bank;
        return this;
    }

    /**
     * @param cardNo Card Number
     * @return instance of {@link LoyaltyPointPaymentBuilder}
     */
    public LoyaltyPointPaymentBuilder setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    /**
     * @param country country code
     * @return instance of {@link LoyaltyPointPaymentBuilder}
     */
    public LoyaltyPointPaymentBuilder setCountry(String country) {
        this.country = country;
        return this;
    }

    /**
     * @param token card token
     * @return instance of {@link LoyaltyPointPaymentBuilder}
     */
    public LoyaltyPointPaymentBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Set whether the card should be tokenized
     *
     * @param tokenize true to tokenize the card
     * @return instance of {@link LoyaltyPointPaymentBuilder}
     */
    public LoyaltyPointPaymentBuilder setTokenize(boolean tokenize) {
        this.tokenize = tokenize;
        return this;
    }
}
