/*
 * Records in-app campaign lifecycle events (shown, clicked, dismissed and auto-dismissed) through
 * Analytics. Each event is tagged with the campaign's id, name and context and sent to the SDK
 * instance named by its instanceId. Every function builds a fresh EventProperties, so calls share
 * no state.
 */
package com.moengage.inapp.internal

import android.content.Context
import com.moengage.core.EventProperties
import com.moengage.core.analytics.Analytics
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.configmeta.InAppConfigMeta
import com.moengage.inapp.model.InAppCampaignData

internal fun trackAutoDismiss(
    context: Context,
    sdkInstance: SdkInstance,
    inAppConfigMeta: InAppConfigMeta,
    dismissReason: String
) {
    val eventProperties = EventProperties()
    eventProperties.addCampaignAttributes(
        inAppConfigMeta.campaignId,
        inAppConfigMeta.campaignName,
        inAppConfigMeta.campaignContext
    )
    // The dismiss reason passed in by the caller is stored as-is under the source attribute.
    eventProperties.addAttribute("source", dismissReason)
    // Auto-dismiss is marked non-interactive, like shown, while clicks and manual dismissals are
    // not.
    eventProperties.setNonInteractive()

    Analytics.trackEvent(context, "MOE_IN_APP_AUTO_DISMISS", eventProperties, sdkInstance.instanceMeta.instanceId)
}

internal fun trackClick(context: Context, sdkInstance: SdkInstance, data: InAppCampaignData, node: Any?) {
    val eventProperties = EventProperties()
    eventProperties.addCampaignAttributes(data.campaignId, data.campaignName, data.campaignContext)

    // Only a positive Int or a non-blank String counts as a widget id; for example, node 0, -1, "
    // " or null adds no widget_id, while 5 or "btn1" does.
    if ((node is Int && node > 0) || (node is String && node.isNotBlank())) {
        eventProperties.addAttribute("widget_id", node)
    }

    Analytics.trackEvent(context, "MOE_IN_APP_CLICKED", eventProperties, sdkInstance.instanceMeta.instanceId)
}

internal fun trackDismiss(context: Context, sdkInstance: SdkInstance, data: InAppCampaignData) {
    val eventProperties = EventProperties()
    eventProperties.addCampaignAttributes(data.campaignId, data.campaignName, data.campaignContext)

    Analytics.trackEvent(context, "MOE_IN_APP_DISMISSED", eventProperties, sdkInstance.instanceMeta.instanceId)
}

internal fun trackShown(context: Context, sdkInstance: SdkInstance, data: InAppCampaignData) {
    val eventProperties = EventProperties()
    eventProperties.addCampaignAttributes(data.campaignId, data.campaignName, data.campaignContext)
    eventProperties.setNonInteractive()
    Analytics.trackEvent(context, "MOE_IN_APP_SHOWN", eventProperties, sdkInstance.instanceMeta.instanceId)
}
