package com.da.mobile.feature_zendesk_support.method

/** The calls the plugin sends back to the Dart side on "feature_zendesk_support". */
enum class SupportEvent(val methodName: String) {
    InitializeSuccess("initializeSuccess")
}
