/*
 * Connects a caller that speaks in JSON strings to the shared PGWSDK instance. Most methods parse
 * the request string with SDKHelper.parseRequest and copy named keys into an SDK request object,
 * using empty, false or -1 defaults for missing keys. They then call the matching method on
 * PGWSDK.getInstance() and answer through the callback. A response is returned as SDKHelper.toJson
 * output, and a failure as a FlutterError with code "0099". initialize builds the SDK parameters
 * that configuration and clientId later read back, and proceedTransaction alone decodes its input
 * into a typed PaymentRequestInfo and assembles address and payment builders.
 */
package com.garrovo.pgw.sdk.flutter.core

import android.content.Context

import com.garrovo.pgw.sdk.android.builder.PGWSDKParamsBuilder
import com.garrovo.pgw.sdk.android.builder.TransactionResultRequestBuilder
import com.garrovo.pgw.sdk.android.builder.UniversalPaymentBuilder
import com.garrovo.pgw.sdk.android.builder.UserAddressBuilder
import com.garrovo.pgw.sdk.android.callback.APIResponseCallback
import com.garrovo.pgw.sdk.android.core.PGWSDK
import com.garrovo.pgw.sdk.android.enums.APIEnvironment
import com.garrovo.pgw.sdk.android.model.PaymentCode
import com.garrovo.pgw.sdk.android.model.UserBillingAddress
import com.garrovo.pgw.sdk.android.model.UserShippingAddress
import com.garrovo.pgw.sdk.android.model.api.CancelTransactionRequest
import com.garrovo.pgw.sdk.android.model.api.CancelTransactionResponse
import com.garrovo.pgw.sdk.android.model.api.CustomerTokenInfoRequest
import com.garrovo.pgw.sdk.android.model.api.CustomerTokenInfoResponse
import com.garrovo.pgw.sdk.android.model.api.ExchangeRateRequest
import com.garrovo.pgw.sdk.android.model.api.ExchangeRateResponse
import com.garrovo.pgw.sdk.android.model.api.LoyaltyPointInfoRequest
import com.garrovo.pgw.sdk.android.model.api.LoyaltyPointInfoResponse
import com.garrovo.pgw.sdk.android.model.api.PaymentNotificationRequest
import com.garrovo.pgw.sdk.android.model.api.PaymentNotificationResponse
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionDetailRequest
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionDetailResponse
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionRequest
import com.garrovo.pgw.sdk.android.model.api.PaymentOptionResponse
import com.garrovo.pgw.sdk.android.model.api.SystemInitializationRequest
import com.garrovo.pgw.sdk.android.model.api.SystemInitializationResponse
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse
import com.garrovo.pgw.sdk.android.model.api.TransactionStatusRequest
import com.garrovo.pgw.sdk.android.model.api.TransactionStatusResponse
import com.garrovo.pgw.sdk.android.model.api.UserPreferenceRequest
import com.garrovo.pgw.sdk.android.model.api.UserPreferenceResponse
import com.garrovo.pgw.sdk.flutter.helper.SDKHelper

import org.json.JSONObject

/**
 * The Context is used only in initialize, where it is passed to PGWSDKParamsBuilder. Every other
 * method works through the PGWSDK singleton.
 */
class PGWSDKFlutter(private val context: Context) : PGWApi {

    override fun initialize(
        request: String,
        callback: (Result<String>) -> Unit,
    ) {

        // Unlike the other methods, a null parse result does not stop here. The code goes on with
        // an empty JSONObject, so the SDK is still initialized with an empty environment name
        // (mapped to Production), an empty client id and logging off. parseRequest is handed the
        // callback, so any reply it gives for a bad string is its own.
        val requestJson = SDKHelper.parseRequest(request, callback) ?: JSONObject()

        // The environment is resolved before the builder is created because it is a constructor
        // argument. For example, {"apiEnvironment":"Sandbox"} selects APIEnvironment.Sandbox,
        // while a missing key gives "" and falls through to Production.
        PGWSDK.initialize(
            PGWSDKParamsBuilder(
                context, apiEnvironment(
                    requestJson.optString("apiEnvironment", "")
                )
            )
                .setClientId(requestJson.optString("clientId", ""))
                .log(requestJson.optBoolean("log", false))
                .build(),
        )

        // The callback runs synchronously once PGWSDK.initialize returns, and the success payload
        // is just a serialized empty map. No SDK data comes back, so callers read settings through
        // configuration.
        callback(Result.success(SDKHelper.toJson(HashMap<String, String>())))
    }

