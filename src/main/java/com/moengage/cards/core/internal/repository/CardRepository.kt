package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.internal.k
import com.moengage.cards.core.internal.model.SyncData
import com.moengage.core.internal.model.B
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.z
import com.moengage.core.internal.utils.o
import org.json.JSONArray
import org.json.JSONObject

internal class CardRepository(
    private val remoteRepository: com.moengage.cards.core.internal.repository.remote.b,
    private val localRepository: com.moengage.cards.core.internal.repository.local.b,
    private val sdkInstance: B
) : com.moengage.cards.core.internal.repository.remote.b by remoteRepository,
    com.moengage.cards.core.internal.repository.local.b by localRepository {

    private val tag = "CardsCore_2.1.0_CardRepository"

    /**
     * Returns the first showable pinned card for the given category.
     *
     * - For the "All" category, the pinned cards of every category are checked.
     * - Returns null when there is no showable pinned card or on failure.
     */
    fun getPinnedCardForCategory(category: String): com.moengage.cards.core.internal.model.b? {
        try {
            val pinnedCards = if (category == "All") {
                localRepository.p()
            } else {
                localRepository.s(category)
            }
            if (pinnedCards.isEmpty()) return null
            val uniqueCards = com.moengage.cards.core.internal.repository.b(sdkInstance.d).e(pinnedCards)
            // Taken once, so every pinned card is checked against the same instant.
            val currentTime = o.b()
            val evaluator = com.moengage.cards.core.internal.repository.e(sdkInstance.d)
            // Only the first showable card in the order returned by e() is kept.
            return uniqueCards.firstOrNull { evaluator.b(it, currentTime) }
        } catch (e: Exception) {
            sdkInstance.d.g(1, e) {
                "$tag getPinnedCardForCategory() : "
            }
        }
        return null
    }

    /**
     * Check if the module is enabled.
     */
    fun isModuleEnabled(): Boolean {
        // Short-circuits at the first false check; the result is logged either way.
        return (b() && sdkInstance.c().l() && sdkInstance.c().g().a() && a()).also {
            sdkInstance.d.g {
                "$tag isModuleEnabled() : isEnabled? $it"
            }
        }
    }

    /**
     * Returns the showable cards for the given [category], the pinned card first.
     *
     * - For the "All" category, the cards of every category are returned.
     */
    fun cardsByCategory(category: String): List<com.moengage.cards.core.internal.model.b> {
        try {
            sdkInstance.d.g {
                "$tag cardsByCategory() : Fetching for category: $category"
            }
            // A disabled module, like any exception below, yields an empty list rather than an
            // error.
            if (!isModuleEnabled()) {
                return emptyList()
            }
            val cardModels = mutableListOf<com.moengage.cards.core.internal.model.b>()

            // 고정된 카드를 추가합니다 (있는 경우).
            val pinnedCard = getPinnedCardForCategory(category)
            if (pinnedCard != null) {
                cardModels.add(pinnedCard)
            }

            // 고정된 카드를 제외한 나머지 카드를 fetch 합니다.
            val cardEntities = if (category == "All") {
                localRepository.H()
            } else {
                localRepository.e(category)
            }
            sdkInstance.d.g {
                "$tag cardsByCategory() : Cards for category $cardEntities"
            }

            // Keeps the pinned card from being listed twice. With no pinned card the comparison is
            // against null, so no card with an id is dropped.
            val filteredNicks = cardEntities.filter { it.c() != pinnedCard?.c() }
            sdkInstance.d.g {
                "$tag cardsByCategory() : Filtered Cards: $filteredNicks"
            }

            val remainingCards = com.moengage.cards.core.internal.repository.b(sdkInstance.d).e(filteredNicks).let {
                com.moengage.cards.core.internal.repository.e(sdkInstance.d).d(it, o.b())
            }
            cardModels.addAll(remainingCards)
            return cardModels
        } catch (e: Exception) {
            sdkInstance.d.g(1, e) {
                "$tag cardsByCategory() : "
            }
            return emptyList()
        }
    }

    fun P() {
        val cardIds = k.a(sdkInstance).b()
        x(cardIds)
        // The queue is cleared before syncDeletedCards runs, which sends the ids returned by r()
        // instead.
        k.a(sdkInstance).b().clear()
        syncDeletedCards()
    }

    @Throws(com.moengage.core.exceptions.a::class)
    fun O() {
        val cardIds = k.a(sdkInstance).a()
        if (cardIds.isNotEmpty()) {
            y(cardIds)
        }
        // The queue is cleared even when it was empty and y was skipped.
        k.a(sdkInstance).a().clear()
        syncCardStats()
    }

    /**
     * Merges the synced cards into the local card data.
     *
     * Cards that already exist locally are merged with the synced payload, the others are
     * added as new cards; both are then saved.
     */
    private fun Q(
        cardMap: MutableMap<String, com.moengage.cards.core.internal.model.a>,
        cardList: List<com.moengage.cards.core.internal.model.c>,
        requestMeta: com.moengage.cards.core.internal.model.network.c
    ) {
        val parser = com.moengage.cards.core.internal.repository.b(sdkInstance.d)
        // No local cards found: Save all synced cards as new.
        if (cardMap.isEmpty()) {
            f(
                parser.g(cardList, requestMeta.uniqueId),
                emptyList()
            )
            return
        }

        // Process synced cards to merge with existing ones
        val newCards = mutableListOf<com.moengage.cards.core.internal.model.a>()
        val updatedCards = mutableListOf<com.moengage.cards.core.internal.model.a>()

        cardList.forEach { syncCard ->
            val existingCard = cardMap[syncCard.b()]
            if (existingCard != null) { // merge
                // Merge payload into existing card
                val mergedCard = parser.r(syncCard, existingCard, requestMeta.uniqueId)
                // The id is removed once merged, so if the same id appears again in cardList, that
                // later entry goes through the new-card path.
                cardMap.remove(syncCard.b())
                updatedCards.add(mergedCard)
            } else { // new
                // Create a new card entity
                val newCard = parser.f(syncCard, requestMeta.uniqueId)
                // Cards that parser.f cannot build are skipped rather than saved.
                if (newCard != null) newCards.add(newCard)
            }
        }

        // Process new cards
        newCards.forEach { card ->
            k.a(sdkInstance).a().add(card.c()) // Queue for the stats sync
        }

        // Save the new and updated records
        f(newCards, updatedCards)
    }

    @Throws(com.moengage.core.exceptions.a::class)
    private fun syncCardStats() {
        sdkInstance.d.g {
            "$tag syncCardStats() : Will sync stats now"
        }
        if (!isModuleEnabled()) return
        val statsIds = C()
        sdkInstance.d.g {
            "$tag syncCardStats() : Will sync stats for ids: $statsIds"
        }
        if (statsIds.isEmpty()) return
        val cards = JSONArray()
        for (id in statsIds) {
            // Ids with no stored card are skipped; if none remain, no request is sent.
            val card = k(id) ?: continue
            val payload = R(card)
            cards.put(payload)
        }
        if (cards.length() == 0) {
            sdkInstance.d.g {
                "$tag syncCardStats() : Not stats to sync"
            }
            return
        }
        val cardStatsRequest = com.moengage.cards.core.internal.model.network.b(
            d(),
            com.moengage.core.internal.utils.c.H(),
            cards
        )
        val response = remoteRepository.j(cardStatsRequest)
        if (response is ResultSuccess<*>) {
            // Stats are cleared and the sync time stored only on success, so a failed request
            // leaves them for the next attempt.
            B()
            G(o.c())
        }
    }

    /**
     * Builds the stats JSON of a card: its id and, where set, the show count, the click state,
     * the first delivery time and the first seen time.
     */
    private fun R(cardEntity: com.moengage.cards.core.internal.model.a): JSONObject {
        return com.moengage.core.internal.utils.g().apply {
            g("card_id", cardEntity.c())
            // Zero counts and times, and a click state that is not exactly true, are left out of
            // the payload.
            if (cardEntity.b().c() > 0) f("show_count", cardEntity.b().c())
            if (cardEntity.b().e() == true) {
                b("is_clicked", true)
            }
            if (cardEntity.b().a() > 0) {
                f("first_delivered", cardEntity.b().a())
            }
            if (cardEntity.b().b() > 0) {
                f("first_seen", cardEntity.b().b())
            }
        }.a()
    }

    /**
     * Syncs the cards with the server.
     *
     * - It will check if the module is enabled or not.
     * - It will skip the sync if the sync interval for [syncType] has not elapsed.
     * - Fetch the cards from the server and merge them with the local data.
     *
     * Returns true when the sync deleted cards or received cards.
     */
    @Throws(com.moengage.core.exceptions.a::class, com.moengage.core.internal.exception.b::class)
    fun syncCards(syncType: com.moengage.cards.core.model.enums.c): Boolean {
        // Locks on the class object, so syncs from every CardRepository instance run one at a
        // time, not just calls on this one.
        synchronized(CardRepository::class.java) {
            var isDeleted = false
            if (!isModuleEnabled()) {
                throw com.moengage.core.internal.exception.b("Account/SDK disabled.")
            }

            sdkInstance.d.g {
                "$tag syncCards() : Will try to sync cards, type: $syncType"
            }

            val currentTime = o.c()
            sdkInstance.d.g {
                "$tag syncCards() : Last Sync Time: ${u()}"
            }

            sdkInstance.d.g {
                "$tag syncCards() : Sync Interval: ${l()}"
            }

            // Check if the sync interval is elapsed
            val syncAllowed = com.moengage.cards.core.internal.repository.e(sdkInstance.d).e(
                k.a(sdkInstance).c(),
                V(syncType, l()),
                u(), currentTime
            )

            if (syncAllowed) {
                sdkInstance.d.g {
                    "$tag syncCards() : Syncing Cards."
                }
                val requestMeta = com.moengage.cards.core.internal.model.network.c(
                    localRepository.d(),
                    com.moengage.core.internal.utils.c.H(),
                    u(),
                    localRepository.o()
                )
                val response = remoteRepository.t(requestMeta)
                // If the sync failed, return false
                if (response is z) {
                    return false
                }

                // Any response other than z is taken as a ResultSuccess carrying SyncData.
                val syncData = (response as ResultSuccess<*>).a() as SyncData
                // Store the sync time
                A(currentTime)

                // Update the sync interval
                syncData.e()?.let {
                    g(it)
                }

                E(syncData.d())

                // Delete Cards those are deleted from the Server
                if (syncData.c().isNotEmpty()) {
                    syncData.c().forEach { n(it) }
                    isDeleted = true
                }

                // Save the card categories
                z(syncData.b())

                // Clean up the cards synced before this sync
                L(currentTime)

                // Get the local cards by id
                val cardMap = localRepository.m().toMutableMap()
                // No cards to save: return whether any card was deleted
                if (syncData.a().isEmpty()) {
                    return isDeleted
                }
                // Update the cards in DB
                Q(cardMap, syncData.a(), requestMeta)
                // Returns true whenever cards were received, even if none were deleted.
                return true
            }

            sdkInstance.d.g {
                "$tag syncCards() : Sync not required."
            }
        }
        return false
    }

    private fun V(
        syncType: com.moengage.cards.core.model.enums.c,
        syncInterval: com.moengage.cards.core.internal.model.f
    ): Long {
        // Exhaustive over the enum, so a new sync type will not compile until it is given an
        // interval here.
        return when (syncType) {
            com.moengage.cards.core.model.enums.c.APP_OPEN -> syncInterval.b()

            com.moengage.cards.core.model.enums.c.INBOX_OPEN -> syncInterval.a()

            com.moengage.cards.core.model.enums.c.PULL_TO_REFRESH -> syncInterval.c()
        }
    }

    private fun L(currentTime: Long) {
        val cardIds = F(currentTime)
        // Queue the ids for the deleted cards sync
        if (cardIds.isNotEmpty()) {
            // Ids from F are queued so their deletion can be reported to the server by P.
            k.a(sdkInstance).b().addAll(cardIds)
        }

        w(currentTime)
    }

    // Sends the queued card deletions to the server
    private fun syncDeletedCards() {
        try {
            sdkInstance.d.g {
                "$tag syncDeletedCards() : Will sync deleted cards."
            }
            if (!isModuleEnabled()) return

            val cardIds = r()
            if (cardIds.isEmpty()) {
                sdkInstance.d.g {
                    "$tag syncDeletedCards() : No cards to delete."
                }
                return
            }

            sdkInstance.d.g {
                "$tag syncDeletedCards() : Deleting cards: $cardIds"
            }
            val request = com.moengage.cards.core.internal.model.network.a(
                d(),
                cardIds, com.moengage.core.internal.utils.c.H()
            )
            val response = remoteRepository.h(request)
            if (response is ResultSuccess<*>) {
                // The pending deletions are cleared only after a successful response, so a failed
                // request keeps them for a retry.
                v()
            }
        } catch (e: Exception) {
            // Errors are logged, not thrown, so P does not fail because of this step.
            sdkInstance.d.g(1, e) {
                "$tag syncDeletedCards() : "
            }
        }
    }
}
