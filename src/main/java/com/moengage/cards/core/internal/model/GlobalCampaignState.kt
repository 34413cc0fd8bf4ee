/*
 * Holds show counts keyed by id, a click flag and first seen/delivered times.
 */
package com.moengage.cards.core.internal.model

internal class GlobalCampaignState(
    val showCounts: Map<String, Long>,
    val isClicked: Boolean,
    val firstSeen: Long,
    val firstDelivered: Long
)
