/*
 * Finds the VideoCallMethod whose value matches this string ignoring case, or UNKNOWN when none
 * matches.
 */
package com.da.mobile.feature_video_call.method

fun String.fromString() =
    VideoCallMethod.entries.find { it.value.equals(this, ignoreCase = true) }
        ?: VideoCallMethod.UNKNOWN
