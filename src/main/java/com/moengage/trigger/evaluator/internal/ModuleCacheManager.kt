/*
 * Routes every cache operation to the CampaignModuleCache registered for a TriggerModule, so each
 * module keeps its own campaign index, pending state and evaluation listener. addModule must run
 * for a module before any other call; otherwise each method throws CacheNotFoundException instead
 * of creating a cache. Getters hand back the cache's own mutable collections, so callers edit
 * cache state directly through them. Success and failure notifications go to the listener passed
 * to addModule.
 */
package com.moengage.trigger.evaluator.internal

import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.trigger.evaluator.internal.exceptions.CacheNotFoundException
import com.moengage.trigger.evaluator.internal.models.CampaignEvaluationListener
import com.moengage.trigger.evaluator.internal.models.CampaignPathInfo
import com.moengage.trigger.evaluator.internal.models.FailureReason
import com.moengage.trigger.evaluator.internal.models.TriggerModule
import com.moengage.trigger.evaluator.internal.models.TriggerPoint

internal class ModuleCacheManager(private val sdkInstance: SdkInstance) {

    private val tag = "TriggerEvaluator_1.2.0_ModuleCacheManager"

    /**
     * Holds one cache per module. Entries are added only by addModule and are never removed here,
     * only emptied.
     */
    private val moduleCaches = mutableMapOf<TriggerModule, CampaignModuleCache>()


    fun addCampaignPath(campaignPathInfo: CampaignPathInfo) {
        sdkInstance.logger.log { "$tag addCacheForCampaignPath() : ${campaignPathInfo.campaignId}" }

        // addCampaignPath returns Unit, which is non-null, so the throw fires only when the module
        // is missing.
        moduleCaches[campaignPathInfo.module]?.addCampaignPath(campaignPathInfo) ?: throw CacheNotFoundException()
    }

    fun addPendingCampaign(module: TriggerModule, campaignId: String, triggerPoint: TriggerPoint) {
        sdkInstance.logger.log { "$tag addCampaignToPendingCampaigns() : module = $module, campaignId = $campaignId, triggerPoint = $triggerPoint" }
        moduleCaches[module]?.pendingCampaigns?.let {
            it[campaignId] = triggerPoint
        } ?: throw CacheNotFoundException()
    }

    fun addPendingEvent(module: TriggerModule, event: Event) {
        sdkInstance.logger.log { "$tag addEventToPendingEvents() : module = $module, event = $event" }
        // A duplicate event makes add return false, which is still non-null, so it is silently
        // ignored instead of throwing.
        moduleCaches[module]?.pendingEvents?.add(event) ?: throw CacheNotFoundException()
    }

    fun addModule(module: TriggerModule, campaignEvaluationListener: CampaignEvaluationListener) {
        sdkInstance.logger.log { "$tag addModuleForCampaignEvaluation() : module = $module" }
        // Calling this again for the same module replaces its cache, dropping all indexed paths
        // and pending state and switching to the new listener.
        moduleCaches[module] = CampaignModuleCache(sdkInstance, campaignEvaluationListener)
    }

    fun deleteCache(module: TriggerModule) {
        sdkInstance.logger.log { "$tag deleteCache() : module = $module" }

        // Empties every table and resets the flag but keeps the cache and its listener registered,
        // so the module can be refilled without calling addModule.
        moduleCaches[module]?.apply {
            primaryEventCampaigns.clear()
            secondaryEventCampaigns.clear()
            campaignPaths.clear()
            pendingCampaigns.clear()
            pendingEvents.clear()
            isPathAvailable = false
        } ?: throw CacheNotFoundException()
    }

    /**
     * Get all campaign paths for the given [module]
     */
    fun getCampaignPaths(module: TriggerModule): MutableMap<String, CampaignPathInfo> {
        sdkInstance.logger.log { "$tag getCampaignPath() : module = $module" }
        // Returns the live map, not a copy; changes made by the caller land in the cache.
        return moduleCaches[module]?.campaignPaths ?: throw CacheNotFoundException()
    }

    /**
     * Get campaign path for the given [module] and [campaignId]
     */
    fun getCampaignPath(module: TriggerModule, campaignId: String): CampaignPathInfo? {
        sdkInstance.logger.log { "$tag getCampaignPath() : module = $module, campaignId = $campaignId" }
        // A missing module throws, whereas a missing campaign in a known module yields null.
        return (moduleCaches[module] ?: throw CacheNotFoundException()).campaignPaths[campaignId]
    }

