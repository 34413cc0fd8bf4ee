package com.moengage.cards.core

import android.content.Context
import com.moengage.cards.core.internal.CardsController
import com.moengage.cards.core.internal.CardsProcessor
import com.moengage.cards.core.listener.CardListener
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.CardCategory
import com.moengage.core.internal.SdkInstanceProvider
import com.moengage.core.internal.global.TaskExecutor
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance

/***
 * Helper class for processes for Cards.
 */

object CardHelper {

    /**
     * One processor is shared by every SDK instance, so per-app state must come from the
     * sdkInstance passed in each call.
     */
    private val cardsProcessor: CardsProcessor = CardsProcessor()

    /**
     * This is used to show a card.
     */
    fun showCard(context: Context, card: Card, index: Int) {
        // Card actions go to the default instance, not one chosen by app ID; with no default
        // instance the call does nothing and reports no failure.
        val sdkInstance = SdkInstanceProvider.getDefaultInstance() ?: return
        cardsProcessor.showCard(context, sdkInstance, card, index)
    }

    /**
     * Process the card for click.
     *
     * @param card Clicked card.
     */
    fun onCardClicked(context: Context, card: Card) {
        val sdkInstance = SdkInstanceProvider.getDefaultInstance() ?: return
        cardsProcessor.onCardClicked(context, sdkInstance, card)
    }

    /**
     * Removes the given card.
     *
     * @param card The card to be removed
     */
    fun removeCard(context: Context, card: Card) {
        val sdkInstance = SdkInstanceProvider.getDefaultInstance() ?: return
        // The processor removes cards in batches, so one card is wrapped in a single-item list.
        cardsProcessor.removeCard(context, sdkInstance, listOf(card))
    }

    /**
     * To return cards.
     *
     * @param appId App ID associated with the card.
     *
     * @return list of card.
     */
    fun getCards(context: Context, appId: String): List<Card> {
        // An unknown app ID gives an empty list, the same result as an app with no cards.
        val sdkInstance = SdkInstanceProvider.getInstance(appId) ?: return emptyList()
        return cardsProcessor.getCards(context, sdkInstance)
    }

    /**
     * Returns the card category
     *
     * @param category For specific category.
     * @param appId    App ID associated with the card.
     *
     * @return Card category.
     */

    fun getCategory(context: Context, category: String, appId: String): CardCategory? {
        // Null covers both an unknown app ID and whatever the processor returns for a missing
        // category.
        val sdkInstance = SdkInstanceProvider.getInstance(appId) ?: return null
        return cardsProcessor.getCategory(context, sdkInstance, category)
    }

    fun isCardsEnabled(context: Context, sdkInstance: SdkInstance) =
            CardsController.getStatus(context, sdkInstance).isEnabled

    /**
     * Returns whether cards are enabled for the application or not.
     *
     * @param appId AppId for the card.
     *
     * @return enabled status.
     * */
    fun isCardsEnabledForApp(context: Context, appId: String): Boolean {
        // An unknown app ID reads as disabled.
        val sdkInstance = SdkInstanceProvider.getInstance(appId) ?: return false

        return isCardsEnabled(context, sdkInstance)
    }

    /**
     * To Open the inbox. This will give the callback to the handler.
     */
    fun openInbox(context: Context, appId: String, callback: CardListener) {
        val sdkInstance = SdkInstanceProvider.getInstance(appId)
        if (sdkInstance != null) {
            cardsProcessor.openInbox(context, sdkInstance, callback)
        } else {
            Logger.print(1) { "CardsCore_2.1.0_MoECardHelper onInboxOpen() : Instance not found" }
            // Unlike refreshCards, a missing instance here calls the callback at once on the
            // caller's thread rather than posting it to the main thread.
            callback.onResult(null)
        }
    }

    fun clearCards(context: Context, appId: String) {
        // An unknown app ID clears nothing and reports no failure.
        val sdkInstance = SdkInstanceProvider.getInstance(appId) ?: return
        cardsProcessor.clearCards(sdkInstance)
    }

    /**
     * Refresh the cards.
     */
    fun refreshCards(context: Context, appId: String, callback: CardListener) {

        val sdkInstance = SdkInstanceProvider.getInstance(appId)
        if (sdkInstance != null) {
            cardsProcessor.refreshCards(context, sdkInstance, callback)
        } else {
            Logger.print(1) { "CardsCore_2.1.0_MoECardHelper onRefresh() : Instance not found" }
            // Deliver the empty result on the main thread.
            TaskExecutor.getMainHandler().post { callback.onResult(null) }
        }
    }
}
