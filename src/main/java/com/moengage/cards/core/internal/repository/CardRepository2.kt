/*
 * Applies card lifecycle events to storage, the in-memory cache and analytics: showing a card,
 * delivering new cards, syncing, logging out and clearing data. The cache's shownCardIds set makes
 * each card id count as shown once, until clearData or onLogout empties it. onCardShown changes
 * show counts and first-seen time on the passed card's meta and then writes them through
 * updateCardState. trackCardDelivered reads stored cards and filters them with CardEvaluator
 * before raising events.
 */
package com.moengage.cards.core.internal.repository

import android.content.Context
import com.moengage.cards.core.internal.CardEventHelper
import com.moengage.cards.core.internal.CardsModule
import com.moengage.cards.core.model.Card
import com.moengage.core.EventProperties
import com.moengage.core.analytics.Analytics
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.DateUtils

/**
 * Each public method loads the repository and cache from CardsModule on every call. Except for
 * onCardShown, failures are logged and swallowed, so callers never see an exception.
 */
internal class CardRepository2(private val sdkInstance: SdkInstance) {

    private val tag = "CardsCore_2.1.0_CardsBL"

    /**
     * Deletes all stored card data and clears the in-memory card cache.
     */
    fun clearData(context: Context) {
        try {
            sdkInstance.logger.log {
                "$tag clearData() : "
            }
            CardsModule.getRepository(context, sdkInstance).apply {
                clearCardData()
            }
            // Emptying shownCardIds lets onCardShown count the same card ids as shown again.
            CardsModule.getCache(sdkInstance).apply {
                clickedCardIds.clear()
                impressionCardIds.clear()
                shownCardIds.clear()
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "$tag clearData() : "
            }
        }
    }

    /**
     * Counts one display per card id. Both local and total show counts go up by one, and the
     * first-seen time is set on the first display. The state is then saved and an impression event
     * is tracked. The card's meta is changed in place, so the caller's object shows the new
     * counts.
     */
    fun onCardShown(context: Context, card: Card) {
        sdkInstance.logger.log {
            "$tag onCardShown() : Card $card"
        }

        CardsModule.getCache(sdkInstance).apply {
            if (shownCardIds.contains(card.id)) {
                // Returning inside apply leaves onCardShown entirely, so a repeat display neither
                // saves state nor tracks a second impression.
                return
            }

            card.meta.campaignState.localShowCount += 1
            card.meta.campaignState.totalShowCount += 1
            // -1 marks a card never seen before, which is also the default that
            // campaignStateFromJson gives for a null object.
            if (card.meta.campaignState.firstSeen == -1L) {
                updateCardTimes(card)
            }

            shownCardIds.add(card.id)
            impressionCardIds.add(card.id)
        }
        updateCardState(context, card)
        trackCardImpression(context, card)
    }

    fun onLogout(context: Context) {
        try {
            sdkInstance.logger.log {
                "$tag onLogout() : "
            }
            CardsModule.getRepository(context, sdkInstance).apply {
                // Pending deletes and stats are synced before clearCardData runs, so the syncs
                // still work on the stored data.
                syncPendingCardDeletes()
                syncPendingStats()
                clearCardData()
            }
            CardsModule.getCache(sdkInstance).apply {
                clickedCardIds.clear()
                impressionCardIds.clear()
                shownCardIds.clear()
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "$tag onLogout() : "
            }
        }
    }

    fun syncData(context: Context) {
        try {
            sdkInstance.logger.log {
                "$tag syncData() : "
            }
            CardsModule.getRepository(context, sdkInstance).apply {
                syncPendingCardDeletes()
                syncPendingStats()
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "$tag syncData() : "
            }
        }
    }

    fun trackCardDelivered(context: Context) {
        try {
            sdkInstance.logger.log {
                "$tag trackCardDelivered() : "
            }
            CardsModule.getRepository(context, sdkInstance).apply {
                val cardMetaList = getAllCards()
                if (cardMetaList.isEmpty()) {
                    // This return leaves trackCardDelivered as a whole, skipping the parser and
                    // evaluator when nothing is stored.
                    return
                }

                val cards = CardParser(sdkInstance.logger).parseCardMetaList(cardMetaList)
                val evaluator = CardEvaluator(sdkInstance.logger)
                // This value is in milliseconds, which canShowCard divides by 1000 to compare with
                // a deletion time in seconds.
                val currentTime = DateUtils.currentMillis()
                for (card in cards) {
                    // Only cards flagged new that also pass canShowCard fire MOE_CARD_DELIVERED.
                    // All other cards are skipped.
                    if (!card.isNewCard || !evaluator.canShowCard(card, currentTime)) {
                        continue
                    }
                    val eventProperties = EventProperties()
                    CardEventHelper.addCardMetaProperties(
                        card.metaData,
                        card.category, eventProperties
                    )
                    // The properties are built before being handed to trackEvent, the same order
                    // trackCardImpression uses.
                    eventProperties.build()
                    Analytics.trackEvent(
                        context,
                        "MOE_CARD_DELIVERED",
                        eventProperties,
                        sdkInstance.instanceMeta.instanceId
                    )
                    // Clearing the new flag in storage keeps a later call from firing
                    // MOE_CARD_DELIVERED again for this card.
                    updateNewCardState(card.cardId, false)
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "$tag trackCardDelivered() : "
            }
        }
    }

    private fun trackCardImpression(context: Context, card: Card) {
        val imprEventProperties = EventProperties()
        CardEventHelper.addCardProperties(card, imprEventProperties)
        imprEventProperties.build()
        Analytics.trackEvent(
            context,
            "MOE_CARD_IMPRESSION",
            imprEventProperties,
            sdkInstance.instanceMeta.instanceId
        )
    }

    /**
     * Writes the card's current campaign state, new flag and updated time to storage under the
     * card's id.
     */
    fun updateCardState(context: Context, card: Card) {
        try {
            sdkInstance.logger.log {
                "$tag updateCardState() : $card"
            }
            CardsModule.getRepository(context, sdkInstance).apply {
                updateCampaignState(
                    cardId = card.id,
                    campaignState = card.meta.campaignState,
                    isNewCard = card.meta.isNewCard,
                    updatedTime = card.meta.updatedTime
                )
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "$tag updateCardState() : "
            }
        }
    }

    private fun updateCardTimes(card: Card) {
        // Times here are in seconds. firstSeen 1000 with an expiry duration of 500 gives a
        // deletionTime of 1500, which canShowCard then checks. A duration of -1 leaves
        // deletionTime as it was.
        card.meta.campaignState.firstSeen = DateUtils.currentSeconds()
        if (card.meta.expiry.duration != -1L) {
            card.meta.deletionTime = card.meta.campaignState.firstSeen + card.meta.expiry.duration
        }
    }
}
