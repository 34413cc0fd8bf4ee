/*
 * Pairs a card's full JSON with its parsed id, user activity and display controls.
 */
package com.moengage.cards.core.internal.model

import com.moengage.cards.core.model.DisplayControl
import org.json.JSONObject

internal class CardPayload(
    val cardId: String,
    val globalCampaignState: GlobalCampaignState,
    val displayControl: DisplayControl,
    val campaignPayload: JSONObject
)
