/*
 * Carries a card entity's fields, with display controls and meta data parsed again from its
 * campaign JSON. CardParser builds it from a CardEntity and turns it into a public Card once the
 * template parses. updatedTime is the entity's lastUpdatedTime.
 */
package com.moengage.cards.core.internal.model

import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.DisplayControl
import org.json.JSONObject

internal class CardMeta(
    val id: Long,
    val cardId: String,
    val category: String,
    val isPinned: Boolean,
    val campaignState: CampaignState,
    val deletionTime: Long,
    val displayControl: DisplayControl,
    val metaData: Map<String, Any>,
    val isNewCard: Boolean,
    val updatedTime: Long,
    val campaignPayload: JSONObject
) {
    override fun toString(): String {
        return "CardMeta(id=$id, cardId='$cardId', category='$category', isPinned=$isPinned, " +
                "campaignState=$campaignState, deletionTime=$deletionTime, displayControl=$displayControl, " +
                "metaData=$metaData, isNewCard=$isNewCard, updatedTime=$updatedTime, " +
                "campaignPayload=$campaignPayload)"
    }
}
