/*
 * Converts card data through its stages: server JSON becomes a CardPayload, a payload becomes a
 * CardEntity or is merged into a saved one, an entity becomes CardMeta, and meta becomes a public
 * Card through CardTemplateParser. The single-item parseCard methods catch exceptions, log them
 * and return null, and the list variants skip those nulls, so one bad card drops out without
 * failing the batch. mergeCardEntity has no such guard, so its exceptions reach the caller.
 * Campaign state combines the server's user activity with the saved local state, and deletion time
 * comes from the display controls through calculateExpiryTime. A value of -1 stands for an absent
 * time, limit or id.
 */
package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.internal.model.CardEntity
import com.moengage.cards.core.internal.model.CardMeta
import com.moengage.cards.core.internal.model.CardPayload
import com.moengage.cards.core.internal.model.GlobalCampaignState
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.CardMetaData
import com.moengage.cards.core.model.CardTemplate
import com.moengage.cards.core.model.DisplayControl
import com.moengage.cards.core.model.ShowTime
import com.moengage.cards.core.model.VisibilityStatus
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.DateUtils
import com.moengage.core.internal.utils.JsonUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * The Parser is responsible for converting the Defined Objects To required Objects and vice versa.
 *
 * Just a Class to perform the following functions. There is no state/variable is stored.
 **/
@Suppress("TooManyFunctions")
internal class CardParser(private val logger: Logger) {

    private val tag = "CardsCore_2.1.0_CardParser"

    /**
     * Only id and display_controls are required here; if either is missing, the card is logged and
     * becomes null. The whole card JSON is kept as campaignPayload, and later stages read status,
     * category and template data from it.
     */
    fun parseCardPayload(cardJson: JSONObject): CardPayload? {
        return try {
            val cardId = cardJson.getString("id")
            val globalCampaignState = parseGlobalCampaignState(cardJson.optJSONObject("user_activity"))
            val displayControl = parseDisplayControl(cardJson.getJSONObject("display_controls"))
            CardPayload(
                cardId = cardId,
                globalCampaignState = globalCampaignState,
                displayControl = displayControl,
                campaignPayload = cardJson
            )
        } catch (e: Exception) {
            logger.log(1, e) {
                "$tag cardDataFromJson() : "
            }
            null
        }
    }

    /**
     * Keeps the input order and drops cards that fail parseCardPayload; an empty array gives an
     * empty list.
     */
    fun parseCardPayloadList(cardsArray: JSONArray): List<CardPayload> {
        val array = mutableListOf<CardPayload>()
        for (index in 0 until cardsArray.length()) {
            val cardJson = cardsArray.getJSONObject(index)
            val cardPayload = parseCardPayload(cardJson)
            if (cardPayload != null) {
                array.add(cardPayload)
            }
        }
        return array
    }

    /**
     * Copies the entity's fields as they are and parses display controls and meta data again from
     * its stored JSON. A payload without display_controls, or with a non-object meta_data, yields
     * null.
     */
    fun parseCardMeta(entity: CardEntity): CardMeta? {
        return try {
            val cardMeta = CardMeta(
                id = entity.id,
                cardId = entity.cardId,
                category = entity.category,
                isPinned = entity.isPinned,
                campaignState = entity.campaignState,
                deletionTime = entity.deletionTime,
                displayControl = parseDisplayControl(entity.campaignPayload.getJSONObject("display_controls")),
                metaData = parseMetaData(entity.campaignPayload),
                isNewCard = entity.isNewCard,
                updatedTime = entity.lastUpdatedTime,
                campaignPayload = entity.campaignPayload
            )
            cardMeta
        } catch (e: Exception) {
            logger.log(1, e) {
                "$tag cardMetaFromCardModel() : "
            }
            null
        }
    }

    /**
     * Converts each entity and drops those whose stored JSON no longer parses.
     */
    fun parseCardMetaList(cardEntityList: List<CardEntity>): List<CardMeta> {
        val cardMetaList = mutableListOf<CardMeta>()
        for (entity in cardEntityList) {
            val cardMeta = parseCardMeta(entity)
            if (cardMeta != null) {
                cardMetaList.add(cardMeta)
            }
        }
        return cardMetaList
    }

