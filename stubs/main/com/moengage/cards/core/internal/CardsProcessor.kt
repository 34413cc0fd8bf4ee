// Stand-in for MoEngage's cards logic: it syncs an instance's cards (on a background thread, the
// result posted to the main thread), keeps them, lists them by category (pinned first, then newest)
// and records shows (once a session), clicks and removals. Clicked and removed cards stay so across syncs.
package com.moengage.cards.core.internal

import android.content.Context
import com.moengage.cards.core.listener.CardListener
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.CardCategory
import com.moengage.cards.core.model.SyncResult
import com.moengage.cards.core.model.enums.CardEventType
import com.moengage.core.internal.global.TaskExecutor
import com.moengage.core.internal.model.SdkInstance

class CardsProcessor {
    private class Kept {
        val cards = LinkedHashMap<String, Card>()
        val clicked = HashSet<String>()
        val removed = HashSet<String>()
        val shown = HashSet<String>()
    }

    private val kept = HashMap<String, Kept>()

    private fun of(sdkInstance: SdkInstance) = kept.getOrPut(sdkInstance.instanceMeta.appId) { Kept() }

    @Synchronized
    private fun sync(sdkInstance: SdkInstance): Boolean {
        val state = of(sdkInstance)
        // MoEngage fetches cards campaigns from its server, but this stub's sync takes only what
        // CardsController.publish left for the app id. With nothing published, every kept card is
        // dropped, and the sync reports a change only if some cards were kept before (for example,
        // two kept cards against none fresh gives true).
        val fresh = CardsController.published(sdkInstance.instanceMeta.appId).filter { it.cardId !in state.removed }
        val changed = fresh.map { it.cardId } != state.cards.keys.toList()
        state.cards.clear()
        for (card in fresh) {
            if (card.cardId in state.clicked) card.meta.properties.isClickable = true
            state.cards[card.cardId] = card
        }
        return changed
    }

    private fun syncAndTell(sdkInstance: SdkInstance, event: CardEventType, callback: CardListener) {
        TaskExecutor.getExecutor().execute {
            val result = try {
                SyncResult(true, event, sdkInstance.instanceMeta, sync(sdkInstance))
            } catch (e: Exception) {
                sdkInstance.logger.log(1, e) { "CardsProcessor sync() : " }
                SyncResult(false, event, sdkInstance.instanceMeta, false)
            }
            TaskExecutor.getMainHandler().post { callback.onResult(result) }
        }
    }

    fun openInbox(context: Context, sdkInstance: SdkInstance, callback: CardListener) =
        syncAndTell(sdkInstance, CardEventType.INBOX_OPEN, callback)

    fun refreshCards(context: Context, sdkInstance: SdkInstance, callback: CardListener) =
        syncAndTell(sdkInstance, CardEventType.PULL_TO_REFRESH, callback)

    @Synchronized
    fun getCards(context: Context, sdkInstance: SdkInstance): List<Card> = ordered(of(sdkInstance).cards.values)

    @Synchronized
    fun getCategory(context: Context, sdkInstance: SdkInstance, category: String): CardCategory {
        val all = of(sdkInstance).cards.values
        return CardCategory(category, ordered(if (category == "All") all else all.filter { it.category == category }))
    }

    @Synchronized
    fun showCard(context: Context, sdkInstance: SdkInstance, card: Card, index: Int) {
        if (of(sdkInstance).shown.add(card.cardId)) card.meta.showCount += 1
    }

    @Synchronized
    fun onCardClicked(context: Context, sdkInstance: SdkInstance, card: Card) {
        of(sdkInstance).clicked.add(card.cardId)
        card.meta.properties.isClickable = true
    }

    @Synchronized
    fun removeCard(context: Context, sdkInstance: SdkInstance, cards: List<Card>) {
        val state = of(sdkInstance)
        for (card in cards) {
            state.removed.add(card.cardId)
            state.cards.remove(card.cardId)
        }
    }

    /** Ends a cards session: a card shown again counts as shown again. */
    @Synchronized
    fun clearCards(sdkInstance: SdkInstance) {
        of(sdkInstance).shown.clear()
    }

    private fun ordered(cards: Collection<Card>) =
        cards.sortedWith(compareByDescending<Card> { it.meta.isPinned }.thenByDescending { it.meta.timestamp })
}
