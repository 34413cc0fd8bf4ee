/*
 * Declares the gateway's HTTP endpoints for the bundled Retrofit-style client; ApiServiceFactory
 * turns this interface into an implementation bound to the environment's base URL. Each method
 * sends its request object as the POST body, takes the API type per call as the X-PGW-API-Type
 * header, and returns nothing, handing the response or error to the ApiCallback. Fixed client
 * headers, including the JSON content type, are added separately by ClientHeadersInterceptor for
 * every request.
 */
package com.garrovo.pgw.sdk.android.core.api;

import com.garrovo.pgw.sdk.android.core.api.retrofit.http.Body;
import com.garrovo.pgw.sdk.android.core.api.retrofit.http.Header;
import com.garrovo.pgw.sdk.android.core.api.retrofit.http.POST;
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
import com.garrovo.pgw.sdk.android.proguard.ApiCallback;

/**
 * Retrofit REST client for PGW API
 */
public interface APIServices {

    /**
     * Path names do not follow one pattern (casing and wording vary below), so copy each path
     * exactly when adding or changing an endpoint.
     */
    @POST("/cancelTransaction")
    void cancelTransaction(@Header("X-PGW-API-Type") String apiType, @Body CancelTransactionRequest cancelTransactionRequest, ApiCallback<CancelTransactionResponse> callback);

    @POST("/customerTokenInfo")
    void customerTokenInfo(@Header("X-PGW-API-Type") String apiType, @Body CustomerTokenInfoRequest customerTokenInfoRequest, ApiCallback<CustomerTokenInfoResponse> callback);

    @POST("/exchangeRate")
    void exchangeRate(@Header("X-PGW-API-Type") String apiType, @Body ExchangeRateRequest exchangeRateRequest, ApiCallback<ExchangeRateResponse> callback);
    
    @POST("/loyaltyPointInfo")
    void loyaltyPointInfo(@Header("X-PGW-API-Type") String apiType, @Body LoyaltyPointInfoRequest loyaltyPointInfoRequest, ApiCallback<LoyaltyPointInfoResponse> callback);

    @POST("/paymentNotification")
    void paymentNotification(@Header("X-PGW-API-Type") String apiType, @Body PaymentNotificationRequest paymentNotificationRequest, ApiCallback<PaymentNotificationResponse> callback);

    /**
     * Capital P in the path, unlike the other endpoints.
     */
    @POST("/PaymentOption")
    void paymentOption(@Header("X-PGW-API-Type") String apiType, @Body PaymentOptionRequest paymentOptionRequest, ApiCallback<PaymentOptionResponse> callback);

    /**
     * The path ends in Details while the method name is singular.
     */
    @POST("/paymentOptionDetails")
    void paymentOptionDetail(@Header("X-PGW-API-Type") String apiType, @Body PaymentOptionDetailRequest paymentOptionDetailRequest, ApiCallback<PaymentOptionDetailResponse> callback);

    /**
     * The path is Payment, not a name derived from the method.
     */
    @POST("/Payment")
    void proceedTransaction(@Header("X-PGW-API-Type") String apiType, @Body TransactionResultRequest transactionResultRequest, ApiCallback<TransactionResultResponse> callback);

    /**
     * Likewise the path is initialization rather than the method name.
     */
    @POST("/initialization")
    void systemInitialization(@Header("X-PGW-API-Type") String apiType, @Body SystemInitializationRequest systemInitializationRequest, ApiCallback<SystemInitializationResponse> callback);

    @POST("/transactionStatus")
    void transactionStatus(@Header("X-PGW-API-Type") String apiType, @Body TransactionStatusRequest transactionStatusRequest, ApiCallback<TransactionStatusResponse> callback);

    @POST("/userPreference")
    void userPreference(@Header("X-PGW-API-Type") String apiType, @Body UserPreferenceRequest userPreferenceRequest, ApiCallback<UserPreferenceResponse> callback);

}
