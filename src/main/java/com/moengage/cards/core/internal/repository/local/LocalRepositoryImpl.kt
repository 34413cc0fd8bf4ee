/*
 * Keeps the cards module's local state in two places. Card rows live in the CARDS table. Sync
 * bookkeeping lives in key-value preferences: sync times, interval, categories, shown and deleted
 * id sets, and the all-tab flag. Both are reached through this SDK instance's database manager.
 * Reads close their cursor in finally and turn errors into an empty or null result after logging.
 * The Int-returning writes give the affected row count, or -1 on error. Deletion happens in two
 * steps: deleteCard only flags a row, while removeExpiredCards and clearData actually remove rows.
 */
package com.moengage.cards.core.internal.repository.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.moengage.cards.core.internal.model.CardEntity
import com.moengage.cards.core.internal.model.SyncInterval
import com.moengage.cards.core.internal.repository.defaultSyncInterval
import com.moengage.cards.core.internal.repository.syncIntervalFromJson
import com.moengage.cards.core.internal.repository.syncIntervalToJson
import com.moengage.cards.core.model.CampaignState
import com.moengage.core.exceptions.RequestBuildException
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.model.database.WhereClause
import com.moengage.core.internal.model.network.NetworkResponse
import com.moengage.core.internal.storage.database.contract.CardTableContract
import com.moengage.core.internal.utils.NetworkRequestBuilder
import org.json.JSONArray
import org.json.JSONObject

