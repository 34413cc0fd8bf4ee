/*
 * Converts card records between SQLite rows and CardEntity objects, in both directions. Reading
 * goes through readCard, which decodes one row by fixed column position, decrypts the campaign
 * payload with StorageCrypto and parses the JSON columns. readCards and readCardMap walk a cursor
 * and collect what readCard returns. Writing goes through cardToValues, which encrypts the payload
 * the same way, so readCard can read back a row written here. The context and sdkInstance fields
 * serve both directions, for encryption and for logging.
 */
package com.moengage.cards.core.internal.repository.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.moengage.cards.core.internal.model.CardEntity
import com.moengage.cards.core.internal.repository.campaignStateFromJson
import com.moengage.cards.core.internal.repository.campaignStateToJson
import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.VisibilityStatus
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.StorageCrypto
import org.json.JSONObject

internal class CardMarshallingHelper(
    private val context: Context,
    private val sdkInstance: SdkInstance
) {

    private val logTag = "CardsCore_2.1.0_MarshallingHelper"

    /**
     * Builds values that hold only the campaign_state column, so an update that uses them changes
     * a card's state and leaves its other columns untouched.
     */
    fun campaignStateToValues(campaignState: CampaignState): ContentValues {
        val values = ContentValues()
        values.put("campaign_state", campaignStateToJson(campaignState).toString())
        return values
    }

    /**
     * Reads column 0 of every row as a string. A null cursor or an empty result gives an empty
     * list, and the cursor is not closed here.
     */
    fun readIds(cursor: Cursor?): List<String> {
        val list = mutableListOf<String>()
        if (cursor?.moveToFirst() == true) {
            do {
                val cardId = cursor.getString(0)
                list.add(cardId)
            } while (cursor.moveToNext())
        }
        return list
    }

    /**
     * Rows that readCard cannot decode are skipped. The continue inside the do-while jumps to the
     * moveToNext check, so the loop still advances. A null or empty cursor gives an empty list.
     */
    fun readCards(cursor: Cursor?): MutableList<CardEntity> {
        val list = mutableListOf<CardEntity>()
        if (cursor?.moveToFirst() == true) {
            do {
                val cardEntity = readCard(cursor) ?: continue
                list.add(cardEntity)
            } while (cursor.moveToNext())
        }
        return list
    }

    /**
     * Keys cards by cardId. If two rows share a cardId, the later row replaces the earlier one in
     * the map.
     */
    fun readCardMap(cursor: Cursor?): Map<String, CardEntity> {
        val cardMap = mutableMapOf<String, CardEntity>()
        if (cursor?.moveToFirst() == true) {
            do {
                val cardEntity = readCard(cursor) ?: continue
                cardMap[cardEntity.cardId] = cardEntity
            } while (cursor.moveToNext())
        }
        return cardMap
    }

    /**
     * Column positions are fixed: 0 row id, 1 card id, 2 category, 3 campaign state JSON, 4
     * visibility status name, 5 last updated time, 6 encrypted payload, 7 pinned flag, 8 deletion
     * time, 9 new flag, 10 deleted flag, 11 priority. The query's projection must list its columns
     * in exactly this order. Any exception, such as an unknown status name, a failed decryption or
     * malformed JSON, is logged and makes the whole row null.
     */
    fun readCard(cursor: Cursor): CardEntity? {
        return try {
            val id = cursor.getLong(0)
            val cardId = cursor.getString(1)
            val visibilityStatusValue = cursor.getString(4)
            val visibilityStatus = VisibilityStatus.valueOf(visibilityStatusValue)
            val category = cursor.getString(2)
            val lastUpdatedTime = cursor.getLong(5)
            val campaignPayloadStr = StorageCrypto.decryptValue(
                context,
                sdkInstance,
                cursor.getString(6),
            )
            val campaignPayload = JSONObject(campaignPayloadStr)
            // Flags are stored as integers and only 1 reads as true, so 0 or any other value gives
            // false.
            val isPinned = cursor.getInt(7) == 1
            val campaignState = campaignStateFromJson(JSONObject(cursor.getString(3)))
            val deletionTime = cursor.getLong(8)
            val isNewCard = cursor.getInt(9) == 1
            val isDeleted = cursor.getInt(10) == 1
            val priority = cursor.getInt(11)
            return CardEntity(
                id, cardId, visibilityStatus, category,
                lastUpdatedTime, campaignPayload, isPinned, campaignState, deletionTime,
                isNewCard, isDeleted, priority
            )
        } catch (exception: Exception) {
            sdkInstance.logger.log(1, exception) { "$logTag cardModelFromCursor() : " }
            null
        }
    }

    /**
     * Mirrors readCard. Booleans become 1 or 0, the visibility status is stored by enum name so
     * that valueOf can restore it, and the payload is encrypted before it is stored.
     */
    fun cardToValues(card: CardEntity): ContentValues {
        val values = ContentValues()
        // -1 marks a card that has no database row yet
        if (card.id != -1L) {
            values.put("_id", card.id)
        }
        values.put("card_id", card.cardId)
        values.put("category", card.category)
        values.put("campaign_state", campaignStateToJson(card.campaignState).toString())
        values.put("visibility_status", card.visibilityStatus.name)
        values.put("last_updated_time", card.lastUpdatedTime)
        values.put(
            "campaign_payload",
            StorageCrypto.encryptValue(context, sdkInstance, card.campaignPayload.toString())
        )
        values.put("is_pinned", if (card.isPinned) 1 else 0)
        values.put("deletion_time", card.deletionTime)
        values.put("is_new_card", if (card.isNewCard) 1 else 0)
        values.put("is_deleted", if (card.isDeleted) 1 else 0)
        values.put("priority", card.priority)
        return values
    }
}
