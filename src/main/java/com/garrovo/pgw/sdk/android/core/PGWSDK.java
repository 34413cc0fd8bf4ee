/*
 * Public entry point of the payment gateway SDK. The static initialize and getInstance methods
 * hand off to PGWSDKImpl, which keeps one shared instance. Every API method takes a request object
 * plus a callback, returns nothing and reports its outcome only through that callback. Call
 * initialize with real params before getInstance; otherwise getInstance builds a default
 * production instance on its own.
 */
package com.garrovo.pgw.sdk.android.core;

import com.garrovo.pgw.sdk.android.callback.APIResponseCallback;
import com.garrovo.pgw.sdk.android.model.api.CancelTransactionRequest;
import com.garrovo.pgw.sdk.android.model.api.CancelTransactionResponse;
import com.garrovo.pgw.sdk.android.model.api.CustomerTokenInfoRequest;
import com.garrovo.pgw.sdk.android.model.api.CustomerTokenInfoResponse;
import com.garrovo.pgw.sdk.android.model.api.ExchangeRateRequest;
import com.garrovo.pgw.sdk.android.model.api.ExchangeRateResponse;
import com.garrovo.pgw.sdk.android.model.api.LoyaltyPointInfoRequest;
import com.garrovo.pgw.sdk.android.model.api.LoyaltyPointInfoResponse;
import com.garrovo.pgw.sdk.android.model.api.PaymentNotificationRequest;
import com.garrovo.pgw.sdk.android.model.api.PaymentNotificationResponse;
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionDetailRequest;
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionDetailResponse;
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionRequest;
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionResponse;
import com.garrovo.pgw.sdk.android.model.api.SystemInitializationRequest;
import com.garrovo.pgw.sdk.android.model.api.SystemInitializationResponse;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultRequest;
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse;
import com.garrovo.pgw.sdk.android.model.api.TransactionStatusRequest;
import com.garrovo.pgw.sdk.android.model.api.TransactionStatusResponse;
import com.garrovo.pgw.sdk.android.model.api.UserPreferenceRequest;
import com.garrovo.pgw.sdk.android.model.api.UserPreferenceResponse;
import com.garrovo.pgw.sdk.android.model.core.PGWSDKParams;
import com.garrovo.pgw.sdk.android.securepay.SecurePaySDK;

public interface PGWSDK {

    SecurePaySDK getSecurePaySDK();

    PGWSDKParams getPGWSDKParams();

    /**
     * In the implementation this is true when the current instance was built by getInstance from
     * default params because none had been given, and false for an instance built through
     * initialize.
     */
    boolean onNullInstance();
    
    void cancelTransaction(CancelTransactionRequest request,
                           APIResponseCallback<CancelTransactionResponse> callback);

    void customerTokenInfo(CustomerTokenInfoRequest request,
                           APIResponseCallback<CustomerTokenInfoResponse> callback);
    
    void exchangeRate(ExchangeRateRequest request,
                      APIResponseCallback<ExchangeRateResponse> callback);
    
    /**
     * The implementation answers this from the SdkController it creates during construction.
     */
    String getClientId();

    void loyaltyPointInfo(LoyaltyPointInfoRequest request,
                          APIResponseCallback<LoyaltyPointInfoResponse> callback);

    void paymentNotification(PaymentNotificationRequest request,
                             APIResponseCallback<PaymentNotificationResponse> callback);

    void paymentOption(PaymentOptionRequest request,
                       APIResponseCallback<PaymentOptionResponse> callback);

    void paymentOptionDetail(PaymentOptionDetailRequest request,
                             APIResponseCallback<PaymentOptionDetailResponse> callback);

    /**
     * Unlike the other calls, this one may open a payment UI instead of posting straight away;
     * PGWSDKImpl.proceedTransaction holds the rule.
     */
    void proceedTransaction(TransactionResultRequest request,
                            APIResponseCallback<TransactionResultResponse> callback);

    void systemInitialization(SystemInitializationRequest request,
                              APIResponseCallback<SystemInitializationResponse> callback);

    void transactionStatus(TransactionStatusRequest request,
                           APIResponseCallback<TransactionStatusResponse> callback);

    void userPreference(UserPreferenceRequest request,
                        APIResponseCallback<UserPreferenceResponse> callback);


    /**
     * Each call builds a new instance and replaces the shared one, so params passed later win over
     * earlier ones.
     */
    static void initialize(PGWSDKParams params) {
        PGWSDKImpl.initialize(params);
    }

    /**
     * Creates the instance only when none exists, reusing the last params given to initialize, or
     * else default production params with logging on.
     */
    static PGWSDK getInstance() {
         return PGWSDKImpl.getInstance();
    }
}
