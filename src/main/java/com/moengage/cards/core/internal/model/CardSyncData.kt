/*
 * Groups one sync's categories, optional interval, deleted campaign ids, cards and delta flag.
 */
package com.moengage.cards.core.internal.model

import com.moengage.cards.core.model.Card
import org.json.JSONArray

internal class CardSyncData(
    val categoriesList: JSONArray,
    val syncState: SyncInterval?,
    val deletedCampaigns: Set<String>,
    val cardList: List<Card>,
    val isDeltaSync: Boolean
)
