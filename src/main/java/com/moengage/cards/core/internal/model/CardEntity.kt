/*
 * Holds one card as a row: the raw campaign JSON, fields pulled out of it, and the merged campaign
 * state. CardParser creates it from a payload with id -1 and rebuilds it on merge, keeping the
 * saved id, isNewCard and isDeleted.
 */
package com.moengage.cards.core.internal.model

import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.VisibilityStatus
import org.json.JSONObject

internal class CardEntity(
    val id: Long,
    val cardId: String,
    val visibilityStatus: VisibilityStatus,
    val category: String,
    val lastUpdatedTime: Long,
    val campaignPayload: JSONObject,
    val isPinned: Boolean,
    val campaignState: CampaignState,
    val deletionTime: Long,
    val isNewCard: Boolean,
    val isDeleted: Boolean,
    val priority: Int
) {
    override fun toString(): String {
        return "CardEntity(id=$id, cardId='$cardId', visibilityStatus=$visibilityStatus, category='$category', " +
                "lastUpdatedTime=$lastUpdatedTime, campaignPayload=$campaignPayload, isPinned=$isPinned, " +
                "campaignState=$campaignState, deletionTime=$deletionTime, isNewCard=$isNewCard, isDeleted=$isDeleted, " +
                "priority=$priority)"
    }
}
