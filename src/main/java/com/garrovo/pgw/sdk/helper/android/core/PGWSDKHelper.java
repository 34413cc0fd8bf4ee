/*
 * Public entry points for starting Google Pay, ZaloPay, MacauPass and deep-link payments from a
 * PaymentProviderRequest. Each method pairs the request with a callback typed to that provider's
 * result object. Overloads without a request code or environment let the implementation choose
 * defaults, and getInstance hands out the one shared implementation.
 */
package com.garrovo.pgw.sdk.helper.android.core;

import com.garrovo.pgw.sdk.helper.android.callback.PaymentResultResponseCallback;
import com.garrovo.pgw.sdk.helper.android.model.PaymentProviderRequest;
import com.garrovo.pgw.sdk.helper.android.payment.deeplink.DeepLinkPaymentResultResponse;
import com.garrovo.pgw.sdk.helper.android.payment.googlepay.GooglePayPaymentResultResponse;
import com.garrovo.pgw.sdk.helper.android.payment.macaupass.MacauPassPaymentResultResponse;
import com.garrovo.pgw.sdk.helper.android.payment.zalopay.ZaloPayPaymentResultResponse;

import vn.weldalia.sdk.Environment;

public interface PGWSDKHelper {
    /**
     * Lets the caller choose the request code. The overload without one uses 1 in
     * PGWSDKHelperImpl.
     */
    void proceedGooglePayPayment(int requestCode, PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<GooglePayPaymentResultResponse> callback);
    void proceedGooglePayPayment(PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<GooglePayPaymentResultResponse> callback);
    /**
     * Same setup as proceedGooglePayPayment, but launched in the mode that only checks whether
     * Google Pay is supported.
     */
    void supportGooglePayPayment(int requestCode, PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<GooglePayPaymentResultResponse> callback);
    void supportGooglePayPayment(PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<GooglePayPaymentResultResponse> callback);

    void proceedZaloPayPayment(PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<ZaloPayPaymentResultResponse> callback);
    /**
     * The overload without an Environment runs against Environment.PRODUCTION.
     */
    void proceedZaloPayPayment(Environment environment, PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<ZaloPayPaymentResultResponse> callback);

    /**
     * The overload without a request code uses 0 here, not the 1 that Google Pay uses.
     */
    void proceedMacauPassPayment(int requestCode, PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<MacauPassPaymentResultResponse> callback);
    void proceedMacauPassPayment(PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<MacauPassPaymentResultResponse> callback);

    void proceedDeepLinkPayment(PaymentProviderRequest paymentProviderRequest, PaymentResultResponseCallback<DeepLinkPaymentResultResponse> callback);

    /**
     * Delegates to the lazily created singleton in PGWSDKHelperImpl.
     */
    static PGWSDKHelper getInstance() {
        return PGWSDKHelperImpl.getInstance();
    }
}
