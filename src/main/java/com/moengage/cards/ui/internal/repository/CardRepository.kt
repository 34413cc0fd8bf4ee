/*
 * Serves the cards UI as a LocalCardDataSource by forwarding both calls to the injected local
 * source.
 */
package com.moengage.cards.ui.internal.repository

import com.moengage.cards.core.model.CardCategory
import com.moengage.cards.ui.internal.repository.local.LocalCardDataSource
import com.moengage.core.internal.model.SdkInstance

class CardRepository(
    private val localRepository: LocalCardDataSource,
    private val sdkInstance: SdkInstance
) : LocalCardDataSource {
    // Delegates to the local data source.
    override fun getCardsLiveData() = localRepository.getCardsLiveData()

    /**
     * The lookup passes through unchanged, so a null from the local source reaches the caller as
     * is.
     */
    override fun getCardCategory(category: String): CardCategory? {
        return localRepository.getCardCategory(category)
    }
}
