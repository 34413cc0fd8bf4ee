/*
 * Converts SyncInterval and CampaignState to and from JSON with matching keys, and supplies a
 * default SyncInterval. Parsing a SyncInterval fails softly to null. Parsing a CampaignState
 * substitutes defaults for a null object but throws on missing keys.
 */
package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.internal.model.SyncInterval
import com.moengage.cards.core.model.CampaignState
import com.moengage.core.internal.logger.Logger
import org.json.JSONObject

/**
 * Parse SyncInterval from JSON format.
 * @param syncJson Json representation of the SyncInterval.
 */
internal fun syncIntervalFromJson(syncJson: JSONObject): SyncInterval? {
    // All four keys are required; a missing or non-numeric value makes getLong throw and the
    // function return null.
    return try {
        SyncInterval(
            appOpen = syncJson.getLong("app_open"),
            appInbox = syncJson.getLong("app_inbox"),
            pullToRefresh = syncJson.getLong("pull_to_refresh"),
            userActivity = syncJson.getLong("user_activity")
        )
    } catch (ex: Exception) {
        Logger.print(1, ex) {
            "CardsCore_2.1.0_ParsingUtils syncIntervalFromJson() : "
        }
        null
    }
}

/**
 * Convert the SyncInterval to JSON equivalent.
 */
internal fun toJson(syncInterval: SyncInterval): JSONObject {
    return JSONObject().put("app_open", syncInterval.appOpen)
        .put("app_inbox", syncInterval.appInbox)
        .put("pull_to_refresh", syncInterval.pullToRefresh)
        .put("user_activity", syncInterval.userActivity)
}

internal fun defaultSyncInterval(): SyncInterval {
    // Gives 2700 for appOpen, 300 for appInbox, 5 for pullToRefresh and 0 for userActivity.
    return SyncInterval(
        appOpen = 45 * 60L,
        appInbox = 5 * 60L,
        pullToRefresh = 5L,
        userActivity = 0L
    )
}

internal fun toJson(campaignState: CampaignState): JSONObject {
    return JSONObject().put("localShowCount", campaignState.localShowCount)
        .put("isClicked", campaignState.isClicked)
        .put("firstReceived", campaignState.firstReceived)
        .put("firstSeen", campaignState.firstSeen)
        .put("totalShowCount", campaignState.totalShowCount)
}

internal fun campaignStateFromJson(json: JSONObject?): CampaignState {
    // A null object yields zero counts, not clicked, and -1 for firstReceived and firstSeen, the
    // never-seen marker that onCardShown checks.
    json ?: return CampaignState(0L, false, -1L, -1L, 0L)

    // Arguments are positional in the order localShowCount, isClicked, firstReceived, firstSeen,
    // totalShowCount. There is no catch, so a missing key throws to the caller.
    return CampaignState(
        json.getLong("localShowCount"),
        json.getBoolean("isClicked"),
        json.getLong("firstReceived"),
        json.getLong("firstSeen"),
        json.getLong("totalShowCount")
    )
}
