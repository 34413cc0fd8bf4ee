/*
 * Keeps one CardDataCache, one CardImageCache and one CardRepository for each app id, and creates
 * each lazily on first request. All three getters follow the same pattern. They look up the entry
 * under a lock, and on a miss they take the lock again, look again, create the entry if it is
 * still absent and store it. They all lock on the same class object, so creating one kind of
 * object blocks lookups of the others.
 */
package com.moengage.cards.ui.internal

import android.content.Context
import com.moengage.cards.ui.internal.repository.CardDataCache
import com.moengage.cards.ui.internal.repository.CardRepository
import com.moengage.cards.ui.internal.repository.local.LocalCardDataSourceImpl
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.ContextUtils

internal object CardRepositoryProvider {
    /**
     * All three maps are keyed by sdkInstance.instanceMeta.appId and are only read or written
     * inside synchronized blocks.
     */
    private val cardRepositories = mutableMapOf<String, CardRepository>()

    private val cardDataCaches = mutableMapOf<String, CardDataCache>()

    private val imageCaches: MutableMap<String, CardImageCache> = mutableMapOf()

    fun getCardCache(sdkInstance: SdkInstance): CardDataCache {
        // Both lookups take the lock. The second one ensures only one cache is created per app id.
        var cardDataCache = synchronized(this::class.java) { cardDataCaches[sdkInstance.instanceMeta.appId] }
        if (cardDataCache == null) {
            synchronized(this::class.java) {
                cardDataCache = cardDataCaches[sdkInstance.instanceMeta.appId]
                if (cardDataCache == null) {
                    cardDataCache = CardDataCache()
                }
                // The entry is written back even when the second lookup found it, which leaves the
                // existing instance in place.
                cardDataCaches[sdkInstance.instanceMeta.appId] = cardDataCache!!
            }
        }
        return cardDataCache!!
    }

    fun getImageCache(context: Context, sdkInstance: SdkInstance): CardImageCache {
        var cache = synchronized(this::class.java) { imageCaches[sdkInstance.instanceMeta.appId] }
        if (cache == null) {
            synchronized(this::class.java) {
                cache = imageCaches[sdkInstance.instanceMeta.appId]
                if (cache == null) {
                    // The image cache is built from ContextUtils.getAppContext(context) rather
                    // than the caller's context.
                    cache = CardImageCache(ContextUtils.getAppContext(context), sdkInstance)
                }
                imageCaches[sdkInstance.instanceMeta.appId] = cache!!
            }
        }
        return cache!!
    }

    fun getCardRepository(context: Context, sdkInstance: SdkInstance): CardRepository {
        // CardRepositoryProvider::class.java is the same lock object as this::class.java above.
        var cardRepository = synchronized(CardRepositoryProvider::class.java) { cardRepositories[sdkInstance.instanceMeta.appId] }
        if (cardRepository == null) {
            synchronized(CardRepositoryProvider::class.java) {
                cardRepository = cardRepositories[sdkInstance.instanceMeta.appId]
                if (cardRepository == null) {
                    // Each repository wraps a local data source made for the same app id's
                    // SdkInstance.
                    cardRepository = CardRepository(
                        LocalCardDataSourceImpl(
                            ContextUtils.getAppContext(context),
                            sdkInstance
                        ),
                        sdkInstance
                    )
                }
                cardRepositories[sdkInstance.instanceMeta.appId] = cardRepository!!
            }
        }
        return cardRepository!!
    }
}
