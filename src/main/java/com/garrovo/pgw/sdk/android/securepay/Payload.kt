/*
 * Collects card fields and turns them into a JSON string through build, which adds a timestamp and
 * a fixed client version and type; maskedCardNo gives a display form of the card number.
 */
package com.garrovo.pgw.sdk.android.securepay

import org.json.JSONObject

class Payload {
    /**
     * Captured once when the Payload is created, so every build call on the same instance sends
     * the same timestamp.
     */
    private val timestamp = System.currentTimeMillis()
    private val clientVersion = "2.0.0"
    private val clientType = "ANDROID"

    var cardNo = ""
    var expiryMonth = -1
    var expiryYear = -1
    var issuedMonth = -1
    var issuedYear = -1
    var securityCode = ""
    var pin = ""

    fun build() : String {
        val hash = mapOf(
            "timestamp" to timestamp,
            "clientVersion" to clientVersion,
            "clientType" to clientType,
            "cardNo" to cardNo,
            "expiryMonth" to expiryMonth,
            "expiryYear" to expiryYear,
            "issuedMonth" to issuedMonth,
            "issuedYear" to issuedYear,
            "securityCode" to securityCode,
            "pin" to pin
        )

        val jsonPayload = JSONObject(hash)

        return jsonPayload.toString()
    }

    fun maskedCardNo() : String {
        var maskedCardNo = ""

        // Only numbers longer than 12 characters are masked, and anything shorter gives "". A
        // 16-digit number keeps its first 8 and last 4 digits, with 4 X between them.
        if (cardNo.count() > 0 && cardNo.count() > 12) {
            val prefix = cardNo.substring(0, 8)
            val surfix = cardNo.substring(cardNo.count() - 4, cardNo.count())

            maskedCardNo = prefix

            for (i in 0 until cardNo.count() - 12) {
                maskedCardNo += "X"
            }

            maskedCardNo += surfix
        }

        return maskedCardNo
    }
}
