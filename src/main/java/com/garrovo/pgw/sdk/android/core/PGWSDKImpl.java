/*
 * Holds the single SDK instance and wires it together. The constructor validates and resolves the
 * params, sets logging, builds the HTTP services and the request dispatcher, then creates the
 * SecurePay SDK. Every API method checks its request and callback with
 * SdkController.isValidRequest and only then forwards them to the dispatcher, so an invalid call
 * sends nothing. Static state (the instance, the last params and the nullInstance flag) is shared
 * by initialize and getInstance; initialize always replaces the instance, while getInstance only
 * creates one when it is missing.
 */
package com.garrovo.pgw.sdk.android.core;


import com.garrovo.pgw.sdk.android.callback.APIResponseCallback;
import com.garrovo.pgw.sdk.android.core.api.ApiRequestDispatcher;
import com.garrovo.pgw.sdk.android.core.api.ApiServiceFactory;
import com.garrovo.pgw.sdk.android.enums.APIEnvironment;
import com.garrovo.pgw.sdk.android.helper.LogHelper;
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
import com.garrovo.pgw.sdk.android.proguard.PaymentUiLauncher;
import com.garrovo.pgw.sdk.android.proguard.SdkController;
import com.garrovo.pgw.sdk.android.securepay.SecurePaySDK;

final class PGWSDKImpl implements PGWSDK {

    /**
     * Static, so it describes whichever instance was built last; getInstance sets it back to true
     * after building from defaults.
     */
    private static boolean nullInstance = true;
    /**
     * Volatile so a thread reading it in the first check of getInstance sees a fully published
     * reference.
     */
    private static volatile PGWSDK instance = null;
    /**
     * Stored before construction starts, so if the constructor throws, a later getInstance retries
     * with the same params.
     */
    private static PGWSDKParams pendingParams = null;

    private ApiRequestDispatcher apiCaller;
    private PGWSDKParams params;
    private SecurePaySDK securePaySDK;
    private SdkController controller;

    private PGWSDKImpl() {
    }

    private PGWSDKImpl(PGWSDKParams params) {

        if (controller == null) {
            // A null params gives a controller built with a null context instead of failing at
            // this point.
            controller = new SdkController(params != null ? params.getContext() : null);
        }

        // Cleared before validation, so if validation throws, the static flag is still left false
        // while the old instance stays in place.
        nullInstance = false;
        SdkController.validateParams(params);
        // Later fields read the resolved params, but the context for the services and the
        // SecurePay environment still come from the raw params passed in.
        this.params = SdkController.resolveParams(params);
        // The same flag picks the service log level passed to createServices: true gives 5, false
        // gives 1.
        LogHelper.logEnabled = this.params.isLog();

        // Build Retrofit service interfaces
        this.apiCaller = new ApiRequestDispatcher(ApiServiceFactory.createServices(params.getContext().get(), this.params.getAPIEnvironment(), this.params.isLog() ? 5 : 1));
        // Reached only after the params passed validation and the dispatcher was built.
        controller.completeInitialization();

        // INIT the securePay SDK
        this.securePaySDK = new SecurePaySDK(params.getAPIEnvironment().getSecurePayAPIEnvironment());
    }

    /**
     * Returns the shared instance, initializing it from the last given params
     * or, when none were given, from default production params.
     *
     * @return PGWSDK instance
     */
    public synchronized static PGWSDK getInstance() {
        // The method already holds the class monitor, so the inner block on PGWSDKImpl.class
        // re-enters the same lock.
        if (instance == null) {
            synchronized (PGWSDKImpl.class){
                if (instance == null) {
                    // Non-null here only when an earlier initialize stored params but its
                    // constructor threw, since a successful initialize also sets instance.
                    if (pendingParams != null) {
                        PGWSDKImpl.initialize(pendingParams);
                    } else {
                        // Default route: no context, production environment and logging on.
                        PGWSDKParams sdkParams = new PGWSDKParams(null, APIEnvironment.Production);
                        sdkParams.setLog(true);
                        PGWSDKImpl.initialize(sdkParams);
                        // Set after initialize because the constructor clears the flag; this marks
                        // the instance as built from defaults.
                        nullInstance = true;
                    }
                }
            }
        }
        return instance;
    }


    /**
     * Not synchronized, so it can run alongside getInstance; a second call discards the existing
     * instance together with its dispatcher.
     */
    public static void initialize(PGWSDKParams params) {
        pendingParams = params;
        instance = new PGWSDKImpl(params);
    }

    @Override
    public SecurePaySDK getSecurePaySDK() {
        return this.securePaySDK;
    }

