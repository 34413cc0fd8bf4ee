package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.PaymentCode;
import com.garrovo.pgw.sdk.android.model.PaymentRequest;

/**
 * Builder for {@link PaymentRequest} digital currency payments
 *
 * @see PaymentRequest
 */
public class DigitalCurrencyBuilder extends BaseBuilder<DigitalCurrencyBuilder> {

    /**
     * Builder for {@link DigitalCurrencyBuilder}
     *
     * @param channelCode channel code
     */
    public DigitalCurrencyBuilder(String channelCode) {
        // The channel code alone is wrapped in a new PaymentCode. No agent codes are set.
        this.paymentCode = new PaymentCode(channelCode);
    }

    /**
     * Builder for {@link DigitalCurrencyBuilder}
     *
     * @param code input PaymentCode
     */
    public DigitalCurrencyBuilder(PaymentCode code) {
        this.paymentCode = code;
    }

    /**
     * Private, so every instance goes through a constructor that assigns paymentCode.
     */
    private DigitalCurrencyBuilder() {
    }

    /**
     * @return {@link PaymentRequest}
     */
    public PaymentRequest build() {
        // Only the shared fields from buildData() are sent, because this builder adds no payment
        // fields of its own.
        PaymentRequest request = new PaymentRequest();
        request.setCode(paymentCode);
        request.setData(buildData());
        return request;
    }
}
