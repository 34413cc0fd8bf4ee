/*
 * Holds the lookup tables for one trigger module. addCampaignPath indexes each campaign id under
 * every primary and secondary event name found anywhere in its path tree, and stores the full path
 * info by campaign id. removeCampaign undoes that indexing. The pending events, pending campaigns
 * and path-available flag are plain state that ModuleCacheManager reads, fills and clears.
 */
package com.moengage.trigger.evaluator.internal

import com.moengage.core.internal.model.SdkInstance
import com.moengage.trigger.evaluator.internal.models.CampaignEvaluationListener
import com.moengage.trigger.evaluator.internal.models.CampaignPath
import com.moengage.trigger.evaluator.internal.models.CampaignPathInfo
import com.moengage.trigger.evaluator.internal.models.EventType
import com.moengage.trigger.evaluator.internal.models.TriggerPoint
import com.moengage.core.internal.model.Event
import java.util.Stack

internal class CampaignModuleCache(
    val sdkInstance: SdkInstance,
    val campaignEvaluationListener: CampaignEvaluationListener
) {

    private val tag = "TriggerEvaluator_1.2.0_CampaignModuleCache"

    /**
     * Maps an event name to the ids of campaigns that use it as a primary step. The sets keep each
     * id once, even if a name repeats in the tree.
     */
    val primaryEventCampaigns = mutableMapOf<String, MutableSet<String>>()
    val secondaryEventCampaigns = mutableMapOf<String, MutableSet<String>>()
    val campaignPaths = mutableMapOf<String, CampaignPathInfo>()
    val pendingEvents = mutableSetOf<Event>()
    val pendingCampaigns = mutableMapOf<String /* campaignId */, TriggerPoint>()
    var isPathAvailable = false

    fun addCampaignPath(campaignPathInfo: CampaignPathInfo) {
        sdkInstance.logger.log { "$tag addCacheForCampaignPath() : ${campaignPathInfo.campaignId}" }

        val pathStack = Stack<CampaignPath>()
        pathStack.addAll(campaignPathInfo.paths)
        // Walks the tree depth-first with an explicit stack rather than recursion. Nodes of other
        // types are not indexed, but their children are still visited.
        while (pathStack.isNotEmpty()) {
            val eventPath = pathStack.pop()
            when (eventPath.type) {
                EventType.PRIMARY -> {
                    val campaignsIds =
                        primaryEventCampaigns[eventPath.eventName] ?: mutableSetOf()
                    campaignsIds.add(campaignPathInfo.campaignId)
                    primaryEventCampaigns[eventPath.eventName] = campaignsIds
                }
                EventType.SECONDARY -> {
                    val campaigns =
                        secondaryEventCampaigns[eventPath.eventName] ?: mutableSetOf()
                    campaigns.add(campaignPathInfo.campaignId)
                    secondaryEventCampaigns[eventPath.eventName] = campaigns
                }
                else -> {}
            }
            pathStack.addAll(eventPath.children)
        }

        campaignPaths[campaignPathInfo.campaignId] = campaignPathInfo
    }

    fun removeCampaign(campaignId: String) {
        sdkInstance.logger.log { "$tag removeCampaignFromCache() : $campaignId" }
        primaryEventCampaigns.entries.forEach {
            it.value.remove(campaignId)
        }
        secondaryEventCampaigns.entries.forEach {
            it.value.remove(campaignId)
        }
        // Event-name keys stay in the maps even when their set becomes empty, and pending
        // campaigns for this id are left as they are.
        campaignPaths.remove(campaignId)
    }
}
