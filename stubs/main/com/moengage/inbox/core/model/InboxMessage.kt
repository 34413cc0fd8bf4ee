// Stand-in for a MoEngage inbox message: a push kept in the inbox, its text, tag, time and whether
// it was clicked.
package com.moengage.inbox.core.model

import android.os.Bundle
import java.util.Date

class InboxMessage(
    val id: Long,
    val campaignId: String,
    val tag: String,
    val receivedTime: Date,
    val payload: MessagePayload,
    var isClicked: Boolean = false
)

class MessagePayload(val title: String, val message: String, val extras: Bundle)
