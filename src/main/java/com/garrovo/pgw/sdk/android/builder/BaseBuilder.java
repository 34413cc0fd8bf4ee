package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.PaymentCode;
import com.garrovo.pgw.sdk.android.model.PaymentData;
import com.garrovo.pgw.sdk.android.model.UserAddress;

/**
 * Generic Builder for {@link PaymentData}
 */
class BaseBuilder<T> {

    public BaseBuilder() {
    }

    /**
     * Assigned by subclass constructors. It stays null when a no-argument constructor is used.
     */
    protected PaymentCode paymentCode;

    public PaymentData buildData() {

        // Each call returns a fresh PaymentData. Subclasses add their own fields to it after this
        // returns.
        PaymentData data = new PaymentData();

        data.setFXRateId(fxRateId);
        data.setName(name);
        data.setEmail(email);
        data.setMobileNo(mobileNo);
        data.setPaymentExpiry(paymentExpiry);
        data.setCustomerNote(customerNote);
        // Address fields are copied only when the address and that part exist. A missing billing
        // part leaves the billing fields unset while the shipping part is still copied, and the
        // reverse also holds.
        if (userAddress != null) {
            if (userAddress.getUserBillingAddress() != null) {
                data.setBillingAddress1(userAddress.getUserBillingAddress().getAddress1());
                data.setBillingAddress2(userAddress.getUserBillingAddress().getAddress2());
                data.setBillingAddress3(userAddress.getUserBillingAddress().getAddress3());
                data.setBillingCity(userAddress.getUserBillingAddress().getCity());
                data.setBillingState(userAddress.getUserBillingAddress().getState());
                data.setBillingPostalCode(userAddress.getUserBillingAddress().getPostalCode());
                data.setBillingCountryCode(userAddress.getUserBillingAddress().getCountryCode());
            }
            if (userAddress.getUserShippingAddress() != null) {
                data.setShippingAddress1(userAddress.getUserShippingAddress().getAddress1());
                data.setShippingAddress2(userAddress.getUserShippingAddress().getAddress2());
                data.setShippingAddress3(userAddress.getUserShippingAddress().getAddress3());
                data.setShippingCity(userAddress.getUserShippingAddress().getCity());
                data.setShippingState(userAddress.getUserShippingAddress().getState());
                data.setShippingPostalCode(userAddress.getUserShippingAddress().getPostalCode());
                data.setShippingCountryCode(userAddress.getUserShippingAddress().getCountryCode());
            }
        }

        return data;

    }

    /**
     * Set your custom note
     *
     * @param customerNote Custom note
     * @return instance of {@link T}
     */
    public T setCustomerNote(String customerNote) {
        this.customerNote = customerNote;
        // The cast to T is unchecked. It is correct only when a subclass passes its own type as T,
        // otherwise the caller gets a ClassCastException.
        return (T) BaseBuilder.this;
    }

    /**
     * Shopper's email
     *
     * @param email Shopper's email
     * @return instance of {@link T}
     */
    public T setEmail(String email) {
        this.email = email;
        return (T) BaseBuilder.this;
    }

    /**
     * FX rate identifier to specify the currency conversion rate
     *
     * @param fxRateId FX rate identifier
     * @return instance of {@link T}
     */
    public T setFXRateId(String fxRateId) {
        this.fxRateId = fxRateId;
        return (T) BaseBuilder.this;
    }

    /**
     * End-user mobile phone number
     *
     * @param mobileNo End-user mobile phone number
     * @return instance of {@link T}
     */
    public T setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
        return (T) BaseBuilder.this;
    }

    /**
     * Shopper's name
     *
     * @param name Shopper's Name
     * @return instance of {@link T}
     */
    public T setName(String name) {
        this.name = name;
        return (T) BaseBuilder.this;
    }

    /**
     * Payment expiry
     *
     * @param paymentExpiry payment expiry
     * @return instance of {@link T}
     */
    public T setPaymentExpiry(String paymentExpiry) {
        this.paymentExpiry = paymentExpiry;
        return (T) BaseBuilder.this;
    }

    /**
     * Shopper's billing and shipping address object.
     *
     * @param userAddress {@link UserAddress}
     * @return instance of {@link T}
     */
    public T setUserAddress(UserAddress userAddress) {
        // The address is stored, not read here. buildData() reads it at build time, so changes
        // made before build() are picked up.
        this.userAddress = userAddress;
        return (T) BaseBuilder.this;
    }

    protected String customerNote;
    protected String email;
    /**
     * Private, unlike the fields around it. Subclasses can reach it only through buildData().
     */
    private String fxRateId;
    protected String mobileNo;
    protected String name;
    protected String paymentExpiry;
    protected UserAddress userAddress;
}
