/*
 * Each constant pairs a call situation with its fixed English sentence in text. The two
 * video-disabled entries separate the other side turning video off from video paused on a weak
 * connection.
 */
package com.da.mobile.feature_video_call.util

/** The texts of the status messages the call shows. */
enum class SessionMessageText(val text: String) {
    WAIT_FOR_CONSULTATION_CONNECT("Connecting you to your consultation..."),
    WAIT_FOR_OTHERS_TO_JOIN("Waiting for the others to join..."),
    SESSION_RECONNECTING_MESSAGE("Your connection was lost. Reconnecting..."),
    CALL_REFRESHING("Refreshing the call..."),
    SESSION_DISCONNECTED_ERROR_MESSAGE("You have been disconnected. Check your connection and try again."),
    VIDEO_DISABLED_MESSAGE("The other side's video is off."),
    VIDEO_DISABLED_MESSAGE_QUALITY("Video is paused because the connection is weak."),
    INTERNET_CONNECTION_UNSTABLE("Your internet connection is unstable.")
}
