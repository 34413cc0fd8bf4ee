/*
 * Parses a Flutter request and renames keys in place. On a parse failure, each function returns
 * null after parseRequest has already answered the callback.
 */
@file:JvmName("SDKHelperKt")

package com.garrovo.pgw.sdk.flutter.helper

import com.garrovo.pgw.sdk.android.model.PaymentProvider
import com.garrovo.pgw.sdk.android.model.api.TransactionResultResponse
import org.json.JSONObject

internal fun PaymentProvider.map(request: String, callback: (Result<Any?>) -> Unit): JSONObject? =
    SDKHelper.parseRequest(request, callback)?.also { json ->
        json.put("transactionDetails", json.remove("transactionInfo"))
        json.put("merchantDetails", json.remove("merchantInfo"))

        // Runs only when transactionDetails is an object. For example,
        // {"transactionInfo":{"productDescription":"x"}} becomes
        // {"transactionDetails":{"description":"x"}}.
        json.optJSONObject("transactionDetails")
            ?.also { transactionDetails ->
                transactionDetails.put("description", transactionDetails.remove("productDescription"))
            }
    }

internal fun TransactionResultResponse.map(request: String, callback: (Result<Any?>) -> Unit): JSONObject? =
    SDKHelper.parseRequest(request, callback)?.also { json ->
        json.put("extras", json.remove("additionalInfo"))
        json.put("respCode", json.remove("responseCode"))
        json.put("respDesc", json.remove("responseDescription"))
    }
