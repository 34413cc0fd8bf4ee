/*
 * Maps a channel method name to a MessagingMethod by case-insensitive match, defaulting to
 * UnknownMethod.
 */
package com.da.mobile.feature_zendesk_messaging.method

fun String.findMethod(): MessagingMethod {

    MessagingMethod.values().forEach { method ->

        if (method.methodName.equals(this, ignoreCase = true)) {

            return method

        }

    }

    return MessagingMethod.UnknownMethod

}
