package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.PaymentCode;
import com.garrovo.pgw.sdk.android.model.PaymentData;
import com.garrovo.pgw.sdk.android.model.PaymentRequest;

/**
 * Builder for {@link PaymentRequest} card payments
 *
 * @see PaymentRequest
 */
public final class CardPaymentBuilder extends CardDetailsBuilder<CardPaymentBuilder> {
    /**
     * Pass-through to the base setter. Since T is CardPaymentBuilder here, the return type and
     * behaviour match the inherited method.
     */
    @Override
    public CardPaymentBuilder setName(String name) {
        return super.setName(name);
    }

    /**
     * Builder for {@link CardPaymentBuilder}
     *
     * @param channelCode channel code
     */

    public CardPaymentBuilder(String channelCode) {
        // The card number stays null with this constructor. This class has no setCardNo, so only
        // the two-argument constructors can supply one.
        this.paymentCode = new PaymentCode(channelCode);
    }

    /**
     * Builder for {@link CardPaymentBuilder}
     *
     * @param code input PaymentCode
     */
    public CardPaymentBuilder(PaymentCode code) {
        this.paymentCode = code;
    }

    /**
     * Builder for {@link CardPaymentBuilder}
     *
     * @param channelCode channel code
     * @param cardNo      Card Number
     */
    public CardPaymentBuilder(String channelCode, String cardNo) {
        this.paymentCode = new PaymentCode(channelCode);
        this.cardNo = cardNo;
    }

    /**
     * Builder for {@link CardPaymentBuilder}
     *
     * @param code input PaymentCode
     * @param cardNo  Card Number
     */
    public CardPaymentBuilder(PaymentCode code, String cardNo) {
        this.paymentCode = code;
        this.cardNo = cardNo;
    }

    /**
     * Card fields live here, not in CardDetailsBuilder. Unset values reach PaymentData as null,
     * false or 0.
     */
    private String cardNo;
    private boolean tokenize;
    private String bank;
    private String country;

    /**
     * Private, so every instance goes through a constructor that assigns paymentCode.
     */
    private CardPaymentBuilder() {
    }

    /**
     * @return {@link PaymentRequest}
     */
    @Override
    public PaymentRequest build() {
        // buildData() first supplies the shopper and address fields, and the card values are added
        // to that same object. Account number, token, QR type and issued dates are never set by
        // this builder.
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
        data.setLoyaltyPoints(loyaltyPoints);
        PaymentRequest request = new PaymentRequest();
        request.setCode(paymentCode);
        request.setData(data);
        return request;
    }

    /**
     * Set whether the card should be tokenized
     *
     * @param tokenize true to tokenize the card
     * @return instance of {@link CardPaymentBuilder}
     */
    public CardPaymentBuilder setTokenize(boolean tokenize) {
        this.tokenize = tokenize;
        return this;
    }

    /**
     * @param bank Bank Name
     * @return instance of {@link CardPaymentBuilder}
     */
    public CardPaymentBuilder setBank(String bank) {
        this.bank = bank;
        return this;
    }

    /**
     * @param country country code
     * @return instance of {@link CardPaymentBuilder}
     */
    public CardPaymentBuilder setCountry(String country) {
        this.country = country;
        return this;
    }
}
