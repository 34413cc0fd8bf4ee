package com.da.mobile.feature_zendesk_messaging.method

/**
 * The calls of the messaging plugin's channel; findMethod matches methodName ignoring case.
 */
enum class MessagingMethod(val methodName: String) {
    Initialize("initialize"),
    ShowMessaging("showMessaging"),
    UnknownMethod("unknownMethod")
}
