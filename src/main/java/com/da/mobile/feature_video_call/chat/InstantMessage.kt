/*
 * Serializable chat message in which every field is optional and defaults to null.
 */
package com.da.mobile.feature_video_call.chat

import kotlinx.serialization.Serializable

@Serializable
data class InstantMessage(
    val data: String? = null,
    val text: String? = null,
    val time: String? = null,
    val senderName: String? = null,
    val sender: InstantMessageSender? = null,
)
