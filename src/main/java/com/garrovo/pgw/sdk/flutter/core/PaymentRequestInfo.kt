/*
 * Turns a JSON request string into a PaymentRequestInfo tree with Jackson, keeping field defaults
 * wherever the JSON is silent or null. The nested Payment, Code and Data classes mirror the
 * request's payment, payment.code and payment.data objects. deserialize returns the tree, or
 * reports a 0099 failure through the callback and returns null.
 */
package com.garrovo.pgw.sdk.flutter.core

import com.garrovo.pgw.sdk.android.model.LoyaltyPoint
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonSetter
import com.fasterxml.jackson.annotation.Nulls
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Unknown keys are ignored at each level, so a request may carry more fields than are modelled
 * here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
internal class PaymentRequestInfo {

    /**
     * Strings default to empty and numbers to -1, so a missing key reads as "" or -1 rather than
     * null.
     */
    val paymentToken = ""
    val clientId = ""
    val locale = ""

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Payment {
        @JsonIgnoreProperties(ignoreUnknown = true)
        class Code {
            val channelCode = ""
            val agentCode = ""
            val agentChannelCode = ""
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        class Data {
            /**
             * tokenize is false when the key is absent.
             */
            var tokenize = false
            val name = ""
            val email = ""
            val mobileNo = ""
            val customerNote = ""

            val billingAddress1 = ""
            val billingAddress2 = ""
            val billingAddress3 = ""
            val billingCity = ""
            val billingState = ""
            val billingPostalCode = ""
            val billingCountryCode = ""

            val shippingAddress1 = ""
            val shippingAddress2 = ""
            val shippingAddress3 = ""
            val shippingCity = ""
            val shippingState = ""
            val shippingPostalCode = ""
            val shippingCountryCode = ""

            val cardNo = ""
            val expiryMonth = -1
            val expiryYear = -1
            val securityCode = ""
            val pin = ""
            val bank = ""
            val country = ""
            val installmentInterestType = ""
            val installmentPeriod = -1

            val accountNo = ""
            val token = ""
            val qrType = ""
            val paymentExpiry = ""

            val fxRateId = ""

            /**
             * Starts as an empty list, so an absent loyaltyPoints key still gives a usable list.
             */
            val loyaltyPoints: ArrayList<LoyaltyPoint> = arrayListOf()

            val installmentPayLaterPeriod = -1

            val issuedMonth = -1
            val issuedYear = -1
        }

        val code = Code()
        val data = Data()
    }

    val payment = Payment()

    companion object {
        // The generic T lets one parser report into callbacks of either Result<String> or
        // Result<Any?>. On failure the callback gets FlutterError 0099 with the message "Failed to
        // parse request: " plus the exception message, and null is returned, so a caller has to
        // stop when it gets null.
        fun <T> deserialize(
            request: String,
            callback: (Result<T>) -> Unit
        ): PaymentRequestInfo? {
            try {
                // A new mapper is built on every call.
                val mapper = ObjectMapper()
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                // Nulls.SKIP keeps the default for an explicit JSON null:
                // {"clientId":null,"payment":{"data":{"expiryMonth":12}}} leaves clientId "", sets
                // expiryMonth to 12 and leaves expiryYear at -1.
                mapper.setDefaultSetterInfo(JsonSetter.Value.construct(Nulls.SKIP, Nulls.SKIP))

                return mapper.readValue(request, PaymentRequestInfo::class.java)
            } catch (t: Exception) {
                callback(
                    Result.failure(
                        FlutterError(
                            "0099",
                            String.format("Failed to parse request: %s", t.message ?: ""),
                            ""
                        )
                    )
                )
                return null
            }
        }
    }
}