    /**
     * Get all campaign ids available for primary [eventName] for the given [module]
     */
    fun getPrimaryEventCampaigns(
        module: TriggerModule,
        eventName: String
    ): Set<String> {
        sdkInstance.logger.log { "$tag getCampaignsForPrimaryEvent() : module = $module, event = $eventName" }
        // Unknown event names give an empty set. A known name may also give an empty set after
        // removeCampaign cleared it.
        return (moduleCaches[module] ?: throw CacheNotFoundException()).primaryEventCampaigns[eventName] ?: emptySet()
    }

    /**
     * Get all campaign ids available for secondary [eventName] for the given [module]
     */
    fun getSecondaryEventCampaigns(
        module: TriggerModule,
        eventName: String
    ): Set<String> {
        sdkInstance.logger.log { "$tag getCampaignsForSecondaryEvent() : module = $module, event = $eventName" }
        return (moduleCaches[module] ?: throw CacheNotFoundException()).secondaryEventCampaigns[eventName] ?: emptySet()
    }

    /**
     * Get all waiting campaign ids and their matched trigger points for the given [module]
     */
    fun getPendingCampaigns(module: TriggerModule): MutableMap<String, TriggerPoint> {
        sdkInstance.logger.log { "$tag getPendingCampaigns() : module = $module" }
        return moduleCaches[module]?.pendingCampaigns ?: throw CacheNotFoundException()
    }

    /**
     * Get all the events that have been pending for the evaluation for the given [module]
     */
    fun getPendingEvents(module: TriggerModule): MutableSet<Event> {
        sdkInstance.logger.log { "$tag getPendingEvents() :" }
        // Returns a live set: removePendingCache or deleteCache empties the same object that
        // earlier callers may still hold.
        return moduleCaches[module]?.pendingEvents ?: throw CacheNotFoundException()
    }

    fun isEvaluationPathAvailable(module: TriggerModule): Boolean {
        sdkInstance.logger.log { "$tag isEvaluationPathAvailable() : module = $module" }
        return moduleCaches[module]?.isPathAvailable ?: throw CacheNotFoundException()
    }

    /**
     * Notify failure for the campaign ids of the [module] with the given [failureReason]
     */
    fun notifyCampaignEvaluationFailed(
        module: TriggerModule,
        failureReason: FailureReason,
        campaignIds: MutableSet<String>
    ) {
        sdkInstance.logger.log { "$tag notifyCampaignEvaluationFailed() : module = $module, failureReason = $failureReason, campaignIds = $campaignIds" }

        // Forwards to the listener given in addModule for this module.
        moduleCaches[module]?.campaignEvaluationListener?.onEvaluationFailed(failureReason, campaignIds)
            ?: throw CacheNotFoundException()
    }

    /**
     * Send list of campaignIds, which has completed evaluation successfully.
     */
    fun notifyCampaignEvaluationSuccess(
        module: TriggerModule,
        campaignIds: MutableMap<String, CampaignPathInfo>
    ) {
        sdkInstance.logger.log { "$tag notifyCampaignEvaluationSuccess() : module = $module, campaignIds = $campaignIds" }

        // Passes the whole map, so the listener receives both the campaign ids and their path
        // info.
        moduleCaches[module]?.campaignEvaluationListener?.onEvaluationSuccess(campaignIds) ?: throw CacheNotFoundException()
    }

    fun removeCampaignFromCache(module: TriggerModule, campaignId: String) {
        sdkInstance.logger.log { "$tag removeCampaignFromCache() : module = $module, campaignId = $campaignId" }
        moduleCaches[module]?.removeCampaign(campaignId) ?: throw CacheNotFoundException()
    }

    fun removePendingCache(module: TriggerModule) {
        sdkInstance.logger.log { "$tag removePendingCache() : module = $module" }
        // Only the pending state is cleared; indexed paths and the path-available flag are kept.
        moduleCaches[module]?.apply {
            pendingCampaigns.clear()
            pendingEvents.clear()
        } ?: throw CacheNotFoundException()
    }

    fun updateEvaluationPathAvailableStatus(module: TriggerModule, isPathAvailable: Boolean) {
        sdkInstance.logger.log { "$tag updateEvaluationPathAvailableStatus() : module = $module, isPathAvailable = $isPathAvailable" }
        (moduleCaches[module] ?: throw CacheNotFoundException()).isPathAvailable = isPathAvailable
    }
}
