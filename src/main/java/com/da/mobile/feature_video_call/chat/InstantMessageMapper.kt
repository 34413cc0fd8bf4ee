/*
 * Converts chat messages between InstantMessage and PortableChatMessage. In both directions the
 * time passes through ChatTextUtil.resolve with ChatTextUtil.defaultValue().
 */
package com.da.mobile.feature_video_call.chat

import unnamed.PortableChatMessage
import unnamed.PortableSender
import com.da.mobile.feature_video_call.util.ChatTextUtil

/**
 * data and senderName are not set by this mapping, so they stay null.
 */
internal fun PortableChatMessage.toInstantMessage(): InstantMessage {
    return InstantMessage(
        text = text,
        time = ChatTextUtil.resolve(time, ChatTextUtil.defaultValue()),
        sender = InstantMessageSender(
            alias = sender?.alias,
            displayName = sender?.displayName
        )
    )
}

internal fun InstantMessage.toRemoteMessage(): PortableChatMessage {
    // A non-blank data field takes precedence: it is sent as the text, the display name is left
    // out, and the alias is resolved against senderName.
    if (!data.isNullOrBlank()) {
        return PortableChatMessage(
            text = data,
            time = ChatTextUtil.resolve(time, ChatTextUtil.defaultValue()),
            sender = PortableSender(
                alias = sender?.alias?.let { ChatTextUtil.resolve(it, senderName.orEmpty()) }
            )
        )
    }

    return PortableChatMessage(
        text = text,
        time = ChatTextUtil.resolve(time, ChatTextUtil.defaultValue()),
        sender = PortableSender(
            alias = sender?.alias,
            displayName = sender?.displayName
        )
    )
}
