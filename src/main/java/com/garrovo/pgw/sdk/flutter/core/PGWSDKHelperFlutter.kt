/*
 * Serves the Flutter helper-payment channel on Android by turning each JSON request string into
 * native payment objects for the PGWSDKHelper singleton and relaying its answer. The Google Pay,
 * ZaloPay and deep link methods follow one path: parse the request with map, fill a
 * PaymentProviderBuilder created from the activity, build, call the singleton, then answer through
 * the callback. The answer is either the response serialized by SDKHelper.toJson or a FlutterError
 * with code 0099. The Apple Pay methods answer at once with that failure and never reach the
 * native SDK.
 */
package com.garrovo.pgw.sdk.flutter.core

import android.app.Activity
import com.garrovo.pgw.sdk.android.model.FXRate
import com.garrovo.pgw.sdk.android.model.PaymentProvider
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse
import com.garrovo.pgw.sdk.flutter.helper.SDKHelper
import com.garrovo.pgw.sdk.flutter.helper.map
import com.garrovo.pgw.sdk.helper.android.builder.PaymentProviderBuilder
import com.garrovo.pgw.sdk.helper.android.callback.PaymentResultResponseCallback
import com.garrovo.pgw.sdk.helper.android.core.PGWSDKHelper
import com.garrovo.pgw.sdk.helper.android.payment.deeplink.DeepLinkPaymentResultResponse
import com.garrovo.pgw.sdk.helper.android.payment.googlepay.GooglePayPaymentResultResponse
import com.garrovo.pgw.sdk.helper.android.payment.zalopay.ZaloPayPaymentResultResponse
import io.flutter.Log
import vn.weldalia.sdk.Environment

/**
 * Each instance is bound to one Activity; the plugin creates a new instance every time it attaches
 * to an activity, and every builder here is created from that activity.
 */
class PGWSDKHelperFlutter(private val activity: Activity) : PGWHelperApi {
    /**
     * The fully qualified class name, used as the log tag in the deep link path.
     */
    private val TAG = PGWSDKHelperFlutter::class.java.name
    override fun supportApplePayPayment(request: String, callback: (Result<Any?>) -> Unit) {
        // Every call fails the same way, whatever request holds, so Flutter always sees code 0099
        // for this method on Android.
        callback(Result.failure(FlutterError("0099", "The Apple Pay unsupported on Android.", "")))
    }

    override fun proceedApplePayPayment(
        request: String,
        environment: String?,
        callback: (Result<Any?>) -> Unit
    ) {
        // Same fixed 0099 failure; neither request nor environment is read.
        callback(Result.failure(FlutterError("0099", "The Apple Pay unsupported on Android.", "")))
    }

    /**
     * Reads the one request string twice, once as a PaymentProvider and once as a
     * TransactionResultResponse, so that JSON has to carry the fields of both.
     */
    override fun proceedDeepLinkPayment(request: String, callback: (Result<Any?>) -> Unit) {
        val deepLinkPaymentRequest = TransactionResultResponse()
        val paymentProvider = PaymentProvider()
        // A null from map ends the method here, before any builder or native call is made; the
        // same holds for the second map on the next line.
        val paymentProviderJson = paymentProvider.map(request, callback) ?: return
        val transactionResultResponseJson = deepLinkPaymentRequest.map(request, callback) ?: return

        val builder = PaymentProviderBuilder(activity)
        // The blank instances created above are the receivers of map and fromJson; fromJson on the
        // serialized map result gives the objects the builder takes.
        builder.setPaymentProvider(paymentProvider.fromJson(paymentProviderJson.toString()))
        builder.setTransactionResultResponse(deepLinkPaymentRequest.fromJson(transactionResultResponseJson.toString()))

        val req = builder.build()
        PGWSDKHelper.getInstance()
            .proceedDeepLinkPayment(req, object :
                PaymentResultResponseCallback<DeepLinkPaymentResultResponse> {
                override fun onResponse(response: DeepLinkPaymentResultResponse) {
                    // Responses coded 0003 or 0004 are logged and the handler returns here without
                    // calling back; every other code is serialized and sent as a success.
                    if (response.responseCode.equals("0003") || response.responseCode.equals("0003") || response.responseCode.equals(
                            "0004"
                        )
                    ) {
                        Log.e(TAG, "${response.responseCode} :: ${response.responseDescription}")
                        return
                    }
                    // If toJson throws, the exception is printed and logged, and no result is sent
                    // for this response.
                    try {
                        callback(Result.success(SDKHelper.toJson(response)))
                    } catch (t: Exception) {
                        t.printStackTrace()
                        Log.e(TAG, "${response.responseCode} :: ${response.responseDescription}")
                    }
                }

                override fun onFailure(error: Throwable) {
                    // Native failures become FlutterError 0099; a null exception message becomes
                    // an empty string.
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }
            })
    }

