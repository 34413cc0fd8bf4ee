/*
 * Request data holding a set of card ids and a request id over a base NetworkResponse.
 */
package com.moengage.cards.core.internal.model.network

import com.moengage.core.internal.model.network.NetworkResponse

internal class CardIdsRequest(
    baseRequest: NetworkResponse,
    val cardIds: Set<String>,
    val requestId: String
) : NetworkResponse(baseRequest)