    /**
     * Builds the state for a card seen for the first time. The local show count starts at 0, so
     * the total is just the other ids' counts, and the card is marked new and not deleted. id is
     * -1 here, whereas mergeCardEntity keeps the saved id. Returns null if status or updated_at is
     * missing, or if status names no VisibilityStatus constant.
     */
    fun parseCardEntity(cardPayload: CardPayload, uniqueId: String): CardEntity? {
        return try {
            // Built first because calculateExpiryTime below falls back to its firstDelivered and
            // firstSeen when the server state has none.
            val campaignState = CampaignState(
                localShowCount = 0L,
                isClicked = cardPayload.globalCampaignState.isClicked,
                firstDelivered = cardPayload.globalCampaignState.firstDelivered,
                firstSeen = cardPayload.globalCampaignState.firstSeen,
                totalShowCount = calculateTotalShowCount(0, cardPayload, uniqueId)
            )
            // status is upper-cased before valueOf, so a lower-case value still matches an
            // upper-case constant name. Category defaults to an empty string and priority to 0.
            CardEntity(
                id = -1L,
                cardId = cardPayload.cardId,
                visibilityStatus = VisibilityStatus.valueOf(
                    cardPayload.campaignPayload.getString(
                        "status"
                    ).uppercase()
                ),
                category = cardPayload.campaignPayload.optString("category", ""),
                lastUpdatedTime = cardPayload.campaignPayload.getLong("updated_at"),
                campaignPayload = cardPayload.campaignPayload,
                isPinned = cardPayload.displayControl.isPin,
                campaignState = campaignState,
                deletionTime = calculateExpiryTime(
                    cardPayload.displayControl,
                    cardPayload.globalCampaignState,
                    campaignState
                ),
                isNewCard = true,
                isDeleted = false,
                priority = cardPayload.campaignPayload.optInt("priority", 0)
            )
        } catch (e: Exception) {
            logger.log(1, e) {
                "$tag cardDataToCardModel() : "
            }
            null
        }
    }

    /**
     * Converts every payload with the same uniqueId and drops the ones that fail.
     */
    fun parseCardEntityList(cardPayloadList: List<CardPayload>, uniqueId: String): List<CardEntity> {
        val entityList = mutableListOf<CardEntity>()
        for (payload in cardPayloadList) {
            val cardEntity = parseCardEntity(payload, uniqueId)
            if (cardEntity != null) {
                entityList.add(cardEntity)
            }
        }
        return entityList
    }

    /**
     * Requires template_data. If CardTemplateParser returns null, the return inside the try leaves
     * the method with null, and the list variant drops the card.
     */
    fun parseCardTemplate(cardMeta: CardMeta): Card? {
        return try {
            val templateJson = cardMeta.campaignPayload.getJSONObject("template_data")
            val template = parseTemplate(templateJson) ?: return null
            Card(
                id = cardMeta.id,
                cardId = cardMeta.cardId,
                category = cardMeta.category,
                template = template,
                metaData = CardMetaData(
                    isPinned = cardMeta.isPinned,
                    campaignState = cardMeta.campaignState,
                    deletionTime = cardMeta.deletionTime,
                    displayControl = cardMeta.displayControl,
                    metaMap = cardMeta.metaData,
                    updatedTime = cardMeta.updatedTime,
                    isNewCard = cardMeta.isNewCard,
                    campaignPayload = cardMeta.campaignPayload
                )
            )
        } catch (e: Exception) {
            logger.log(1, e) {
                "$tag cardTemplateFromMeta() : "
            }
            null
        }
    }

    /**
     * Converts each meta and skips any whose template fails, so the result can be shorter than the
     * input.
     */
    fun parseCardTemplateList(cardMetaList: List<CardMeta>): List<Card> {
        val cardTemplateList = mutableListOf<Card>()
        for (cardMeta in cardMetaList) {
            val card = parseCardTemplate(cardMeta)
            if (card != null) {
                cardTemplateList.add(card)
            }
        }
        return cardTemplateList
    }

    /**
     * Absent limits default to -1 and is_pin to false. This method has no try of its own, so a
     * show_time object that lacks start_time or end_time throws to the caller, where
     * parseCardPayload or parseCardMeta turns it into null.
     */
    fun parseDisplayControl(displayJson: JSONObject): DisplayControl {
        return DisplayControl(
            expiryTime = displayJson.optLong("expire_at", -1),
            expiryAfterSeen = displayJson.optLong("expire_after_seen", -1),
            expiryAfterDelivered = displayJson.optLong("expire_after_delivered", -1),
            maxTimesToShow = displayJson.optLong("max_times_to_show", -1),
            isPin = displayJson.optBoolean("is_pin", false),
            showTime = parseShowTime(displayJson.optJSONObject("show_time"))
        )
    }

