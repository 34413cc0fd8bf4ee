package com.garrovo.pgw.sdk.android.builder;

import com.garrovo.pgw.sdk.android.model.PaymentCode;
import com.garrovo.pgw.sdk.android.model.PaymentRequest;

/**
 * Generic Builder for {@link PaymentRequest}
 *
 * @see PaymentRequest
 */
class PaymentCodeBuilder<T> extends BaseBuilder<T> {
    /**
     * Generic Builder for {@link PaymentRequest}
     */
    public PaymentCodeBuilder() {
    }

    /**
     * Generic Builder for {@link PaymentRequest}
     *
     * @param paymentCode input PaymentCode
     */
    public PaymentCodeBuilder(PaymentCode paymentCode) {
        // Stored as given. A null code reaches PaymentRequest.setCode() as null.
        this.paymentCode = paymentCode;
    }

    /**
     * Generic Builder for {@link PaymentRequest}
     *
     * @param channelCode channel code
     * @param agentCode agent code
     * @param agentChannelCode agent channel code
     */
    public PaymentCodeBuilder(String channelCode, String agentCode, String agentChannelCode) {
        // A new PaymentCode is made from all three codes. Neither null nor empty values are
        // checked.
        this.paymentCode = new PaymentCode(channelCode, agentCode, agentChannelCode);
    }

    /**
     * @return {@link PaymentRequest}
     */
    public PaymentRequest build() {
        // The base request carries only the shared fields from buildData(). Subclasses with extra
        // fields override this to add them.
        PaymentRequest request = new PaymentRequest();
        request.setCode(paymentCode);
        request.setData(buildData());
        return request;
    }
}