    /**
     * Asks the native SDK whether Google Pay is available for the provider in request; only the
     * PaymentProvider part of the JSON is used.
     */
    override fun supportGooglePayPayment(
        request: String,
        googlePayAPIEnvironment: Long?,
        callback: (Result<Any?>) -> Unit
    ) {
        val paymentProvider = PaymentProvider()
        val paymentProviderJson = paymentProvider.map(request, callback) ?: return

        val builder = PaymentProviderBuilder(activity)
        val provider = paymentProvider.fromJson(paymentProviderJson.toString())
        builder.setPaymentProvider(provider)

        val req = builder.build()
        PGWSDKHelper.getInstance()
            .supportGooglePayPayment(googlePayAPIEnvironment?.toInt() ?: 1,
                req,
                object : PaymentResultResponseCallback<GooglePayPaymentResultResponse> {
                    override fun onResponse(result: GooglePayPaymentResultResponse) {
                        callback(Result.success(SDKHelper.toJson(result)))
                    }

                    override fun onFailure(error: Throwable) {
                        callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                    }
                })
    }

    /**
     * Works like supportGooglePayPayment, plus an optional FX rate taken from its own JSON string
     * rather than from request.
     */
    override fun proceedGooglePayPayment(
        request: String,
        fx: String?,
        googlePayAPIEnvironment: Long?,
        callback: (Result<Any?>) -> Unit
    ) {
        val paymentProvider = PaymentProvider()
        val paymentProviderJson = paymentProvider.map(request, callback) ?: return

        val builder = PaymentProviderBuilder(activity)
        val provider = paymentProvider.fromJson(paymentProviderJson.toString())
        builder.setPaymentProvider(provider)
        // With fx null the builder gets no FX rate; otherwise fx is parsed as FXRate JSON and
        // attached before build.
        if (fx != null) {
            builder.setFXRate(FXRate().fromJson(fx))
        }
        val req = builder.build()
        PGWSDKHelper.getInstance()
            .proceedGooglePayPayment(googlePayAPIEnvironment?.toInt() ?: 1,
                req,
                object : PaymentResultResponseCallback<GooglePayPaymentResultResponse> {
                    override fun onResponse(result: GooglePayPaymentResultResponse) {
                        callback(Result.success(SDKHelper.toJson(result)))
                    }

                    override fun onFailure(error: Throwable) {
                        callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                    }
                })
    }

    /**
     * Reads request only as a TransactionResultResponse; no PaymentProvider is set for ZaloPay.
     */
    override fun proceedZaloPayPayment(
        request: String,
        environment: String?,
        callback: (Result<Any?>) -> Unit
    ) {
        val zaloPayPaymentRequest = TransactionResultResponse()
        val json = zaloPayPaymentRequest.map(request, callback) ?: return

        val builder = PaymentProviderBuilder(activity)
        builder.setTransactionResultResponse(zaloPayPaymentRequest.fromJson(json.toString()))

        val req = builder.build()
        val env =
            if (environment?.lowercase() == "sandbox".lowercase())
                Environment.SANDBOX
            else
                Environment.PRODUCTION
        PGWSDKHelper.getInstance()
            .proceedZaloPayPayment(env,
                req,
                object : PaymentResultResponseCallback<ZaloPayPaymentResultResponse> {
                    override fun onResponse(response: ZaloPayPaymentResultResponse) {
                        callback(Result.success(SDKHelper.toJson(response)))
                    }

                    override fun onFailure(error: Throwable) {
                        callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                    }
                })
    }
}