    /**
     * The delivered and seen branches add their offset to a start time taken from the server state
     * first and from the local state second. Example: expire_at -1, expire_after_delivered 5000
     * and a server firstDelivered of 1000 give 6000. Once expireAfterDelivered is set, a missing
     * start time returns -1 without trying expireAfterSeen.
     */
    @Suppress("ReturnCount")
    fun calculateExpiryTime(
        displayControl: DisplayControl,
        globalCampaignState: GlobalCampaignState,
        campaignState: CampaignState
    ): Long {
        /*
         * Expiry is resolved in this order:
         * 1. ExpiryAt, if provided, is prioritized
         * 2. ExpiryAfterDelivered
         * 3. ExpiryAfterSeen
         * 4. None of the above is provided : -1
         */
        val shouldDeactivate = displayControl.expiryTime == -1L && displayControl.expiryAfterDelivered == -1L &&
            displayControl.expiryAfterSeen == -1L
        if (shouldDeactivate) {
            // No Expiry provided
            return -1L
        }

        // An absolute expire_at is returned as it is, and both relative offsets are ignored.
        if (displayControl.expiryTime != -1L) {
            return displayControl.expiryTime
        }

        if (displayControl.expiryAfterDelivered != -1L) {
            // Check for expiry after delivered
            return if (globalCampaignState.firstDelivered != -1L) {
                // The server time wins over the local one. parseGlobalCampaignState sets it to the
                // current time whenever user_activity exists without first_delivered, so the local
                // fallback only applies when user_activity is absent.
                globalCampaignState.firstDelivered + displayControl.expiryAfterDelivered
            } else if (campaignState.firstDelivered != -1L) {
                campaignState.firstDelivered + displayControl.expiryAfterDelivered
            } else {
                -1L
            }
        }

        if (displayControl.expiryAfterSeen != -1L) {
            // Check for expiry after seen
            return if (globalCampaignState.firstSeen != -1L) {
                // Same precedence as for delivery: the server's first seen time first, then the
                // local one.
                globalCampaignState.firstSeen + displayControl.expiryAfterSeen
            } else if (campaignState.firstSeen != -1L) {
                campaignState.firstSeen + displayControl.expiryAfterSeen
            } else {
                -1L
            }
        }

        return -1L
    }

    @Suppress("ReturnCount")
    private fun parseTemplate(
        templateJson: JSONObject
    ): CardTemplate? {
        return CardTemplateParser(templateJson, logger).parse()
    }

    /**
     * Adds every id's show count except uniqueId's to totalShowCount, so this id's own count comes
     * only from the value passed in. Example: counts {a=3, b=2}, uniqueId a and totalShowCount 1
     * give 3.
     */
    private fun calculateTotalShowCount(
        totalShowCount: Long,
        data: CardPayload,
        uniqueId: String
    ): Long {
        var showCount = totalShowCount
        for ((key, value) in data.globalCampaignState.showCounts) {
            if (key != uniqueId) {
                showCount += value
            }
        }
        return showCount
    }

    /**
     * The defaults differ by case. With user_activity present, a missing first_delivered becomes
     * the current time. Without user_activity it stays -1, which lets calculateExpiryTime fall
     * back to the local time. first_seen defaults to -1 in both cases.
     */
    private fun parseGlobalCampaignState(campaignStateJson: JSONObject?): GlobalCampaignState {
        return if (campaignStateJson != null) {
            GlobalCampaignState(
                showCounts = parseShowCounts(campaignStateJson.optJSONObject("show_count")),
                isClicked = campaignStateJson.optBoolean("is_clicked", false),
                firstSeen = campaignStateJson.optLong("first_seen", -1L),
                firstDelivered = campaignStateJson.optLong(
                    "first_delivered",
                    DateUtils.currentMillis()
                ) // current time is default first delivered
            )
        } else {
            GlobalCampaignState(
                showCounts = mapOf(),
                isClicked = false,
                firstSeen = -1L,
                firstDelivered = -1L
            )
        }
    }

    /**
     * Null or empty input gives an empty map. Each value is read as a Long; a non-numeric value
     * stops the loop and is logged, and the entries read before it are still returned.
     */
    private fun parseShowCounts(showCountJson: JSONObject?): Map<String, Long> {
        if (showCountJson == null || showCountJson.length() == 0) {
            return hashMapOf()
        }
        val showCounts = HashMap<String, Long>(showCountJson.length())
        try {
            val itr = showCountJson.keys()
            while (itr.hasNext()) {
                val key = itr.next()
                val value = showCountJson.getLong(key)
                showCounts[key] = value
            }
        } catch (e: Exception) {
            logger.log(1, e) {
                "$tag jsonToMap() : "
            }
        }
        return showCounts
    }

