/*
 * Remote card data source that forwards each call to ApiManager and passes the raw ApiResponse to
 * ResponseParser, which turns it into an ApiResult. Beyond its two collaborators, it keeps no
 * state between calls.
 */
package com.moengage.cards.core.internal.repository.remote

import com.moengage.cards.core.internal.model.network.CardIdListRequest
import com.moengage.cards.core.internal.model.network.CardIdsRequest
import com.moengage.cards.core.internal.model.network.CardPayloadRequest
import com.moengage.core.internal.model.ApiResult
import com.moengage.core.internal.model.SdkInstance

internal class RemoteCardsDataSource(
    private val apiManager: ApiManager,
    private val sdkInstance: SdkInstance,
) : CardsDataSource {

    /**
     * One parser, built with the SDK logger, serves all three calls. It holds no per-request
     * state.
     */
    private val responseParser = ResponseParser(sdkInstance.logger)

    override fun syncCards(syncRequest: CardIdListRequest): ApiResult {
        val response = apiManager.syncCards(syncRequest)
        return responseParser.parseSyncResponse(response)
    }

    override fun syncStats(statsRequest: CardPayloadRequest): ApiResult {
        val response = apiManager.syncStats(statsRequest)
        return responseParser.parseStatsResponse(response)
    }

    override fun deleteCards(deleteRequest: CardIdsRequest): ApiResult {
        val response = apiManager.deleteCards(deleteRequest)
        return responseParser.parseDeleteResponse(response)
    }
}
