/*
 * Maps raw CloudBridge strings to enum values: "CUSTOM_APP_EVENTS" gives CUSTOM, and unknown
 * strings give OTHER.
 */
package com.facebook.appevents.cloudbridge

/** Represents different CloudBridge event types. */
internal enum class a {
  MOBILE_APP_INSTALL,
  CUSTOM,
  OTHER;

  companion object {
    fun a(rawValue: String): a =
        when (rawValue) {
          "MOBILE_APP_INSTALL" -> MOBILE_APP_INSTALL
          "CUSTOM_APP_EVENTS" -> CUSTOM
          else -> OTHER
        }
  }
}
