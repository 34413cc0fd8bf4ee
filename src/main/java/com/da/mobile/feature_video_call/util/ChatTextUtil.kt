package com.da.mobile.feature_video_call.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Text fallbacks of chat messages. */
object ChatTextUtil {
    /** value, or fallback when value is null or blank. */
    fun resolve(value: String?, fallback: String): String = if (value.isNullOrBlank()) fallback else value

    /** Same as resolve, for a nullable fallback. */
    fun orDefault(value: String?, fallback: String?): String? = if (value.isNullOrBlank()) fallback else value

    /** The time a message without one gets: now, as ISO 8601 UTC. */
    fun defaultValue(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
            .format(Date())
}
