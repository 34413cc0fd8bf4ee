/*
 * Request data holding a request id, a timestamp and card ids, over a base NetworkResponse.
 */
package com.moengage.cards.core.internal.model.network

import com.moengage.core.internal.model.network.NetworkResponse

internal class CardIdListRequest(
    baseRequest: NetworkResponse,
    val requestId: String,
    val timestamp: Long,
    val cardIdList: List<String>
) : NetworkResponse(baseRequest)
