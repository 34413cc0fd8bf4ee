package com.da.mobile.feature_zendesk_support.method

/**
 * The calls the Dart side sends on "feature_zendesk_support"; findMethod matches methodName
 * ignoring case.
 */
enum class SupportMethod(val methodName: String) {
    Initialize("initialize"),
    ShowHelpCenter("showHelpCenter"),
    UnknownMethod("unknownMethod")
}
