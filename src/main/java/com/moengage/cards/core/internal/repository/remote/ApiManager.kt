/*
 * Builds and sends three card network calls: fetching cards, sending card statistics and deleting
 * cards for a user. Each method builds a base URI from the SDK instance, appends its endpoint path
 * and creates a POST request that carries the caller's encryption key. It then attaches a JSON
 * body assembled with JsonBuilder, runs the request and hands the raw response to
 * RestResponseParser. Any Throwable raised along the way is logged and reported as ErrorResponse
 * with code -100 and an empty message, so callers get an ApiResponse instead of an exception.
 */
package com.moengage.cards.core.internal.repository.remote

import android.net.Uri
import com.moengage.cards.core.internal.model.network.CardIdListRequest
import com.moengage.cards.core.internal.model.network.CardIdsRequest
import com.moengage.cards.core.internal.model.network.CardPayloadRequest
import com.moengage.core.internal.authorization.AuthorizationHandler
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.ApiResponse
import com.moengage.core.internal.rest.ErrorResponse
import com.moengage.core.internal.rest.HttpMethod
import com.moengage.core.internal.rest.RestResponseParser
import com.moengage.core.internal.utils.JsonArrayUtils
import com.moengage.core.internal.utils.JsonBuilder
import com.moengage.core.internal.utils.NetworkRequestBuilder
import java.util.Locale
import org.json.JSONArray

internal class ApiManager(
    private val sdkInstance: SdkInstance,
    private val authorizationHandler: AuthorizationHandler
) {

    private val logTag = "CardsCore_2.1.0_ApiManager"

    /**
     * The body sends the last sync time and the card ids synced before, plus the request id, the
     * platform, the user's unique id and the query parameters.
     */
    fun syncCards(syncRequest: CardIdListRequest): ApiResponse {
        try {
            val uri: Uri = NetworkRequestBuilder.getBaseUriBuilder(sdkInstance)
                .appendEncodedPath("v1/cards/get")
                .build()

            val networkRequest = NetworkRequestBuilder.getBaseRequestBuilder(
                uri,
                HttpMethod.POST,
                sdkInstance,
                authorizationHandler,
                syncRequest.networkDataEncryptionKey
            )

            val requestPayload = JsonBuilder()
                .putLong("last_updated_time", syncRequest.timestamp)
                .putJsonArray("prev_sync_card_ids", JsonArrayUtils.listToJsonArray(syncRequest.cardIdList))
                .putString("request_id", syncRequest.requestId)
                .putJsonArray("platforms", JSONArray().put(normalizePlatform(syncRequest.platformInfo.platform)))
                .putString("unique_id", syncRequest.uniqueId)
                .putJsonObject("query_params", syncRequest.queryParams.build())

            // moe_os_type is added only when the platform info has an OS type. When it is null,
            // the key is left out of the body.
            syncRequest.platformInfo.osType?.let {
                requestPayload.putString("moe_os_type", it)
            }

            networkRequest.addBody(requestPayload.build())

            // build() returns the response, which RestResponseParser turns into a success or error
            // ApiResponse. Failures raised here also fall into the catch below.
            val response = networkRequest.build()
            return RestResponseParser(response, sdkInstance).parseResponse()
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "$logTag syncCards() : " }
            return ErrorResponse(-100, "")
        }
    }

    /**
     * Keeps the exact string TV unchanged and lowercases every other value with the root locale.
     * For example, ANDROID becomes android, and the result does not depend on the device language.
     * Mixed-case forms such as Tv or tv are lowercased too, giving tv.
     */
    private fun normalizePlatform(platform: String): String {
        return if (platform == "TV") {
            platform
        } else {
            platform.lowercase(Locale.ROOT)
        }
    }

    /**
     * Sends card statistics. The prepared payloadJson array goes under data unchanged, next to the
     * request id, unique id and query parameters. Unlike syncCards, this call passes an extra true
     * argument to the request builder, as deleteCards does.
     */
    fun syncStats(statsRequest: CardPayloadRequest): ApiResponse {
        try {
            val uri: Uri = NetworkRequestBuilder.getBaseUriBuilder(sdkInstance)
                .appendEncodedPath("v1/cards/user")
                .build()

            val networkRequest = NetworkRequestBuilder.getBaseRequestBuilder(
                uri,
                HttpMethod.POST,
                sdkInstance,
                authorizationHandler,
                statsRequest.networkDataEncryptionKey,
                true
            )

            val requestPayload = JsonBuilder()
                .putString("request_id", statsRequest.requestId)
                .putString("unique_id", statsRequest.uniqueId)
                .putJsonObject("query_params", statsRequest.queryParams.build())
                .putJsonArray("data", statsRequest.payloadJson)

            networkRequest.addBody(requestPayload.build())

            val response = networkRequest.build()
            return RestResponseParser(response, sdkInstance).parseResponse()
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "$logTag syncStats() : " }
            return ErrorResponse(-100, "")
        }
    }

    /**
     * Asks the server to delete cards for one user. The body's data array holds a single object
     * that pairs a one-element unique_ids array with the request's card id set, so all of the ids
     * go out in one call.
     */
    fun deleteCards(deleteRequest: CardIdsRequest): ApiResponse {
        try {
            val uri: Uri = NetworkRequestBuilder.getBaseUriBuilder(sdkInstance)
                .appendEncodedPath("v1/cards/user/delete")
                .build()

            val networkRequest = NetworkRequestBuilder.getBaseRequestBuilder(
                uri,
                HttpMethod.POST,
                sdkInstance,
                authorizationHandler,
                deleteRequest.networkDataEncryptionKey,
                true
            )

            val jsonPayload = JsonBuilder()
                .putString("request_id", deleteRequest.requestId)
                .putJsonArray(
                    "data",
                    JSONArray()
                        .put(
                            JsonBuilder()
                                .putJsonArray("unique_ids", JSONArray().put(deleteRequest.uniqueId))
                                .putJsonArray("card_ids", JsonArrayUtils.setToJsonArray(deleteRequest.cardIds))
                                .build()
                        )
                )
                .putJsonObject("query_params", deleteRequest.queryParams.build())

            networkRequest.addBody(jsonPayload.build())

            val response = networkRequest.build()
            return RestResponseParser(response, sdkInstance).parseResponse()
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "$logTag deleteCards() : " }
            return ErrorResponse(-100, "")
        }
    }
}
