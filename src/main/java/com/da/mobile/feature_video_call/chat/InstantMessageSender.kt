/*
 * Serializable sender identity in which both fields are optional.
 */
package com.da.mobile.feature_video_call.chat

import kotlinx.serialization.Serializable

@Serializable
data class InstantMessageSender(
    val alias: String? = null,
    val displayName: String? = null
)
