/*
 * Maps a channel method name to a SupportMethod, ignoring case, else UnknownMethod.
 */
package com.da.mobile.feature_zendesk_support.method

fun String.findMethod(): SupportMethod {

    SupportMethod.values().forEach { method ->

        if (method.methodName.equals(this, ignoreCase = true)) {

            return method

        }

    }

    return SupportMethod.UnknownMethod

}