    /**
     * Unlike configuration, the raw value is returned with no JSON wrapping and no empty-string
     * substitution.
     */
    override fun clientId(): String {
        return PGWSDK.getInstance().clientId
    }

    /**
     * Collects the current SDK settings into a flat map and serializes it with SDKHelper.toJson.
     * The map is typed Any because it mixes strings with the Boolean log flag.
     */
    override fun configuration(): String {
        val config = HashMap<String, Any>()

        // name is the Kotlin enum constant name, such as "Sandbox". The next line stores the
        // result of the enum's own getName() accessor under a separate key.
        config["apiEnvironment"] = PGWSDK.getInstance().pgwsdkParams.apiEnvironment.name
        config["apiEnvironmentUrl"] = PGWSDK.getInstance().pgwsdkParams.apiEnvironment.getName()
        // Null locale and client id become "", so the serialized map never contains null values
        // for these keys.
        config["locale"] = PGWSDK.getInstance().pgwsdkParams.locale ?: ""
        config["clientId"] = PGWSDK.getInstance().clientId ?: ""
        config["log"] = PGWSDK.getInstance().pgwsdkParams.isLog

        return SDKHelper.toJson(config)
    }

    override fun cancelTransaction(
        request: String,
        callback: (Result<String>) -> Unit,
    ) {
        // A null parse result ends the call before any SDK request is made. The other request
        // methods use the same guard.
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        // From here the local request object shadows the String parameter of the same name. A
        // missing paymentToken is sent as "" rather than being rejected here.
        val request = CancelTransactionRequest(requestJson.optString("paymentToken", ""))
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")

        // The call is asynchronous, and the Flutter callback is invoked from whichever of
        // onFailure or onResponse the SDK calls back.
        PGWSDK.getInstance()
            .cancelTransaction(request, object : APIResponseCallback<CancelTransactionResponse> {
                override fun onFailure(error: Throwable) {
                    // Every SDK failure is collapsed to the fixed code "0099". The throwable's
                    // message, or "" when it has none, becomes the error message, and the details
                    // field is left empty.
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: CancelTransactionResponse) {
                    // The whole response object is serialized, so its fields as SDKHelper.toJson
                    // renders them are what the caller sees.
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun customerTokenInfo(
        request: String,
        callback: (Result<String>) -> Unit,
    ) {
        // Built the same way as cancelTransaction, and only the SDK endpoint and the response type
        // differ.
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        val request = CustomerTokenInfoRequest(requestJson.optString("paymentToken", ""))
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")
        PGWSDK.getInstance()
            .customerTokenInfo(request, object : APIResponseCallback<CustomerTokenInfoResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: CustomerTokenInfoResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun exchangeRate(request: String, callback: (Result<String>) -> Unit) {
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        val request = ExchangeRateRequest(requestJson.optString("paymentToken", ""))
        // Besides the token, the exchange rate lookup takes a card bin, which defaults to "" when
        // absent.
        request.bin = requestJson.optString("bin", "")
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")
        PGWSDK.getInstance()
            .exchangeRate(request, object : APIResponseCallback<ExchangeRateResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: ExchangeRateResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun loyaltyPointInfo(request: String, callback: (Result<String>) -> Unit) {
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        // This request carries card details in addition to the provider and reference ids.
        val request = LoyaltyPointInfoRequest(requestJson.optString("paymentToken", ""))
        request.providerId = requestJson.optString("providerId", "")
        request.referenceId = requestJson.optString("referenceId", "")
        request.cardNo = requestJson.optString("cardNo", "")
        // optInt returns -1 when the key is absent or cannot be read as a number. For example,
        // {"expiryMonth":"abc"} gives -1, while a numeric string such as "07" gives 7.
        request.expiryMonth = requestJson.optInt("expiryMonth", -1)
        request.expiryYear = requestJson.optInt("expiryYear", -1)
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")
        PGWSDK.getInstance()
            .loyaltyPointInfo(request, object : APIResponseCallback<LoyaltyPointInfoResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: LoyaltyPointInfoResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun paymentNotification(request: String, callback: (Result<String>) -> Unit) {
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        // The notification target is described by platform, recipientId and recipientName, each
        // defaulting to "" when missing.
        val request = PaymentNotificationRequest(requestJson.optString("paymentToken", ""))
        request.platform = requestJson.optString("platform", "")
        request.recipientId = requestJson.optString("recipientId", "")
        request.recipientName = requestJson.optString("recipientName", "")
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")
        PGWSDK.getInstance()
            .paymentNotification(request, object : APIResponseCallback<PaymentNotificationResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: PaymentNotificationResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun paymentOption(request: String, callback: (Result<String>) -> Unit) {
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        val request = PaymentOptionRequest(requestJson.optString("paymentToken", ""))
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")

        PGWSDK.getInstance()
            .paymentOption(request, object : APIResponseCallback<PaymentOptionResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: PaymentOptionResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun paymentOptionDetail(request: String, callback: (Result<String>) -> Unit) {
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        // The detail lookup is narrowed by categoryCode and groupCode on top of the payment token.
        val request = PaymentOptionDetailRequest(requestJson.optString("paymentToken", ""))
        request.categoryCode = requestJson.optString("categoryCode", "")
        request.groupCode = requestJson.optString("groupCode", "")
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")
        PGWSDK.getInstance()
            .paymentOptionDetail(request, object : APIResponseCallback<PaymentOptionDetailResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: PaymentOptionDetailResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun proceedTransaction(request: String, callback: (Result<String>) -> Unit) {
        // The request is decoded into a typed PaymentRequestInfo instead of a raw JSONObject. A
        // null result ends the call, and the callback is passed along for deserialize to use.
        val paymentRequestInfo = PaymentRequestInfo.deserialize(request, callback) ?: return

        // Despite its name, result is the payment code built from the channel, agent and agent
        // channel codes. It seeds the UniversalPaymentBuilder below.
        val result = PaymentCode(
            paymentRequestInfo.payment.code.channelCode,
            paymentRequestInfo.payment.code.agentCode,
            paymentRequestInfo.payment.code.agentChannelCode
        )

        // The billing address is filled field by field from the flat billing* entries of the
        // payment data. The shipping address below mirrors this with the shipping* entries.
        val billingAddress = UserBillingAddress()
        billingAddress.address1 = paymentRequestInfo.payment.data.billingAddress1
        billingAddress.address2 = paymentRequestInfo.payment.data.billingAddress2
        billingAddress.address3 = paymentRequestInfo.payment.data.billingAddress3
        billingAddress.city = paymentRequestInfo.payment.data.billingCity
        billingAddress.state = paymentRequestInfo.payment.data.billingState
        billingAddress.postalCode = paymentRequestInfo.payment.data.billingPostalCode
        billingAddress.countryCode = paymentRequestInfo.payment.data.billingCountryCode

        val shippingAddress = UserShippingAddress()
        shippingAddress.address1 = paymentRequestInfo.payment.data.shippingAddress1
        shippingAddress.address2 = paymentRequestInfo.payment.data.shippingAddress2
        shippingAddress.address3 = paymentRequestInfo.payment.data.shippingAddress3
        shippingAddress.city = paymentRequestInfo.payment.data.shippingCity
        shippingAddress.state = paymentRequestInfo.payment.data.shippingState
        shippingAddress.postalCode = paymentRequestInfo.payment.data.shippingPostalCode
        shippingAddress.countryCode = paymentRequestInfo.payment.data.shippingCountryCode

        // Both addresses must be fully populated before this build, because the built user address
        // is handed to the payment builder as a single value.
        val userAddressBuilder = UserAddressBuilder()
        userAddressBuilder.setUserBillingAddress(billingAddress)
        userAddressBuilder.setUserShippingAddress(shippingAddress)
        val userAddress = userAddressBuilder.build()

        // Every data field is copied onto the payment builder whatever the payment code is, so
        // card, bank, QR, installment and token values all travel together. The builder is what
        // decides how they are used.
        val universalPaymentBuilder = UniversalPaymentBuilder(result)
        universalPaymentBuilder.setName(paymentRequestInfo.payment.data.name)
        universalPaymentBuilder.setEmail(paymentRequestInfo.payment.data.email)
        universalPaymentBuilder.setMobileNo(paymentRequestInfo.payment.data.mobileNo)
        universalPaymentBuilder.setCustomerNote(paymentRequestInfo.payment.data.customerNote)
        universalPaymentBuilder.setUserAddress(userAddress)
        universalPaymentBuilder.setCardNo(paymentRequestInfo.payment.data.cardNo)
        universalPaymentBuilder.setExpiryMonth(paymentRequestInfo.payment.data.expiryMonth)
        universalPaymentBuilder.setExpiryYear(paymentRequestInfo.payment.data.expiryYear)
        universalPaymentBuilder.setSecurityCode(paymentRequestInfo.payment.data.securityCode)
        universalPaymentBuilder.setPin(paymentRequestInfo.payment.data.pin)
        universalPaymentBuilder.setBank(paymentRequestInfo.payment.data.bank)
        universalPaymentBuilder.setCountry(paymentRequestInfo.payment.data.country)
        universalPaymentBuilder.setInstallmentInterestType(paymentRequestInfo.payment.data.installmentInterestType)
        universalPaymentBuilder.setInstallmentPeriod(paymentRequestInfo.payment.data.installmentPeriod)
        universalPaymentBuilder.setInstallmentPayLaterPeriod(paymentRequestInfo.payment.data.installmentPayLaterPeriod)
        universalPaymentBuilder.setAccountNo(paymentRequestInfo.payment.data.accountNo)
        universalPaymentBuilder.setToken(paymentRequestInfo.payment.data.token)
        universalPaymentBuilder.setQRType(paymentRequestInfo.payment.data.qrType)
        universalPaymentBuilder.setPaymentExpiry(paymentRequestInfo.payment.data.paymentExpiry)
        universalPaymentBuilder.setTokenize(paymentRequestInfo.payment.data.tokenize)
        universalPaymentBuilder.setFXRateId(paymentRequestInfo.payment.data.fxRateId)
        universalPaymentBuilder.setLoyaltyPoints(paymentRequestInfo.payment.data.loyaltyPoints)
        universalPaymentBuilder.setIssuedMonth(paymentRequestInfo.payment.data.issuedMonth)
        universalPaymentBuilder.setIssuedYear(paymentRequestInfo.payment.data.issuedYear)
        // The payment must be built before the transaction request, which wraps it through
        // with(paymentRequest).
        val paymentRequest = universalPaymentBuilder.build()

        // The payment token is a constructor argument, and locale and client id come from the top
        // level of PaymentRequestInfo rather than from the payment data.
        val transactionResultRequestBuilder = TransactionResultRequestBuilder(paymentRequestInfo.paymentToken)
        transactionResultRequestBuilder.with(paymentRequest)
        transactionResultRequestBuilder.setLocale(paymentRequestInfo.locale)
        transactionResultRequestBuilder.setClientId(paymentRequestInfo.clientId)
        val transactionResultRequest = transactionResultRequestBuilder.build()

        PGWSDK.getInstance()
            .proceedTransaction(transactionResultRequest, object : APIResponseCallback<TransactionResultResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: TransactionResultResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun systemInitialization(request: String, callback: (Result<String>) -> Unit) {
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        // This is the only request here built without a payment token, and it carries just locale
        // and client id.
        val request = SystemInitializationRequest()
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")
        PGWSDK.getInstance()
            .systemInitialization(request, object : APIResponseCallback<SystemInitializationResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: SystemInitializationResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun transactionStatus(request: String, callback: (Result<String>) -> Unit) {
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        val request = TransactionStatusRequest(requestJson.optString("paymentToken", ""))
        // optBoolean gives false when additionalInfo is absent or is not a boolean or the string
        // "true" or "false".
        request.additionalInfo = requestJson.optBoolean("additionalInfo", false)
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")
        PGWSDK.getInstance()
            .transactionStatus(request, object : APIResponseCallback<TransactionStatusResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: TransactionStatusResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    override fun userPreference(request: String, callback: (Result<String>) -> Unit) {
        val requestJson = SDKHelper.parseRequest(request, callback) ?: return

        // Uses the same token, locale and client id shape as paymentOption.
        val request = UserPreferenceRequest(requestJson.optString("paymentToken", ""))
        request.locale = requestJson.optString("locale", "")
        request.clientId = requestJson.optString("clientId", "")

        PGWSDK.getInstance()
            .userPreference(request, object : APIResponseCallback<UserPreferenceResponse> {
                override fun onFailure(error: Throwable) {
                    callback(Result.failure(FlutterError("0099", error.message ?: "", "")))
                }

                override fun onResponse(response: UserPreferenceResponse) {
                    callback(Result.success(SDKHelper.toJson(response)))
                }
            })
    }

    /**
     * The match is exact and case-sensitive. "Sandbox" and "ProductionIndonesia" select their
     * constants, and anything else, including "" or "sandbox", selects Production.
     */
    private fun apiEnvironment(apiEnvironment: String): APIEnvironment {
        return when (apiEnvironment) {
            "Sandbox" -> {
                APIEnvironment.Sandbox
            }

            "ProductionIndonesia" -> {
                APIEnvironment.ProductionIndonesia
            }

            else -> {
                APIEnvironment.Production
            }
        }
    }
}
