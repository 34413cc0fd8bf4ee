/*
 * Sends each API call through the APIServices passed to the constructor and hands the results to
 * the caller's APIResponseCallback. Each public method picks an API type string and calls the
 * matching APIServices method with the request and an anonymous ApiCallback. That callback sends
 * success to forwardResponse and failure to dispatchFailure. paymentOption, paymentOptionDetail
 * and transactionResult first pass the request's payment token through parsePaymentToken, which
 * may replace the token and chooses the API type; the other methods use
 * ApiTypeResolver.getApiType(1). Callers see failures only as a Throwable, and a null success body
 * also becomes a failure.
 */
package com.garrovo.pgw.sdk.android.core.api;

import android.util.Log;

import com.garrovo.pgw.sdk.android.callback.APIResponseCallback;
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
import com.garrovo.pgw.sdk.android.proguard.ApiCallback;
import com.garrovo.pgw.sdk.android.proguard.ApiException;
import com.garrovo.pgw.sdk.android.proguard.ApiTypeResolver;
import com.garrovo.pgw.sdk.android.proguard.JsonWrapper;

import java.security.cert.CertPathValidatorException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

/**
 * It is class to send different API request and type which defined in
 * interface.
 */

public final class ApiRequestDispatcher {
    /**
     * Set only by the public constructor; every call goes to this object, so a null here fails on
     * the first request.
     */
    private APIServices apiServices;
    /**
     * Log tag for SSL failures; it is an instance field, which is why failures go through an
     * instance in dispatchFailure.
     */
    private final String className = ApiRequestDispatcher.class.getName();

    /**
     * Not callable from outside, so every instance has an APIServices supplied through the public
     * constructor.
     */
    private ApiRequestDispatcher() {
    }

    public ApiRequestDispatcher(APIServices apiServices) {
        this.apiServices = apiServices;
    }

