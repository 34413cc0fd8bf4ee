package com.da.mobile.feature_video_call.chat

import unnamed.PortableChatMessage

/** The mappings of InstantMessageMapper.kt, called with the message as argument. */
object InstantMessageMapper {
    fun toRemoteMessage(message: InstantMessage): PortableChatMessage = message.toRemoteMessage()

    fun toInstantMessage(message: PortableChatMessage): InstantMessage = message.toInstantMessage()
}

internal fun toInstantMessage(message: PortableChatMessage): InstantMessage = message.toInstantMessage()