    /**
     * meta_data is optional, but when present it must be an object, or getJSONObject throws to
     * parseCardMeta.
     */
    private fun parseMetaData(campaignPayload: JSONObject): Map<String, Any> {
        return if (campaignPayload.has("meta_data")) {
            JsonUtils.jsonToMap(
                campaignPayload.getJSONObject("meta_data")
            )
        } else {
            mapOf()
        }
    }

    /**
     * Without show_time, both start and end are empty strings; with it, both keys must be present.
     */
    private fun parseShowTime(showTimeJson: JSONObject?): ShowTime {
        return if (showTimeJson != null) {
            val start = showTimeJson.getString("start_time")
            val end = showTimeJson.getString("end_time")
            ShowTime(start, end)
        } else {
            ShowTime("", "")
        }
    }

    /**
     * Combines a fresh server payload with the saved card. The id, isNewCard, isDeleted and local
     * show count come from savedCard, the click flag and first times are merged from both, and
     * everything else comes from the payload. A missing status or updated_at, or an unknown
     * status, throws to the caller.
     */
    fun mergeCardEntity(cardPayload: CardPayload, savedCard: CardEntity, uniqueId: String): CardEntity {
        // The saved local count plus every other id's server count. Example: a local count of 4
        // with server counts {me=4, other=6} and uniqueId me gives 10.
        val true_show_count = calculateTotalShowCount(savedCard.campaignState.localShowCount, cardPayload, uniqueId)
        val real_show_count = savedCard.campaignState.localShowCount
        // A click recorded on either side is kept.
        val isClicked = cardPayload.globalCampaignState.isClicked || savedCard.campaignState.isClicked
        // Keeps the earliest known delivery time. The saved value is used when it is set and the
        // server's is either -1 or later; otherwise the server's value is used, which may be -1.
        // Example: saved 500 and server 800 give 500; saved -1 and server 800 give 800.
        val firstDelivered =
            if (savedCard.campaignState.firstDelivered != -1L &&
                (cardPayload.globalCampaignState.firstDelivered == -1L ||
                    savedCard.campaignState.firstDelivered < cardPayload.globalCampaignState.firstDelivered)
            ) {
                savedCard.campaignState.firstDelivered
            } else {
                cardPayload.globalCampaignState.firstDelivered
            }
        // Keeps the earliest known first seen time, preferring the server's. Example: server 300
        // and saved 200 give 200; server 300 and saved -1 give 300.
        val firstSeen = if (cardPayload.globalCampaignState.firstSeen != -1L &&
            (savedCard.campaignState.firstSeen == -1L ||
                cardPayload.globalCampaignState.firstSeen < savedCard.campaignState.firstSeen)
        ) {
            cardPayload.globalCampaignState.firstSeen
        } else {
            savedCard.campaignState.firstSeen
        }
        val campaignState = CampaignState(
            localShowCount = real_show_count,
            isClicked = isClicked,
            firstDelivered = firstDelivered,
            firstSeen = firstSeen,
            totalShowCount = true_show_count
        )
        // Pinning is dropped once the card has been clicked. deletionTime is recomputed with the
        // merged state, although calculateExpiryTime still checks the server times before it.
        return CardEntity(
            id = savedCard.id,
            cardId = cardPayload.cardId,
            visibilityStatus = VisibilityStatus.valueOf(
                cardPayload.campaignPayload.getString("status")
                    .uppercase(Locale.getDefault())
            ),
            category = cardPayload.campaignPayload.optString("category", ""),
            lastUpdatedTime = cardPayload.campaignPayload.getLong("updated_at"),
            campaignPayload = cardPayload.campaignPayload,
            isPinned = if (campaignState.isClicked) false else cardPayload.displayControl.isPin,
            campaignState = campaignState,
            deletionTime = calculateExpiryTime(
                cardPayload.displayControl,
                cardPayload.globalCampaignState,
                campaignState
            ),
            isNewCard = savedCard.isNewCard,
            isDeleted = savedCard.isDeleted,
            priority = cardPayload.campaignPayload.optInt("priority", 0)
        )
    }
}