    public final void systemInitialization(final SystemInitializationRequest request,
                                                 final APIResponseCallback<SystemInitializationResponse> callback) {

		// Requests that carry no payment token use type 1 directly, with no token parsing.
		final String apiType = ApiTypeResolver.getApiType(1);

		apiServices.systemInitialization(apiType, request, new ApiCallback<SystemInitializationResponse>(){
			@Override
			public void success(SystemInitializationResponse response) {
				forwardResponse(response,callback);
			}

			@Override
			public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
			}
		});
	}

	public final void paymentOption(final PaymentOptionRequest request,
										  final APIResponseCallback<PaymentOptionResponse> callback) {
        // Must run before setPaymentToken, because it reads the raw token that is about to be
        // overwritten.
        HashMap pair = parsePaymentToken(request.getPaymentToken());
        // The request is changed in place, so the caller's request object keeps the extracted
        // token after this call.
        request.setPaymentToken((String) pair.get("paymentToken"));
        // The API type comes from the same parse, so token and type always agree: an unwrapped
        // token goes with type 1, a JSON-wrapped one with type 2.
        apiServices.paymentOption((String) pair.get("X-PGW-API-Type"),request,new ApiCallback<PaymentOptionResponse>() {
            @Override
            public void success(PaymentOptionResponse paymentOptionResponse) {
				forwardResponse(paymentOptionResponse,callback);
            }

            @Override
            public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
            }
        });

    }

	public final void paymentOptionDetail(final PaymentOptionDetailRequest request,
												final APIResponseCallback<PaymentOptionDetailResponse> callback) {
        HashMap pair = parsePaymentToken(request.getPaymentToken());
        request.setPaymentToken((String) pair.get("paymentToken"));
        apiServices.paymentOptionDetail((String) pair.get("X-PGW-API-Type"),request,new ApiCallback<PaymentOptionDetailResponse>() {
            @Override
            public void success(PaymentOptionDetailResponse paymentOptionDetailResponse) {
				forwardResponse(paymentOptionDetailResponse,callback);
            }

            @Override
            public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
            }
        });

    }

	public final void transactionResult(final TransactionResultRequest request,
											  final APIResponseCallback<TransactionResultResponse> callback) {
        HashMap pair = parsePaymentToken(request.getPaymentToken());
        request.setPaymentToken((String) pair.get("paymentToken"));
        apiServices.proceedTransaction((String) pair.get("X-PGW-API-Type"),request,new ApiCallback<TransactionResultResponse>() {
            @Override
            public void success(TransactionResultResponse transactionResultResponse) {
				forwardResponse(transactionResultResponse,callback);
            }

            @Override
            public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
            }
        });
    }


    /**
     * Extracts the inner payment token from a JSON-wrapped token and picks the API type;
     * a token that is not such JSON is passed on unchanged with the default API type.
     */
    private static HashMap parsePaymentToken(String paymentToken) {

        // Starts as the raw token, so any failure below leaves the caller's token unchanged.
        String paymentToken2C2PEncode = paymentToken;
        String xPGWAPIType;

        try {
            // Parsing a plain, non-JSON token throws here and falls to the catch.
            JsonWrapper jsonWrapper = new JsonWrapper(paymentToken);
            // A missing "ui" object also throws; a present "ui" without the field yields whatever
            // optString returns for an absent key.
            String paymentToken2C2PEncodeTemp2 = jsonWrapper.getJSONObject("ui").optString("paymentToken");
            xPGWAPIType = ApiTypeResolver.getApiType(2);
            // Assigned only after both lookups succeed, so a partial parse never replaces the
            // token.
            paymentToken2C2PEncode = paymentToken2C2PEncodeTemp2;
        } catch (Exception e) {
            // Any exception in the try, including a null token, selects type 1 and keeps the
            // original token.
            xPGWAPIType = ApiTypeResolver.getApiType(1);
        }
		Map<String, String> map = new HashMap<String, String>();
		map.put("paymentToken", paymentToken2C2PEncode);
		map.put("X-PGW-API-Type", xPGWAPIType);
        // Callers read the two fixed keys "paymentToken" and "X-PGW-API-Type" from this map.
        return  (HashMap) map;
    }

	public final void transactionStatus(final TransactionStatusRequest request, final APIResponseCallback<TransactionStatusResponse> callback) {
		String apiType = ApiTypeResolver.getApiType(1);

		apiServices.transactionStatus(apiType,request, new ApiCallback<TransactionStatusResponse>() {
			@Override
			public void success(TransactionStatusResponse transactionStatusResponse) {
				forwardResponse(transactionStatusResponse, callback);
			}

			@Override
			public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
			}
		});
	}

	public final void cancelTransaction(final CancelTransactionRequest request, final APIResponseCallback<CancelTransactionResponse> callback) {
		String apiType = ApiTypeResolver.getApiType(1);

		apiServices.cancelTransaction(apiType, request, new ApiCallback<CancelTransactionResponse>() {
			@Override
			public void success(CancelTransactionResponse cancelTransactionResponse) {
				forwardResponse(cancelTransactionResponse, callback);
			}

			@Override
			public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
			}
		});
	}

	public final void customerTokenInfo(final CustomerTokenInfoRequest request, final APIResponseCallback<CustomerTokenInfoResponse> callback) {
		String apiType = ApiTypeResolver.getApiType(1);

		apiServices.customerTokenInfo(apiType, request, new ApiCallback<CustomerTokenInfoResponse>() {
			@Override
			public void success(CustomerTokenInfoResponse customerTokenInfoResponse) {
				forwardResponse(customerTokenInfoResponse, callback);
			}

			@Override
			public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
			}
		});
	}

	public final void exchangeRate(final ExchangeRateRequest request, final APIResponseCallback<ExchangeRateResponse> callback) {
		String apiType = ApiTypeResolver.getApiType(1);

		apiServices.exchangeRate(apiType, request, new ApiCallback<ExchangeRateResponse>() {
			@Override
			public void success(ExchangeRateResponse exchangeRateResponse) {
				forwardResponse(exchangeRateResponse, callback);
			}

			@Override
			public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
			}
		});
	}

	public final void paymentNotification(final PaymentNotificationRequest request, final APIResponseCallback<PaymentNotificationResponse> callback) {
		String apiType = ApiTypeResolver.getApiType(1);

		apiServices.paymentNotification(apiType, request, new ApiCallback<PaymentNotificationResponse>() {
			@Override
			public void success(PaymentNotificationResponse paymentNotificationResponse) {
				forwardResponse(paymentNotificationResponse, callback);
			}

			@Override
			public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
			}
		});
	}

	public final void loyaltyPointInfo(final LoyaltyPointInfoRequest request, final APIResponseCallback<LoyaltyPointInfoResponse> callback) {
		String apiType = ApiTypeResolver.getApiType(1);

		apiServices.loyaltyPointInfo(apiType, request, new ApiCallback<LoyaltyPointInfoResponse>() {
			@Override
			public void success(LoyaltyPointInfoResponse loyaltyPointInfoResponse) {
				forwardResponse(loyaltyPointInfoResponse, callback);
			}

			@Override
			public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
			}
		});
	}

	public final void userPreference(final UserPreferenceRequest request, final APIResponseCallback<UserPreferenceResponse> callback) {
		String apiType = ApiTypeResolver.getApiType(1);

		apiServices.userPreference(apiType, request, new ApiCallback<UserPreferenceResponse>() {
			@Override
			public void success(UserPreferenceResponse userPreferenceResponse) {
				forwardResponse(userPreferenceResponse, callback);
			}

			@Override
			public void failure(ApiException e) {
				dispatchFailure(ApiRequestDispatcher.this, callback, e);
			}
		});
	}

	/**
	 * Turns an ApiException into a plain Throwable that keeps its message and cause, so callers
	 * see no library-specific exception type.
	 */
	private <T> void handleFailure(APIResponseCallback<T> apiResponseCallback,
								   ApiException retrofitError) {
        try {
            // Only TLS handshake or certificate-path causes get the extra log line; all failures
            // still reach the callback.
            if (retrofitError.getCause() instanceof SSLHandshakeException ||
                    retrofitError.getCause() instanceof CertPathValidatorException) {
                String message = "Error in SSL Certificate. " + retrofitError.getMessage();
                if (LogHelper.logEnabled) {
                    // Concatenating with an empty string turns a null message into the text "null"
                    // rather than passing null to Log.
                    Log.i("" + className, "" + message);
                }
            }
            apiResponseCallback.onFailure(new Throwable(retrofitError.getMessage(), retrofitError.getCause()));
        } catch (Exception exception) {
            // Reached if anything in the try throws, including the callback's own onFailure; the
            // callback then gets a Throwable built from that exception.
            apiResponseCallback.onFailure(new Throwable(exception.getMessage(), exception.getCause()));
        }
    }

	/**
	 * Raw APIResponseCallback, so any response type can be passed without a cast.
	 */
	private static void notifyCallback(Object response, APIResponseCallback callback) {
        // A null success body is reported as a failure with a fixed message, so onResponse never
        // gets null.
        if (null != response)
            callback.onResponse(response);
        else {
            callback.onFailure(new Throwable("Failed to retrieve response from server."));
        }
    }

	/**
	 * Static entry point for the anonymous callbacks; it needs the dispatcher instance because
	 * handleFailure uses the instance's className.
	 */
	public static void dispatchFailure(ApiRequestDispatcher dispatcher, APIResponseCallback callback, ApiException e) {
		dispatcher.handleFailure(callback, e);
	}

	public static void forwardResponse(Object response, APIResponseCallback callback) {
		notifyCallback(response, callback);
	}
}