internal class LocalRepositoryImpl(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : LocalRepository {
    private val tag = "CardsCore_2.1.0_LocalRepositoryImpl"

    /**
     * Every method fetches the adapter or preference from this manager on each call instead of
     * holding them.
     */
    internal val databaseManager = CoreInternalHelper.getDatabase(context, sdkInstance)

    /**
     * Converts between cursor rows, CardEntity and ContentValues under this instance's
     * configuration.
     */
    private val cardMapper = CardMarshallingHelper(context, sdkInstance)

    override fun isModuleEnabled(): Boolean {
        return CoreInternalHelper.isStorageAndApiEnabled(context, sdkInstance)
    }

    /**
     * Sync counts as enabled only when the stored user details report the user as registered.
     */
    override fun isSyncEnabled(): Boolean {
        return CoreInternalHelper.getUserDetails(context, sdkInstance).isRegistered
    }

    /**
     * Returns the ids of rows not flagged deleted. No sort order is given, and any exception falls
     * through to an empty list.
     */
    override fun getCardIds(): List<String> {
        var cursor: Cursor? = null
        try {
            val query =
                QueryParams(arrayOf("card_id"), WhereClause("is_deleted = 0 ", null))
            cursor = databaseManager.getDbAdapter().query("CARDS", query)
            return cardMapper.readIds(cursor)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag getCardIds() : " }
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    /**
     * Picks unflagged cards whose deletion_time is positive and below the given time. With
     * deletionTime 1000, a row at 900 qualifies, but rows at 0 or 1000 do not.
     */
    override fun getCardIdsEligibleForDeletion(deletionTime: Long): Set<String> {
        var cursor: Cursor? = null
        return try {
            val query =
                QueryParams(
                    arrayOf("card_id"),
                    WhereClause("is_deleted = 0  AND deletion_time < ? AND deletion_time > 0", arrayOf(deletionTime.toString()))
                )
            cursor = databaseManager.getDbAdapter().query("CARDS", query)
            cardMapper.readIds(cursor).toSet()
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag getCampaignsEligibleForDeletion() : " }
            emptySet()
        } finally {
            cursor?.close()
        }
    }

    /**
     * Only rows with SHOW status and is_deleted 0 are returned, newest last_updated_time first.
     * SHOW is written into the SQL text instead of being bound.
     */
    override fun getCards(): List<CardEntity> {
        var cursor: Cursor? = null
        try {
            val query =
                QueryParams(
                    CardTableContract.getCardsTableProjections(),
                    WhereClause("visibility_status = \"SHOW\"  AND is_deleted = 0 ", null), null, null, "last_updated_time DESC"
                )
            cursor = databaseManager.getDbAdapter().query("CARDS", query)
            return cardMapper.readCards(cursor)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag getCards() : " }
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    /**
     * Has no where clause, unlike the other list reads, so hidden and flagged-deleted cards are
     * returned as well.
     */
    override fun getAllCards(): Map<String, CardEntity> {
        var cursor: Cursor? = null
        try {
            val query = QueryParams(
                CardTableContract.getCardsTableProjections(), null, null, null, "last_updated_time DESC"
            )
            cursor = databaseManager.getDbAdapter().query("CARDS", query)
            return cardMapper.readCardMap(cursor)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag getAllCards() : " }
        } finally {
            cursor?.close()
        }
        return emptyMap()
    }

    /**
     * The pinned flag is bound as the string "1", which corresponds to the 1 that updateCardState
     * writes for a pinned card.
     */
    override fun getPinnedCards(): List<CardEntity> {
        var cursor: Cursor? = null
        try {
            val query =
                QueryParams(CardTableContract.getCardsTableProjections(),
                    WhereClause("is_pinned = ?  AND visibility_status = \"SHOW\"  AND is_deleted = 0 ", arrayOf(1.toString())), null, null, "last_updated_time DESC"
                )
            cursor = databaseManager.getDbAdapter().query("CARDS", query)
            return cardMapper.readCards(cursor)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag getPinnedCards() : " }
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    /**
     * The category is bound as an argument and must match exactly. Otherwise this uses the same
     * visibility filter and order as getCards.
     */
    override fun getCardsForCategory(category: String): List<CardEntity> {
        var cursor: Cursor? = null
        try {
            val query =
                QueryParams(
                    CardTableContract.getCardsTableProjections(),
                    WhereClause(
                        "category = ? AND visibility_status = \"SHOW\"  AND is_deleted = 0 ",
                        arrayOf(category)
                    ),
                    null, null, "last_updated_time DESC"
                )
            cursor = databaseManager.getDbAdapter().query("CARDS", query)
            return cardMapper.readCards(cursor)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag getCardsForCategory() : " }
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    /**
     * Arguments bind in placeholder order: first the pinned value, then the category.
     */
    override fun getPinnedCardsForCategory(category: String): List<CardEntity> {
        var cursor: Cursor? = null
        try {
            val query =
                QueryParams(
                    CardTableContract.getCardsTableProjections(),
                    WhereClause("is_pinned = ?  AND category = ?  AND visibility_status = \"SHOW\"  AND is_deleted = 0 "
                    , arrayOf(1.toString(), category)),
                    null, null, "last_updated_time DESC"
                )
            cursor = databaseManager.getDbAdapter().query("CARDS", query)
            return cardMapper.readCards(cursor)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag getPinnedCardsForCategory() : " }
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    /**
     * Deletes every card row, then removes each cards preference key, so later reads get their
     * defaults: time 0, no categories, the default interval, empty id sets and the all tab hidden.
     * If the delete throws, the keys are left in place.
     */
    override fun clearData() {
        try {
            databaseManager.getDbAdapter().delete("CARDS", null)

            databaseManager.getPreference().run {
                removeKey("card_last_sync_time")
                removeKey("card_categories")
                removeKey("card_sync_interval")
                removeKey("card_shown_ids")
                removeKey("card_stats_last_sync_time")
                removeKey("card_deleted_ids")
                removeKey("card_show_all_tab")
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag clearData() : " }
        }
    }

    /**
     * Returns 0 when no sync has been recorded or after clearData.
     */
    override fun getLastSyncTime(): Long {
        return databaseManager.getPreference().getLong("card_last_sync_time", 0)
    }

    override fun setLastSyncTime(lastSyncTime: Long) {
        databaseManager.getPreference().putLong("card_last_sync_time", lastSyncTime)
    }

    /**
     * Unlike the other methods here, this lets RequestBuildException reach the caller.
     */
    @Throws(RequestBuildException::class)
    override fun getSyncRequest(): NetworkResponse {
        return NetworkRequestBuilder.getBaseRequest(context, sdkInstance)
    }

    /**
     * Delete cards that have already expired.
     */
    override fun removeExpiredCards(deletionTime: Long): Int {
        // Hard-deletes rows whatever their is_deleted flag, using the same deletion_time bounds as
        // getCardIdsEligibleForDeletion. Rows with deletion_time 0 are never removed. Returns the
        // number of rows deleted.
        return try {
            databaseManager.getDbAdapter().delete(
                "CARDS",
                WhereClause("deletion_time < ? AND deletion_time > 0",
                    arrayOf(deletionTime.toString())
                )
            )
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag removeExpiredCards() : " }
            -1
        }
    }

    override fun storeCategories(categories: JSONArray) {
        sdkInstance.logger.log { "$tag storeCategories() : $categories" }
        // Stores the array as JSON text, replacing any earlier list whole.
        databaseManager.getPreference().putString("card_categories", categories.toString())
    }

    override fun getCategories(): List<String> {
        val categoryList = mutableListOf<String>()
        // When nothing is stored, the default "[]" yields an empty list. The parse is not inside a
        // try, so a stored value that fails to parse throws to the caller.
        val categories = JSONArray(databaseManager.getPreference().getString("card_categories", "[]"))
        for (index in 0 until categories.length()) {
            categoryList.add(categories.getString(index))
        }
        return categoryList
    }

    override fun getSyncInterval(): SyncInterval {
        val syncIntervalString = databaseManager.getPreference().getString("card_sync_interval", "")
        // A missing or blank value, a parse error, or a null from syncIntervalFromJson all lead to
        // defaultSyncInterval().
        if (!syncIntervalString.isNullOrBlank()) {
            try {
                return syncIntervalFromJson(JSONObject(syncIntervalString)) ?: defaultSyncInterval()
            } catch (e: Exception) {
                sdkInstance.logger.log(1, e) { "$tag getSyncInterval() : " }
            }
        }
        return defaultSyncInterval()
    }

    override fun setSyncInterval(syncInterval: SyncInterval) {
        // Serialised with syncIntervalToJson, the counterpart of the parser getSyncInterval uses.
        databaseManager.getPreference().putString("card_sync_interval", syncIntervalToJson(syncInterval).toString())
    }

    override fun getStatsLastSyncTime(): Long {
        return databaseManager.getPreference().getLong("card_stats_last_sync_time", 0L)
    }

    override fun setStatsLastSyncTime(lastSyncTime: Long) {
        databaseManager.getPreference().putLong("card_stats_last_sync_time", lastSyncTime)
    }

    /**
     * A soft delete: it only sets is_deleted to 1. The row drops out of the filtered reads but is
     * still returned by getAllCards and getCardById until a hard delete removes it. Returns 0 when
     * no row has this card_id.
     */
    override fun deleteCard(cardId: String): Int {
        return try {
            val values = ContentValues()
            values.put("is_deleted", 1)
            databaseManager.getDbAdapter().update(
                "CARDS", values,
                WhereClause("card_id = ? ", arrayOf(cardId))
            )
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag deleteCard() : " }
            -1
        }
    }

    override fun updateNewCardState(cardId: String, isNewCard: Boolean): Int {
        return try {
            val values = ContentValues()
            // Stored as 1 or 0. Returns the rows updated, so 0 means no row has this card_id.
            values.put("is_new_card", if (isNewCard) 1 else 0)
            databaseManager.getDbAdapter().update(
                "CARDS",
                values,
                WhereClause("card_id = ? ", arrayOf(cardId))
            )
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag updateNewCardState() : " }
            -1
        }
    }

    override fun updateCardState(
        cardId: String,
        campaignState: CampaignState,
        isPinned: Boolean,
        deletionTime: Long,
    ): Int {
        return try {
            // Starts from the columns derived from the campaign state, then adds the pinned flag.
            // All of them are written in one update keyed by card_id.
            val values = cardMapper.campaignStateToValues(campaignState)
            values.put("is_pinned", if (isPinned) 1 else 0)
            // -1 means the deletion time is left unchanged.
            if (deletionTime != -1L) {
                values.put("deletion_time", deletionTime)
            }
            databaseManager.getDbAdapter().update(
                "CARDS",
                values,
                WhereClause("card_id = ? ", arrayOf(cardId))
            )
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag updateCardState() : " }
            -1
        }
    }

    /**
     * New cards are bulk-inserted first. Each card to update is then written separately, matched
     * on its row _id rather than card_id, so those entities must carry their database id. An
     * exception stops the remaining writes, but earlier ones stay.
     */
    override fun addOrUpdateCards(
        newCardList: List<CardEntity>,
        updateCardList: List<CardEntity>,
    ) {
        try {
            // Sized to the number of new cards, since exactly one ContentValues is added per card.
            val valuesList = ArrayList<ContentValues>(newCardList.size)
            for (card in newCardList) {
                valuesList.add(cardMapper.cardToValues(card))
            }
            databaseManager.getDbAdapter()
                .bulkInsert("CARDS", valuesList)
            updateCardList.forEach { card ->
                databaseManager.getDbAdapter()
                    .update(
                        "CARDS",
                        cardMapper.cardToValues(card),
                        WhereClause("_id = ? ", arrayOf(card.id.toString()))
                    )
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag addOrUpdateCards() : " }
        }
    }

    /**
     * Applies no is_deleted or visibility filter, so a flagged card is still found. Only the first
     * matching row is read, and null comes back when nothing matches or an error occurs.
     */
    override fun getCardById(cardId: String): CardEntity? {
        var cursor: Cursor? = null
        try {
            val query =
                QueryParams(
                    CardTableContract.getCardsTableProjections(),
                    WhereClause("card_id = ? ", arrayOf(cardId))
                )
            cursor = databaseManager.getDbAdapter().query("CARDS", query)
            if (cursor != null && cursor.moveToFirst()) {
                return cardMapper.readCard(cursor)
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag getCardById() : " }
        } finally {
            cursor?.close()
        }
        return null
    }

    override fun setShowAllTab(showAllTab: Boolean) {
        databaseManager.getPreference().putBoolean("card_show_all_tab", showAllTab)
    }

    override fun shouldShowAllTab(): Boolean {
        // Defaults to false when never set or after clearData.
        return databaseManager.getPreference().getBoolean("card_show_all_tab", false)
    }

    override fun getShownCardIds(): Set<String> {
        // A null from the store becomes an empty set.
        return databaseManager.getPreference().getStringSet("card_shown_ids", HashSet()) ?: emptySet()
    }

    override fun addShownCardIds(cardIds: Set<String>) {
        // Copies the stored ids into a new mutable set, adds the new ones and writes the union
        // back. Ids already present collapse into one entry.
        val shownIds = getShownCardIds().toMutableSet()
        shownIds.addAll(cardIds)
        databaseManager.getPreference().putStringSet("card_shown_ids", shownIds)
    }

    override fun clearShownCardIds() {
        databaseManager.getPreference().removeKey("card_shown_ids")
    }

    override fun getDeletedCardIds(): Set<String> {
        return databaseManager.getPreference().getStringSet("card_deleted_ids", emptySet()) ?: emptySet()
    }

    override fun addDeletedCardIds(cardIds: Set<String>) {
        // An empty input returns early and skips the preference write.
        if (cardIds.isEmpty()) {
            return
        }
        val deletedCardIds = getDeletedCardIds().toMutableSet()
        deletedCardIds.addAll(cardIds)
        databaseManager.getPreference().putStringSet("card_deleted_ids", deletedCardIds)
    }

    override fun clearDeletedCardIds() {
        // Removes the key, so getDeletedCardIds returns an empty set afterwards.
        databaseManager.getPreference().removeKey("card_deleted_ids")
    }
}
