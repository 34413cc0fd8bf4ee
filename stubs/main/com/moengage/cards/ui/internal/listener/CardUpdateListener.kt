// Stand-in for the MoEngage cards UI's listener told when an inbox-open sync brought cards.
package com.moengage.cards.ui.internal.listener

fun interface CardUpdateListener {
    fun onCardsUpdated()
}
