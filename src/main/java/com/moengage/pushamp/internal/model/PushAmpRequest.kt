/*
 * Adds a sync time and a validity flag to an existing base request.
 */
package com.moengage.pushamp.internal.model

import com.moengage.core.internal.model.network.BaseRequest

internal class PushAmpRequest(
    baseRequest: BaseRequest,
    val syncTime: Long,
    val isValid: Boolean,
    requestFlag: Boolean
) :
    BaseRequest(baseRequest, requestFlag)
