/*
 * Request data holding a request id and a JSON array payload over a base NetworkResponse.
 */
package com.moengage.cards.core.internal.model.network

import com.moengage.core.internal.model.network.NetworkResponse
import org.json.JSONArray

internal class CardPayloadRequest(
    baseRequest: NetworkResponse,
    val requestId: String,
    val payloadJson: JSONArray
) : NetworkResponse(baseRequest)
