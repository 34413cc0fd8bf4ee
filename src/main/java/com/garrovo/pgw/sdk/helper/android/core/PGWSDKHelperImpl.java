/*
 * Implements the payment helper as a lazily created singleton. Each method builds a new
 * per-payment object from the request and callback and starts it at once. Google Pay calls pick a
 * launch mode, ZaloPay calls need an Environment, MacauPass goes through PaymentProcessor, and
 * deep links through DeepLinkPayment. Apart from the singleton reference, no state is kept here
 * between calls, so separate payments never share a payment object in this class. Defaults fill in
 * what the short overloads omit: request code 1 for Google Pay, 0 for MacauPass, and PRODUCTION
 * for ZaloPay.
 */
package com.garrovo.pgw.sdk.helper.android.core;

import com.garrovo.pgw.sdk.helper.android.callback.PaymentResultResponseCallback;
import com.garrovo.pgw.sdk.helper.android.model.PaymentProviderRequest;
import com.garrovo.pgw.sdk.helper.android.payment.deeplink.DeepLinkPayment;
import com.garrovo.pgw.sdk.helper.android.payment.deeplink.DeepLinkPaymentResultResponse;
import com.garrovo.pgw.sdk.helper.android.payment.googlepay.GooglePayPayment;
import com.garrovo.pgw.sdk.helper.android.payment.googlepay.GooglePayPaymentResultResponse;
import com.garrovo.pgw.sdk.helper.android.payment.macaupass.MacauPassPaymentResultResponse;
import com.garrovo.pgw.sdk.helper.android.payment.zalopay.ZaloPayPayment;
import com.garrovo.pgw.sdk.helper.android.payment.zalopay.ZaloPayPaymentResultResponse;
import com.garrovo.pgw.sdk.helper.android.proguard.PaymentProcessor;

import vn.weldalia.sdk.Environment;

final class PGWSDKHelperImpl implements PGWSDKHelper {
    /**
     * volatile makes sure a thread reading a non-null instance also sees it fully constructed.
     */
    private static volatile PGWSDKHelper instance = null;

    /**
     * Only getInstance can create the object.
     */
    private PGWSDKHelperImpl() { }

    /**
     * The static synchronized method already holds the PGWSDKHelperImpl.class lock, and the inner
     * block re-enters that same monitor. The first call creates exactly one instance and every
     * later call returns it.
     */
    public static synchronized PGWSDKHelper getInstance() {
        if (instance == null) {
            synchronized (PGWSDKHelperImpl.class) {
                if (instance == null) {
                    instance = new PGWSDKHelperImpl();
                }
            }
        }

        return instance;
    }

    // Mode 2 checks Google Pay support and proceeds with the payment, mode 1 only checks support
    @Override
    public void proceedGooglePayPayment(final int requestCode,
                                        final PaymentProviderRequest paymentProviderRequest,
                                        final PaymentResultResponseCallback<GooglePayPaymentResultResponse> callback) {
        // A new GooglePayPayment per call ties this request code and callback to this one launch
        // only.
        GooglePayPayment googlePayPayment = new GooglePayPayment(requestCode, paymentProviderRequest, callback);
        googlePayPayment.launchPaymentActivity(2);
    }

    /**
     * Same construction as above, launched in the check-only mode 1.
     */
    @Override
    public void supportGooglePayPayment(final int requestCode,
                                        final PaymentProviderRequest paymentProviderRequest,
                                        final PaymentResultResponseCallback<GooglePayPaymentResultResponse> callback) {
        GooglePayPayment googlePayPayment = new GooglePayPayment(requestCode, paymentProviderRequest, callback);
        googlePayPayment.launchPaymentActivity(1);
    }

    /**
     * The request code defaults to 1.
     */
    @Override
    public void proceedGooglePayPayment(final PaymentProviderRequest paymentProviderRequest,
                                        final PaymentResultResponseCallback<GooglePayPaymentResultResponse> callback) {
        GooglePayPayment googlePayPayment = new GooglePayPayment(1, paymentProviderRequest, callback);
        googlePayPayment.launchPaymentActivity(2);
    }

    /**
     * The request code defaults to 1, and the launch uses check-only mode 1.
     */
    @Override
    public void supportGooglePayPayment(final PaymentProviderRequest paymentProviderRequest,
                                        final PaymentResultResponseCallback<GooglePayPaymentResultResponse> callback) {
        GooglePayPayment googlePayPayment = new GooglePayPayment(1, paymentProviderRequest, callback);
        googlePayPayment.launchPaymentActivity(1);
    }

    /**
     * Always targets Environment.PRODUCTION. Use the overload below to pass a different
     * Environment.
     */
    @Override
    public void proceedZaloPayPayment(final PaymentProviderRequest paymentProviderRequest,
                                      final PaymentResultResponseCallback<ZaloPayPaymentResultResponse> callback) {
        Environment environment = Environment.PRODUCTION;
        ZaloPayPayment zaloPayPayment = new ZaloPayPayment(environment, paymentProviderRequest, callback);
        zaloPayPayment.launch();
    }

    /**
     * The given Environment is passed to ZaloPayPayment unchanged.
     */
    @Override
    public void proceedZaloPayPayment(Environment environment,
                                      final PaymentProviderRequest paymentProviderRequest,
                                      final PaymentResultResponseCallback<ZaloPayPaymentResultResponse> callback) {
        ZaloPayPayment zaloPayPayment = new ZaloPayPayment(environment, paymentProviderRequest, callback);
        zaloPayPayment.launch();
    }

    /**
     * MacauPass payments are built and started through PaymentProcessor using the caller's request
     * code.
     */
    @Override
    public void proceedMacauPassPayment(final int requestCode,
                                        final PaymentProviderRequest paymentProviderRequest,
                                        final PaymentResultResponseCallback<MacauPassPaymentResultResponse> callback) {
        PaymentProcessor paymentProcessor = new PaymentProcessor(requestCode, paymentProviderRequest, callback);
        paymentProcessor.startPayment();
    }

    /**
     * The request code defaults to 0.
     */
    @Override
    public void proceedMacauPassPayment(final PaymentProviderRequest paymentProviderRequest,
                                        final PaymentResultResponseCallback<MacauPassPaymentResultResponse> callback) {
        PaymentProcessor paymentProcessor = new PaymentProcessor(0, paymentProviderRequest, callback);
        paymentProcessor.startPayment();
    }

    /**
     * Deep-link payments take no request code; only the request and callback are handed to
     * DeepLinkPayment.
     */
    @Override
    public void proceedDeepLinkPayment(PaymentProviderRequest paymentProviderRequest,
                                       PaymentResultResponseCallback<DeepLinkPaymentResultResponse> callback) {
        DeepLinkPayment deepLinkPayment = new DeepLinkPayment(paymentProviderRequest, callback);
        deepLinkPayment.launchPayment();
    }
}
