/*
 * Forwards successful sync results to the card update listener registered for that app id. Only
 * one listener is kept per app id.
 */
package com.moengage.cards.ui.internal

import com.moengage.cards.core.listener.CardSyncListener
import com.moengage.cards.core.model.SyncResult
import com.moengage.cards.core.model.enums.CardEventType
import com.moengage.cards.ui.internal.listener.CardUpdateListener
import com.moengage.core.internal.logger.Logger

internal object CardUpdateHandler {
    private val listenersByAppId = mutableMapOf<String, CardUpdateListener>()

    /**
     * Hands this object to the cards core so it learns when a sync finishes.
     */
    val syncListener = CardSyncListener(::handleSyncComplete)

    private fun handleSyncComplete(result: SyncResult?) {
        if (result == null) return
        Logger.print { "CardsUI_2.2.0_NewUpdateHandler onSyncComplete() : $result" }
        // Failed syncs, and syncs for events other than opening the inbox, are only logged.
        if (result.isSuccess && (result.eventType == CardEventType.INBOX_OPEN)) {
            listenersByAppId[result.instanceMeta.appId]?.onCardsUpdated()
        }
    }

    /**
     * A second registration for the same app id replaces the first listener.
     */
    fun registerListener(appId: String, listener: CardUpdateListener) {
        listenersByAppId[appId] = listener
    }

    fun unregisterListener(appId: String) {
        listenersByAppId.remove(appId)
    }
}
