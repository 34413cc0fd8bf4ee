package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.LoyaltyPoint;
import com.garrovo.pgw.sdk.android.model.PaymentRequest;

import java.util.ArrayList;

/**
 * Generic Builder for {@link PaymentRequest}
 *
 * @see PaymentRequest
 */
abstract class CardDetailsBuilder<T> extends BaseBuilder<T> {
    /**
     * Generic Builder for card details
     */
    public CardDetailsBuilder() {
    }

    /**
     * @return {@link PaymentRequest}
     */
    public abstract PaymentRequest build();

    /**
     * Card expiry month
     *
     * @param expiryMonth Card expiry month
     * @return instance of {@link T}
     */
    public T setExpiryMonth(int expiryMonth) {
        // The cast to T is unchecked. It holds only while each subclass passes its own type as T,
        // as CardPaymentBuilder and LoyaltyPointPaymentBuilder do. CardDetailsBuilder.this is the
        // same object as this.
        this.expiryMonth = expiryMonth;
        return (T) CardDetailsBuilder.this;
    }

    /**
     * Card expiry year
     *
     * @param expiryYear Card expiry year
     * @return instance of {@link T}
     */
    public T setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
        return (T) CardDetailsBuilder.this;
    }

    /**
     * Specifies installment interest type.
     *
     * @param installmentInterestType installment interest type
     * @return instance of {@link T}
     */
    public T setInstallmentInterestType(String installmentInterestType) {
        this.installmentInterestType = installmentInterestType;
        return (T) CardDetailsBuilder.this;
    }
    /**
     * Specifies the installment pay later period.
     *
     * @param installmentPayLaterPeriod installment pay later period
     * @return instance of {@link T}
     */
    public T setInstallmentPayLaterPeriod(int installmentPayLaterPeriod) {
        this.installmentPayLaterPeriod = installmentPayLaterPeriod;
        return (T) CardDetailsBuilder.this;
    }

    /**
     * Specifies the installment period.
     *
     * @param installmentPeriod installment period
     * @return instance of {@link T}
     */
    public T setInstallmentPeriod(int installmentPeriod) {
        this.installmentPeriod = installmentPeriod;
        return (T) CardDetailsBuilder.this;
    }

    /**
     * @param loyaltyPoints loyalty Point array
     * @return instance of {@link T}
     */
    public T setLoyaltyPoints(ArrayList<LoyaltyPoint> loyaltyPoints) {
        // The list reference is stored, not copied here. Edits to the list before build() show up
        // in the request.
        this.loyaltyPoints = loyaltyPoints;
        return (T) CardDetailsBuilder.this;
    }

    /**
     * @param pin User input PIN
     * @return instance of {@link T}
     */
    public T setPin(String pin) {
        this.pin = pin;
        return (T) CardDetailsBuilder.this;
    }

    /**
     * CVC code for credit card validation
     *
     * @param securityCode CVC code
     * @return instance of {@link T}
     */
    public T setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return (T) CardDetailsBuilder.this;
    }

    /**
     * Protected so subclass build() methods can copy these fields into PaymentData. Until set,
     * they hold only Java defaults (0 or null).
     */
    protected int expiryMonth;
    protected int expiryYear;
    protected String installmentInterestType;

    protected int installmentPayLaterPeriod;
    protected int installmentPeriod;

    protected ArrayList<LoyaltyPoint> loyaltyPoints;
    protected String pin;
    protected String securityCode;
}
