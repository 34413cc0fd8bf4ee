// Stand-in for MoEngage's cards module state and for the MoEngage server's cards campaigns: the
// cards published for an app id are what a sync brings. Nothing in the app publishes (the server
// is not reachable here), so a sync brings none unless a test publishes some.
package com.moengage.cards.core.internal

import android.content.Context
import com.moengage.cards.core.model.Card
import com.moengage.core.internal.model.SdkInstance

object CardsController {
    class Status(val isEnabled: Boolean)

    private val published = HashMap<String, List<Card>>()

    @JvmStatic
    fun getStatus(context: Context, sdkInstance: SdkInstance) = Status(sdkInstance.state == com.moengage.core.model.SdkState.ENABLED)

    @Synchronized
    fun publish(appId: String, cards: List<Card>) {
        published[appId] = ArrayList(cards)
    }

    @Synchronized
    internal fun published(appId: String): List<Card> = published[appId] ?: emptyList()
}
