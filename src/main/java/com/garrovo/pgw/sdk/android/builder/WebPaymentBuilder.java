package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.PaymentCode;
import com.garrovo.pgw.sdk.android.model.PaymentData;
import com.garrovo.pgw.sdk.android.model.PaymentRequest;

/**
 * Builder for {@link PaymentRequest} web payments
 *
 * @see PaymentRequest
 */
public final class WebPaymentBuilder extends PaymentCodeBuilder<WebPaymentBuilder> {
    /**
     * Builder for {@link WebPaymentBuilder}
     *
     * @param paymentCode input PaymentCode
     */
    public WebPaymentBuilder(PaymentCode paymentCode) {
        // The base constructor assigns paymentCode as given.
        super(paymentCode);
    }

    /**
     * Builder for {@link WebPaymentBuilder}
     *
     * @param channelCode channel code
     * @param agentCode agent code
     * @param agentChannelCode agent channel code
     */
    public WebPaymentBuilder(String channelCode, String agentCode, String agentChannelCode) {
        // The base constructor combines the three codes into one PaymentCode.
        super(channelCode, agentCode, agentChannelCode);
    }

    /**
     * There are no pin, installment, loyalty, token or account fields here. build() never sets
     * those on PaymentData.
     */
    private String cardNo;
    private int expiryMonth;
    private int expiryYear;
    private int issuedMonth;
    private int issuedYear;
    private String securityCode;
    private String bank;
    private boolean tokenize;
    private String country;

    /**
     * Private, so outside code cannot use it. It calls PaymentCodeBuilder(), which leaves
     * paymentCode null.
     */
    private WebPaymentBuilder() {
    }

    /**
     * @return {@link PaymentRequest}
     */
    @Override
    public PaymentRequest build() {

        // This overrides PaymentCodeBuilder.build(), which sends only buildData(). Card, expiry
        // and issued-date fields are added to that result here.
        PaymentData data = buildData();

        data.setCardNo(cardNo);
        data.setExpiryMonth(expiryMonth);
        data.setExpiryYear(expiryYear);
        data.setIssuedMonth(issuedMonth);
        data.setIssuedYear(issuedYear);
        data.setSecurityCode(securityCode);
        data.setBank(bank);
        data.setCountry(country);
        data.setTokenize(tokenize);

        PaymentRequest request = new PaymentRequest();
        request.setCode(paymentCode);
        request.setData(data);
        return request;
    }

    /**
     * @param bank Bank Name
     * @return instance of {@link WebPaymentBuilder}
     */
    public WebPaymentBuilder setBank(String bank) {
        this.bank = bank;
        return this;
    }

    /**
     * Card no. for credit card transaction
     *
     * @param cardNo Card Number
     * @return instance of {@link WebPaymentBuilder}
     */
    public WebPaymentBuilder setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    /**
     * @param country country code
     * @return instance of {@link WebPaymentBuilder}
     */
    public WebPaymentBuilder setCountry(String country) {
        this.country = country;
        return this;
    }

    /**
     * Card expiry month
     *
     * @param expiryMonth Card expiry month
     * @return instance of {@link WebPaymentBuilder}
     */
    public WebPaymentBuilder setExpiryMonth(int expiryMonth) {
        // No range check is made. The int is sent as given, and it is 0 when never set.
        this.expiryMonth = expiryMonth;
        return this;
    }

    /**
     * Card expiry year
     *
     * @param expiryYear Card expiry year
     * @return instance of {@link WebPaymentBuilder}
     */
    public WebPaymentBuilder setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
        return this;
    }

    /**
     * @param issuedMonth Card issued month
     * @return instance of {@link WebPaymentBuilder}
     */
    public WebPaymentBuilder setIssuedMonth(int issuedMonth) {
        this.issuedMonth = issuedMonth;
        return this;
    }

    /**
     * @param issuedYear Card issued year
     * @return instance of {@link WebPaymentBuilder}
     */
    public WebPaymentBuilder setIssuedYear(int issuedYear) {
        this.issuedYear = issuedYear;
        return this;
    }

    /**
     * Card security code
     *
     * @param securityCode Card security code
     * @return instance of {@link WebPaymentBuilder}
     */
    public WebPaymentBuilder setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    /**
     * Set whether the card should be tokenized
     *
     * @param tokenize true to tokenize the card
     * @return instance of {@link WebPaymentBuilder}
     */
    public WebPaymentBuilder setTokenize(boolean tokenize) {
        this.tokenize = tokenize;
        return this;
    }
}
