// Stand-in for MoEngage's inbox store: it keeps the pushes shown for each app id (in memory, newest
// first), lists them, all or by tag, and marks one clicked.
package com.moengage.inbox.core

import android.content.Context
import android.os.Bundle
import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.core.model.MessagePayload
import java.util.Date

class InboxCore private constructor() {
    private val messages = HashMap<String, MutableList<InboxMessage>>()
    private var nextId = 1L

    /** Keeps a shown push (its payload) in the app id's inbox. */
    @Synchronized
    fun addMessage(appId: String, payload: Bundle) {
        val message = InboxMessage(
            nextId++,
            payload.getString("gcm_campaign_id") ?: "",
            payload.getString("gcm_inbox_tag") ?: "general",
            Date(),
            MessagePayload(payload.getString("gcm_title") ?: "", payload.getString("gcm_alert") ?: "", Bundle(payload))
        )
        messages.getOrPut(appId) { ArrayList() }.add(0, message)
    }

    @Synchronized
    fun fetchInboxData(context: Context, appId: String): InboxData? =
        messages[appId]?.let { InboxData(appId, ArrayList(it)) }

    @Synchronized
    fun fetchMessageByTag(context: Context, msgTag: String, appId: String): InboxData? =
        messages[appId]?.let { list -> InboxData(appId, list.filter { it.tag == msgTag }) }

    @Synchronized
    fun trackMessageClicked(context: Context, message: InboxMessage, appId: String) {
        messages[appId]?.firstOrNull { it.id == message.id }?.isClicked = true
        message.isClicked = true
    }

    companion object {
        private val instance = InboxCore()

        @JvmStatic
        fun getInboxInstance(): InboxCore = instance
    }
}
