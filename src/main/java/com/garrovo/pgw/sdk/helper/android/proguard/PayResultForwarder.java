/*
 * Adapter handed to the payment SDK that routes all four of its result callbacks into the same
 * PaymentProcessor.forwardResult, so every payment channel's result takes one handling path.
 */
package com.garrovo.pgw.sdk.helper.android.proguard;

import com.macau.pay.sdk.base.PayResult;
import com.macau.pay.sdk.interfaces.OpenSdkInterfaces;

final class PayResultForwarder implements OpenSdkInterfaces {
    /**
     * Set once in the constructor; every callback forwards to this processor.
     */
    final PaymentProcessor paymentProcessor;

    public PayResultForwarder(final PaymentProcessor paymentProcessor) {
        this.paymentProcessor = paymentProcessor;
    }

    public final void AliPayInterfaces(final PayResult payResult) {
        PaymentProcessor.forwardResult(this.paymentProcessor, payResult);
    }

    public final void MPayInterfaces(final PayResult payResult) {
        PaymentProcessor.forwardResult(this.paymentProcessor, payResult);
    }

    public final void OpenSDKInterfaces(final PayResult payResult) {
        PaymentProcessor.forwardResult(this.paymentProcessor, payResult);
    }

    public final void WeChatPayInterfaces(final PayResult payResult) {
        PaymentProcessor.forwardResult(this.paymentProcessor, payResult);
    }
}
