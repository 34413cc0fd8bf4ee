/*
 * Holds a list of raw campaign payloads as one value.
 */
package com.moengage.pushamp.internal.model

internal class CampaignList(val campaigns: List<RawCampaignPayload>)
