/*
 * Turns ApiResponse objects from the card endpoints into ApiResult values. An ErrorResponse always
 * becomes FailureResult. For a card sync, a success body is parsed into CardSyncData. For stats
 * and delete, success carries only true, and the response body is never read.
 */
package com.moengage.cards.core.internal.repository.remote

import com.moengage.cards.core.internal.model.CardSyncData
import com.moengage.cards.core.internal.repository.CardParser
import com.moengage.cards.core.internal.repository.syncIntervalFromJson
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.ApiResult
import com.moengage.core.internal.model.FailureResult
import com.moengage.core.internal.model.SuccessResult
import com.moengage.core.internal.rest.ApiResponse
import com.moengage.core.internal.rest.ErrorResponse
import com.moengage.core.internal.rest.SuccessResponse
import com.moengage.core.internal.utils.JsonArrayUtils
import org.json.JSONObject

internal class ResponseParser(
    private val logger: Logger
) {

    private val logTag = "CardsCore_2.1.0_ResponseParser"

    /**
     * Reads the top-level data object. The keys card_categories, sync_intervals, deleted_card_ids
     * and cards are required, and a missing or mistyped one throws, which the catch turns into
     * FailureResult. show_all_tab is optional and defaults to false when absent.
     */
    fun parseSyncResponse(response: ApiResponse): ApiResult {
        return try {
            when (response) {
                is ErrorResponse -> {
                    FailureResult()
                }

                is SuccessResponse -> {
                    val dataObj = JSONObject(response.data).getJSONObject("data")
                    val syncData = CardSyncData(
                        categoryArray = dataObj.getJSONArray("card_categories"),
                        syncInterval = syncIntervalFromJson(dataObj.getJSONObject("sync_intervals")),
                        deletedCampaigns = JsonArrayUtils.jsonArrayToStringSet(dataObj.getJSONArray("deleted_card_ids")),
                        cardPayloadList = CardParser(logger).parseCardPayloadList(dataObj.getJSONArray("cards")),
                        showAllTab = dataObj.optBoolean("show_all_tab", false),
                    )

                    SuccessResult(syncData)
                }
            }
        } catch (exception: Exception) {
            logger.log(1, exception) { "$logTag parseSyncResponse() : " }
            FailureResult()
        }
    }

    /**
     * Any SuccessResponse counts as success whatever its body holds, so a reply with unexpected
     * content still gives SuccessResult(true).
     */
    fun parseStatsResponse(response: ApiResponse): ApiResult {
        return when (response) {
            is ErrorResponse -> FailureResult()
            is SuccessResponse -> SuccessResult(true)
        }
    }

    /**
     * Uses the same mapping as parseStatsResponse. Only the response type decides the result.
     */
    fun parseDeleteResponse(response: ApiResponse): ApiResult {
        return when (response) {
            is ErrorResponse -> FailureResult()
            is SuccessResponse -> SuccessResult(true)
        }
    }
}