    @Override
    public PGWSDKParams getPGWSDKParams() {
        return this.params;
    }

    @Override
    public boolean onNullInstance() {
        return nullInstance;
    }
    
    @Override
    public void cancelTransaction(CancelTransactionRequest cancelTransactionRequest,
                                  APIResponseCallback<CancelTransactionResponse> callback) {
        // When validation fails the dispatcher is never called, so nothing is sent from here.
        if (SdkController.isValidRequest(cancelTransactionRequest, callback)) {
            apiCaller.cancelTransaction(cancelTransactionRequest, callback);
        }
    }
    
    @Override
    public void customerTokenInfo(CustomerTokenInfoRequest customerTokenInfoRequest,
                                  APIResponseCallback<CustomerTokenInfoResponse> callback) {
        if (SdkController.isValidRequest(customerTokenInfoRequest, callback)) {
            apiCaller.customerTokenInfo(customerTokenInfoRequest, callback);
        }
    }
    
    @Override
    public void exchangeRate(ExchangeRateRequest exchangeRateRequest,
                             APIResponseCallback<ExchangeRateResponse> callback) {
        if (SdkController.isValidRequest(exchangeRateRequest, callback)) {
            apiCaller.exchangeRate(exchangeRateRequest, callback);
        }
    }
    
    @Override
    public String getClientId() {
    	// Comes from the controller, not from ApiServiceFactory.getClientId, which is the value
    	// sent in the client ID header.
    	return controller.getClientId();
    }
    
    @Override
    public void loyaltyPointInfo(LoyaltyPointInfoRequest loyaltyPointInfoRequest,
                                 APIResponseCallback<LoyaltyPointInfoResponse> callback) {
        if (SdkController.isValidRequest(loyaltyPointInfoRequest, callback)) {
            apiCaller.loyaltyPointInfo(loyaltyPointInfoRequest, callback);
        }
    }

    @Override
    public void paymentNotification(PaymentNotificationRequest paymentNotificationRequest,
                                    APIResponseCallback<PaymentNotificationResponse> callback) {
        if (SdkController.isValidRequest(paymentNotificationRequest, callback)) {
            apiCaller.paymentNotification(paymentNotificationRequest, callback);
        }
    }

    @Override
    public void paymentOption(PaymentOptionRequest paymentOptionRequest,
                              APIResponseCallback<PaymentOptionResponse> callback) {
        if (SdkController.isValidRequest(paymentOptionRequest, callback)) {
            apiCaller.paymentOption(paymentOptionRequest, callback);
        }
    }

    @Override
    public void paymentOptionDetail(PaymentOptionDetailRequest paymentOptionDetailRequest,
                                    APIResponseCallback<PaymentOptionDetailResponse> callback) {
        if (SdkController.isValidRequest(paymentOptionDetailRequest, callback)) {
            apiCaller.paymentOptionDetail(paymentOptionDetailRequest, callback);
        }
    }

    @Override
    public void proceedTransaction(TransactionResultRequest transactionResultRequest, APIResponseCallback<TransactionResultResponse> callback) {
        if(SdkController.isValidRequest(transactionResultRequest, callback)){
            // Routing example: a request with a payment set goes to the API even if a payment UI
            // is also set, and a request with neither also goes to the API; only no payment plus a
            // payment UI opens the launcher.
            if (transactionResultRequest.getPayment() != null || transactionResultRequest.getPaymentUI() == null) {
                apiCaller.transactionResult(transactionResultRequest, callback);
            } else {
                // The launcher receives the callback, so the result reaches the caller from the UI
                // flow instead of the dispatcher.
                new PaymentUiLauncher(transactionResultRequest, callback).launchPayment();
            }
        }
    }

    @Override
    public void systemInitialization(SystemInitializationRequest systemInitializationRequest,
                                     APIResponseCallback<SystemInitializationResponse> callback) {
        if (SdkController.isValidRequest(systemInitializationRequest, callback)) {
            apiCaller.systemInitialization(systemInitializationRequest, callback);
        }
    }

    @Override
    public void transactionStatus(TransactionStatusRequest transactionStatusRequest,
                                  APIResponseCallback<TransactionStatusResponse> callback) {
        if (SdkController.isValidRequest(transactionStatusRequest, callback)) {
            apiCaller.transactionStatus(transactionStatusRequest, callback);
        }
    }

    @Override
    public void userPreference(UserPreferenceRequest userPreferenceRequest,
                               APIResponseCallback<UserPreferenceResponse> callback) {
        if (SdkController.isValidRequest(userPreferenceRequest, callback)) {
            apiCaller.userPreference(userPreferenceRequest, callback);
        }
    }
}
