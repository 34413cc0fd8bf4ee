/*
 * Decides whether a stored card may be displayed by applying, in order, a show-count cap, a daily
 * time slot and a deletion time, and filters card lists with that same test. Two further checks
 * take raw counts and times instead of a card.
 */
package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.internal.model.CardMeta
import com.moengage.cards.core.model.ShowTime
import com.moengage.core.internal.TimeSlotHelper
import com.moengage.core.internal.logger.Logger
import java.util.Calendar

internal class CardEvaluator(private val logger: Logger) {

    private val tag = "CardsCore_2.1.0_Evaluator"

    /**
     * now is in milliseconds, while deletionTime is compared in seconds, so now is divided by 1000
     * (now 5000 gives 5). The first failing branch logs and returns false.
     */
    fun canShowCard(card: CardMeta, now: Long): Boolean {
        return when {
            // A maxShowCount of -1 means no cap; otherwise a card already shown maxShowCount times
            // or more is rejected, e.g. cap 3 with a total of 3.
            card.displayControl.maxShowCount != -1L && card.campaignState.totalShowCount >= card.displayControl.maxShowCount -> {
                logger.log(3) {
                    "$tag canShowCard() : Cannot show card, already shown max times. Card-id: ${card.cardId}"
                }
                return false
            }

            !isInTimeSlot(card.displayControl.showTime) -> {
                logger.log(3) {
                    "$tag canShowCard() : Cannot show card, not in the time slot. Card-id: ${card.cardId}"
                }

                return false
            }

            // A deletionTime of -1 means the card never expires.
            card.deletionTime != -1L && card.deletionTime < (now / 1000) -> {
                logger.log(3) {
                    "$tag canShowCard() : Card has expired. Card-id: ${card.cardId}"
                }
                return false
            }

            else -> return true
        }
    }

    /**
     * Checks whether the current local time falls within the card's show-time slot.
     *
     * @param showTime [ShowTime] object containing the start and end time for card show
     * filter, each in HH:mm form.
     *
     * @return true if no time slot is set or the current time falls within it.
     */
    fun isInTimeSlot(showTime: ShowTime): Boolean {
        if (showTime.start.isEmpty() || showTime.end.isEmpty()) {
            return true
        }

        // HH:mm becomes an HHmm number, e.g. "09:30" gives 9 * 100 + 30 = 930, so times compare as
        // plain integers.
        val numericEndTime = showTime.end.split(":")
            .run { (this[0].toInt() * 100) + this[1].toInt() }.toLong()

        val numericStartTime = showTime.start.split(":")
            .run { (this[0].toInt() * 100) + this[1].toInt() }.toLong()

        val now = Calendar.getInstance()
        return TimeSlotHelper().isWithinTimeSlot(
            numericEndTime, numericStartTime, now.get(
                Calendar.HOUR_OF_DAY
            ), now.get(Calendar.MINUTE)
        )
    }

    fun filterShowableCards(cardList: List<CardMeta>, now: Long) =
        cardList.filter { canShowCard(it, now) }

    fun isWithinLimit(localShowCount: Long, maxShowCount: Long, totalShowCount: Long): Boolean {
        // The comparison is strict: local 2 plus total 3 against max 5 is false, since 5 is not
        // below 5.
        return localShowCount + totalShowCount < maxShowCount
    }

    fun isIntervalElapsed(
        maxShowCount: Boolean,
        showInterval: Long,
        now: Long,
        currentTime: Long
    ): Boolean {
        // Returns true at once when the flag is false; otherwise now 100 with interval 50 gives
        // true for currentTime 151 and false for 150.
        return !maxShowCount || now + showInterval < currentTime
    }
}
