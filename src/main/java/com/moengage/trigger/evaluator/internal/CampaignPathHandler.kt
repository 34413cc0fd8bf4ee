package com.moengage.trigger.evaluator.internal

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.moengage.core.internal.data.events.EventUtils
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.global.GlobalStore
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.ContextUtils
import com.moengage.core.internal.utils.DateUtils
import com.moengage.trigger.evaluator.internal.exceptions.CampaignPathException
import com.moengage.trigger.evaluator.internal.models.CampaignInfo
import com.moengage.trigger.evaluator.internal.models.CampaignPath
import com.moengage.trigger.evaluator.internal.models.EvaluationResult
import com.moengage.trigger.evaluator.internal.models.EventPayload
import com.moengage.trigger.evaluator.internal.models.ExpiryReason
import com.moengage.trigger.evaluator.internal.models.ModuleType
import com.moengage.trigger.evaluator.internal.models.TriggerPoint

/**
 * Manages all the campaign paths available for a module.
 *
 * Things managed by this class.
 *
 * - Manage paths stored in memory and database.
 * - Handle module and core communication.
 */
internal class CampaignPathHandler(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val module: ModuleType
) {

    private val tag = "TriggerEvaluator_1.2.0_CampaignHandler"
    private val lock = Any()

    private val campaignStore: CacheManager = CacheFactory.getCacheManager(sdkInstance)

    /**
     * Builds the paths of new campaigns and updates the expiry of cached ones.
     *
     * @param campaignsData list of new active campaigns.
     */
    internal fun updateCampaignsForEvaluation(campaignsData: List<CampaignInfo>) {
        // Any exception aborts the whole batch. The remaining campaigns, the removal of inactive
        // paths and the pending evaluation are all skipped.
        sdkInstance.taskHandler.submit(Job("TAG_TRG_EVL_CAMPAIGN_PATH_CREATION", false) {
            try {
                val repository = CacheFactory.getRepository(
                    context, sdkInstance
                )
                // Every incoming id is collected, including unchanged ones. Any cached path
                // missing from this list is deleted below, so an empty list removes all cached
                // paths of the module.
                val activeCampaignIds = ArrayList<String>()

                campaignsData.forEach { campaignInfo ->

                    val campaignId = campaignInfo.getCampaignId()
                    val spec = campaignInfo.getTrigger()
                    val expiry = campaignInfo.getExpiryTime()

                    logInfo {
                        "updateCampaignsForEvaluation() : campaignId = $campaignId, trigger = $spec," +
                            " expiryTime = $expiry"
                    }

                    activeCampaignIds.add(campaignId)

                    val cachedPath: CampaignPath? = campaignStore.getCampaignPath(module, campaignId)

                    // There are three cases. An unknown campaign gets a new path. A known one with
                    // the same expiry is left untouched. A known one with a new expiry gets only
                    // its expiry updated, so any progress on its nodes is kept.
                    return@forEach when {

                        cachedPath == null -> {
                            logInfo { "updateCampaignsForEvaluation() : campaign not available, will add to evaluation list" }
                            val pathNodes = PathNodeHandler(sdkInstance).buildPath(spec)
                            logInfo { "updateCampaignsForEvaluation() : path built $pathNodes" }
                            // Both -1 values match the state set by resetCampaignPath: not started
                            // and no scheduled job.
                            val path = CampaignPath(
                                module, campaignId, expiry, pathNodes, -1, parseCampaign(spec), -1
                            )
                            campaignStore.addCampaignPath(path)
                            repository.updateCampaignPath(path)
                            logInfo { "updateCampaignsForEvaluation() : campaign added in evaluation list" }
                        }

                        cachedPath.getExpiry() == expiry -> {
                            logInfo { "updateCampaignsForEvaluation(): $campaignId already available in cache, ignoring campaign" }
                            return@forEach
                        }

                        else -> {
                            logInfo { "updateCampaignsForEvaluation(): $campaignId already available in cache, will update the expiry time" }
                            cachedPath.setExpiry(expiry)
                            repository.updateCampaignExpiry(
                                cachedPath.getCampaignId(),
                                cachedPath.getExpiry()
                            )
                        }
                    }
                }
                logInfo { "updateCampaignsForEvaluation() : all campaign added to list" }
                // The deletion is queued as its own job rather than run inline.
                removeNonActiveCampaign(activeCampaignIds)
                campaignStore.updateEvaluationPathAvailableStatus(
                    module,
                    true
                )
                // Events and campaigns queued while paths were unavailable are replayed here,
                // after the availability flag has been set, so they are evaluated instead of being
                // queued again.
                evaluatePendingEventsAndCampaigns()
            } catch (th: Throwable) {
                logError(th) { "updateCampaignsForEvaluation() : " }
            }
        })
    }

    /**
     * Delete the campaign paths of the module from database and cache.
     * Additionally, removes all the active jobId scheduled for this campaigns.
     */
    internal fun deleteAllCampaignPaths() {
        logInfo { "deleteAllCampaignPaths() : " }
        sdkInstance.taskHandler.execute {
            try {
                logInfo { "deleteAllCampaignPaths() : deleting campaigns & cancelling th scheduled job" }
                val repository = CacheFactory.getRepository(context, sdkInstance)
                // Job ids are read before the paths are deleted, because they come from the stored
                // paths. Reversing the order would leave those jobs scheduled.
                val jobIds = repository.getJobIds(module)
                jobIds.forEach {
                    ContextUtils.cancelJob(context, sdkInstance, it)
                }
                repository.deleteAllPaths(module)
                campaignStore.deleteCache(module)
                logInfo { "deleteAllCampaignPaths() : campaigns deleted" }
            } catch (th: Throwable) {
                logError(th) { "deleteAllCampaignPaths() : " }
            }
        }
    }

    /**
     * Delete the path from database as well as from the cache.
     * Additionally, cancels the scheduled job associated with this campaign.
     *
     * @param path path associated with this campaign.
     */
    @Throws(CampaignPathException::class)
    internal fun deleteCampaignPath(path: CampaignPath) {
        logInfo { "deleteCampaignPath() : ${path.getCampaignId()} deleting data's" }
        // The job is cancelled first, while the path still holds its job id.
        ContextUtils.cancelJob(context, sdkInstance, path.getJobId())
        campaignStore.removeCampaignFromCache(module, path.getCampaignId())
        CacheFactory.getRepository(context, sdkInstance).deleteCampaignPath(path.getCampaignId())
    }

    /**
     * Evaluate the associated campaign and resets the path if needed.
     *
     * @param path         campaign path
     * @param triggerPoint trigger for evaluation
     * @return is campaign evaluation is success.
     */
    @Throws(CampaignPathException::class)
    private fun evaluateCampaignAndResetPathIfRequired(
        path: CampaignPath,
        triggerPoint: TriggerPoint
    ): Boolean {
        logInfo { "evaluateCampaignAndResetPathIfRequired() : $path, $triggerPoint" }
        // SUCCESS and SECONDARY_PATH_EXPIRED reset the path. CAMPAIGN_EXPIRED removes it entirely.
        // PATH_NOT_COMPLETED leaves the path as it is, and the caller decides whether to save it.
        return when (CampaignEvaluator(sdkInstance).evaluateCampaign(triggerPoint, path)) {
            EvaluationResult.SUCCESS -> {
                logInfo { "evaluateCampaignAndResetPathIfRequired() : success" }
                resetCampaignPath(path)
                true
            }

            EvaluationResult.CAMPAIGN_EXPIRED -> {
                logInfo { "evaluateCampaignAndResetPathIfRequired() : campaign expired" }
                // Deleting also cancels the path's job and drops it from both the cache and the
                // database, so the campaign is no longer evaluated.
                deleteCampaignPath(path)
                // Notify here.
                campaignStore.notifyCampaignEvaluationFailed(
                    module,
                    ExpiryReason.CAMPAIGN_EXPIRED,
                    setOf(path.getCampaignId())
                )
                false
            }

            EvaluationResult.SECONDARY_PATH_EXPIRED -> {
                logInfo { "evaluateCampaignAndResetPathIfRequired() : path expired" }
                resetCampaignPath(path)
                // Notify here.
                campaignStore.notifyCampaignEvaluationFailed(
                    module,
                    ExpiryReason.SECONDARY_PATH_TIME_EXPIRED,
                    setOf(path.getCampaignId())
                )
                false
            }

            // Nothing is saved here. Callers persist the partly marked path themselves.
            EvaluationResult.PATH_NOT_COMPLETED -> {
                logInfo { "evaluateCampaignAndResetPathIfRequired() : path not completed" }
                false
            }
        }
    }

    /**
     * Evaluates the campaign again for hasNot event.
     * If campaign evaluation success then notifies the modules.
     *
     * @param campaignId   id of campaign to evaluate
     * @param triggerPoint trigger for campaign evaluation
     */
    internal fun evaluateHasNotExecutedCampaign(campaignId: String, triggerPoint: TriggerPoint) {
        sdkInstance.taskHandler.submit(Job("TAG_TRG_EVL_CAMPAIGN_EVALUATION", false) {
            synchronized(lock) {
                try {
                    logInfo { "evaluateHasNotExecutedCampaign() : campaignId = $campaignId" }
                    // Before paths are loaded, the campaign is queued. It is replayed from
                    // evaluatePendingEventsAndCampaigns once loading completes.
                    val isPathAvailable = campaignStore.isEvaluationPathAvailable(module)
                    if (isPathAvailable) {
                        logInfo { "evaluateHasNotExecutedCampaign() : processing campaign" }
                        val path = campaignStore.getCampaignPath(module, campaignId)
                        if (path != null && evaluateCampaignAndResetPathIfRequired(path, triggerPoint)) {
                            logInfo { "evaluateHasNotExecutedCampaign() : evaluation success" }
                            // Success is reported with the event stored at primary match. A null path
                            // or a missing stored event means nothing is notified.
                            path.getCampaign()?.let {
                                campaignStore.notifyCampaignEvaluationSuccess(
                                    module, mapOf(campaignId to it)
                                )
                            }
                        }
                        logInfo { "evaluateHasNotExecutedCampaign() : evaluation completed" }
                    } else {
                        logInfo { "evaluateHasNotExecutedCampaign() : campaign path not available, adding to pending list" }
                        campaignStore.addPendingCampaign(module, campaignId, triggerPoint)
                    }
                } catch (th: Throwable) {
                    logError(th) { "evaluateHasNotExecutedCampaign() : " }
                }
            }
        })
    }

    /**
     * Evaluate all the pending events and campaigns.
     */
    private fun evaluatePendingEventsAndCampaigns() {
        logInfo { "evaluatePendingEventsAndCampaigns() : $module" }
        try {
            // copy all the data and keep store sync.
            val pendingCampaign = campaignStore.getPendingCampaigns(module).toMutableMap()

            for ((campaignId, triggerPoint) in pendingCampaign) {
                logInfo { "evaluatePendingEventsAndCampaigns() : processing $campaignId, $triggerPoint" }
                evaluateHasNotExecutedCampaign(campaignId, triggerPoint)
            }

            // Each replay below only submits a new job, so these loops return quickly.
            val pendingEvents = campaignStore.getPendingEvents(module).toMutableList()
            for (event in pendingEvents) {
                logInfo { "evaluatePendingEventsAndCampaigns() : processing $event" }
                onEventPerformed(event)
            }

            // The pending lists are cleared once every entry has been handed to its own job.
            campaignStore.removePendingCache(module)
            logInfo { "evaluatePendingEventsAndCampaigns() : pending events and campaign evaluation completed" }
        } catch (th: Throwable) {
            logError(th) { "evaluatePendingEventsAndCampaigns() : " }
        }
    }

    /**
     * Generate a jobId for the new hasNot job and update it in database.
     *
     * @param lastJobId previous used jobId
     * @return new jobId to be used for the hasNot job
     */
    internal fun getAndUpdateNextHasNotJobId(lastJobId: Int): Int {
        logInfo { "getAndUpdateNextHasNotJobId() : " }
        // Job ids cycle through 95000..115000. -1 means no id has been saved yet, and 115000 wraps
        // back to the start. For example, 95004 gives 95005, and 115000 gives 95000. The new id is
        // saved so the next call carries on from it.
        val jobId = when (lastJobId) {
            -1, 115000 -> 95000
            else -> lastJobId + 1
        }
        logInfo { "getAndUpdateNextHasNotJobId() : nextJobId = $jobId" }

        CacheFactory.getRepository(context, sdkInstance).saveLastJobId(jobId)
        return jobId
    }

    /**
     * Should call when any event performed in to SDK.
     * Processing only if the event is in defined evaluation list.
     *
     * @param event Instance of [Event] performed by user.
     */
    internal fun onEventPerformed(event: Event) {
        sdkInstance.taskHandler.submit(Job("TAG_TRG_EVL_EVENT_EVALUATION", false) {
            // Event evaluations are serialised so that two events cannot mark or reset the nodes
            // of the same path at once.
            synchronized(lock) {
                try {
                    logInfo { "onEventPerformed() : event = $event" }
                    val isPathAvailable = campaignStore.isEvaluationPathAvailable(module)

                    // Until paths are loaded, the event is kept in the pending list and replayed
                    // later, instead of being dropped.
                    if (!isPathAvailable) {
                        logInfo { "onEventPerformed() : path not ready for evaluation, adding event to pending list" }
                        campaignStore.addPendingEvent(module, event)
                    } else {
                        val globalStore = GlobalStore
                        val appId = globalStore.getAppId(context)
                        val deviceInfo = globalStore.getDeviceInfo(context)

                        val attributesMap = event.getAttributes()
                        val eventPayload = EventPayload(
                            event.getName(),
                            createEventContext(
                                EventUtils.convertAttributes(attributesMap),
                                appId,
                                deviceInfo
                            )
                        )

                        logInfo { "onEventPerformed() : processing event $eventPayload" }

                        val successfulCampaignForEvent = mutableMapOf<String, Event>()

                        // Primary matches are processed first, then secondary matches. Both maps
                        // are keyed by campaign id, so a secondary success for the same campaign
                        // overwrites the primary entry.
                        successfulCampaignForEvent.putAll(
                            processEventForPrimaryCondition(event, eventPayload)
                        )
                        successfulCampaignForEvent.putAll(
                            processEventForSecondaryCondition(eventPayload)
                        )

                        if (successfulCampaignForEvent.isNotEmpty()) {
                            logInfo { "onEventPerformed() : successfully evaluated campaign - $successfulCampaignForEvent" }
                            // Notify here.
                            campaignStore.notifyCampaignEvaluationSuccess(
                                module,
                                successfulCampaignForEvent
                            )
                        }
                    }
                    logInfo { "onEventPerformed() : $event evaluation completed" }
                } catch (th: Throwable) {
                    logError(th) { "onEventPerformed() : " }
                }
            }
        })
    }

    /**
     * Initialisation details for the module.
     */
    internal fun onSdkInitialised() {

        sdkInstance.taskHandler.submit(Job("TAG_TRG_EVL_MODULE_INITIALISATION", false) {
            try {
                logInfo { "onSdkInitialised() : $module" }
                val allPaths = CacheFactory.getRepository(context, sdkInstance).getAllCampaignPaths(
                    module
                )

                val evaluator = CampaignEvaluator(sdkInstance)
                val expiredCampaignIds = linkedSetOf<String>()
                allPaths.forEach { path ->
                    logInfo { "onSdkInitialised() : processing $path" }

                    // reset the path if its secondary path expired.
                    if (evaluator.hasSecondaryPathExpired(path)) {
                        logInfo { "onSdkInitialised() : secondary path expired" }
                        expiredCampaignIds.add(path.getCampaignId())
                        resetCampaignPath(path)
                    }
                    campaignStore.addCampaignPath(path)
                }

                // Paths are marked available only after every stored path is in the cache, so no
                // event is evaluated against a partial set.
                campaignStore.updateEvaluationPathAvailableStatus(module, true)

                // Notify here.
                if (expiredCampaignIds.isNotEmpty()) {
                    campaignStore.notifyCampaignEvaluationFailed(
                        module,
                        ExpiryReason.SECONDARY_PATH_TIME_EXPIRED,
                        expiredCampaignIds
                    )
                }

                evaluatePendingEventsAndCampaigns()
                logInfo { "onSdkInitialised() : initialisation setup for $module completed" }
            } catch (th: Throwable) {
                logError(th) { "onSdkInitialised() : " }
            }
        })
    }

    /**
     * This method processes the path for provided event in every campaigns.
     *
     * @return campaign ids mapped to the event for the campaigns evaluated successfully.
     */
    @Throws(CampaignPathException::class)
    private fun processEventForPrimaryCondition(
        event: Event,
        eventPayload: EventPayload
    ): Map<String, Event> {
        logInfo { "processEventForPrimaryCondition() : " }
        val successfulCampaignForEvent = mutableMapOf<String, Event>()
        val nodeHandler = PathNodeHandler(sdkInstance)

        val campaignIds = campaignStore.getPrimaryEventCampaigns(module, eventPayload.getEventName())

        // handle primary condition
        // there can be multiple campaigns for the same event so all of them get processed
        logInfo { "processEventForPrimaryCondition() : processing primary campaigns " }

        campaignIds.forEach { campaignId ->
            logInfo { "processEventForPrimaryCondition() : campaignId = $campaignId" }
            val path = campaignStore.getCampaignPath(module, campaignId)

            // A path can be missing if it was deleted after the event-to-campaign lookup. In that
            // case the campaign is skipped.
            if (path == null ||
                !nodeHandler.isPrimaryNodeMatched(path.getNodes(), eventPayload)
            ) {
                // primary node not marked, nothing to do.
                return@forEach
            }

            logInfo { "processEventForPrimaryCondition() : node marked" }

            // evaluate path
            if (evaluateCampaignAndResetPathIfRequired(path, TriggerPoint.EVENT_PERFORMED)) {
                logInfo { "processEventForPrimaryCondition() : campaign evaluation success" }
                // The path completed on this event alone, so the current event is the one
                // reported.
                successfulCampaignForEvent[campaignId] = event
            } else {
                logInfo { "processEventForPrimaryCondition() : campaign evaluation failed" }
                // This runs every time the primary event matches without completing the path,
                // unless the campaign expired and its path was deleted. So a repeated primary event
                // restarts the path: start time, stored event, node marks and job delay.
                if (campaignStore.getCampaignPath(module, campaignId) != null) {
                    onPrimaryNodeMatched(path, event, eventPayload)
                }
            }
        }
        return successfulCampaignForEvent
    }

    /**
     * This method processes the path for provided event in all campaigns.
     *
     * @param eventPayload instance of [EventPayload] with event details
     * @return campaign ids mapped to their stored event for the campaigns evaluated successfully.
     */
    @Throws(CampaignPathException::class)
    private fun processEventForSecondaryCondition(eventPayload: EventPayload): Map<String, Event> {
        logInfo { "processEventForSecondaryCondition() : " }
        val successfulCampaignForEvent = mutableMapOf<String, Event>()
        val nodeHandler = PathNodeHandler(sdkInstance)

        val campaignIds =
            campaignStore.getSecondaryEventCampaigns(module, eventPayload.getEventName())

        campaignIds.forEach { campaignId ->
            logInfo { "processEventForSecondaryCondition() : campaignId = $campaignId" }

            val path: CampaignPath? = campaignStore.getCampaignPath(module, campaignId)

            if (path == null || !nodeHandler.isSecondaryNodeMatched(path.getNodes(), eventPayload)) {
                return@forEach
            }
            logInfo { "processEventForSecondaryCondition() : secondary nodes marked" }

            if (evaluateCampaignAndResetPathIfRequired(path, TriggerPoint.EVENT_PERFORMED)) {
                logInfo { "processEventForSecondaryCondition() : campaign evaluation success" }
                // The value is the event stored when the primary node matched, not the current
                // event. If no event was stored, the campaign is not reported.
                path.getCampaign()?.let {
                    successfulCampaignForEvent[campaignId] = it
                }
            } else {
                // The secondary nodes were marked, so the path is saved to keep that progress when
                // it is not yet complete. A path deleted as expired is not saved again.
                logInfo { "processEventForSecondaryCondition() : will save the path" }
                // update path
                if (campaignStore.getCampaignPath(module, campaignId) != null) {
                    CacheFactory.getRepository(context, sdkInstance).updateCampaignPath(path)
                }
            }
        }
        return successfulCampaignForEvent
    }

    /**
     * Deletes every cached campaign path whose campaign id is not in the active list.
     *
     * @param activeCampaignIds ids of the active campaigns.
     */
    private fun removeNonActiveCampaign(activeCampaignIds: List<String>) {
        logInfo { "removeNonActiveCampaign() : $activeCampaignIds" }

        sdkInstance.taskHandler.submit(Job("TAG_TRG_EVL_DELETE_EXPIRED_CAMPAIGN_PATH", false) {
            try {
                val cachedCampaignPaths = campaignStore.getCampaignPaths(module)

                // Only cached paths are checked, so a path held in the database but not in the
                // cache is not removed here.
                val campaignPathToDelete = cachedCampaignPaths.entries.mapNotNull { (k, v) ->
                    if (!activeCampaignIds.contains(k)) v else null
                }
                logInfo { "removeNonActiveCampaign() : non-active campaigns $campaignPathToDelete" }
                campaignPathToDelete.forEach {
                    deleteCampaignPath(it)
                }
            } catch (th: Throwable) {
                logError(th) { "removeNonActiveCampaign() : " }
            }
        })
    }

    /**
     * Resets the campaign path, cancels its scheduled job and saves it.
     *
     * @param path campaign path
     */
    private fun resetCampaignPath(path: CampaignPath) {
        logInfo { "resetCampaignPath() : " }
        // The job is cancelled while the path still holds its id. After the id is set to -1 below,
        // the scheduled job could no longer be found.
        ContextUtils.cancelJob(context, sdkInstance, path.getJobId())
        path.apply {
            setStartTime(-1)
            setJobId(-1)
            PathNodeHandler(sdkInstance).resetNodes(getNodes())
        }
        CacheFactory.getRepository(context, sdkInstance).updateCampaignPath(path)
        logInfo { "resetCampaignPath() : path reset completed" }
    }

    /**
     * Schedule a job to evaluate the campaignPath.
     *
     * @param jobId       id of job to create
     * @param campaignId  id of campaign to be evaluated
     * @param timeToCheck delay in millis
     */
    private fun scheduleHasNotJob(
        jobId: Int,
        campaignId: String,
        timeToCheck: Long
    ) {
        logInfo { "scheduleHasNotJob() : jobId = $jobId, campaignId = $campaignId, duration = $timeToCheck" }

        // -1 is the value for "no job", so it is never passed to JobScheduler.
        if (jobId == -1) {
            logInfo { "scheduleHasNotJob() : can't schedule job with id as -1" }
            return
        }

        try {
            val builder = JobInfo.Builder(
                jobId,
                ComponentName(context, CampaignEvaluationJob::class.java)
            )
            ContextUtils.addJobConstraints(context, builder)
            // Minimum latency and override deadline are equal, so the job becomes due at exactly
            // the path delay, in milliseconds.
            builder.setOverrideDeadline(timeToCheck).setMinimumLatency(timeToCheck)

            val persistableBundle = PersistableBundle()
            persistableBundle.putString("campaign_id", campaignId)
            // The campaign id and module let the job find this path when it runs.
            persistableBundle.putString("campaign_module", module.toString())
            builder.setExtras(persistableBundle)

            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE)
                    as JobScheduler
            jobScheduler.schedule(builder.build())
            logInfo { "scheduleHasNotJob() : job scheduled for $campaignId" }
        } catch (th: Throwable) {
            logError(th) { "scheduleHasNotJob() : " }
        }
    }

    /**
     * Marks the path after its primary node matched the event, schedules the hasNot job
     * when the path needs one and saves the path.
     */
    private fun onPrimaryNodeMatched(
        path: CampaignPath,
        event: Event,
        eventPayload: EventPayload
    ) {
        logInfo { "onPrimaryNodeMatched() : " }
        val repository = CacheFactory.getRepository(context, sdkInstance)
        val nodeHandler = PathNodeHandler(sdkInstance)

        path.apply {
            // The start time opens the secondary window. The event is stored so that a later
            // success, from a secondary event or the hasNot job, reports this primary event.
            setStartTime(DateUtils.currentMillis())
            setCampaign(event)
            nodeHandler.markNodes(getNodes(), eventPayload)

            // The guard keeps last() from throwing on a path with no nodes. Nodes after the last
            // one are cleared so that the new start does not carry old marks.
            if (getNodes().isNotEmpty()) {
                nodeHandler.resetNodes(getNodes().last().getNextNodes())
            }
        }

        if (nodeHandler.hasNotExecutedEvent(path.getNodes())) {
            logInfo { "onPrimaryNodeMatched() : path contain hasNot executed event" }
            // An existing job id is reused so that scheduling again replaces the pending job for
            // this path instead of adding a second one. A new id is taken only when the path has
            // no job (-1).
            val jobId = when (path.getJobId()) {
                -1 -> getAndUpdateNextHasNotJobId(repository.getLastJobId())
                else -> path.getJobId()
            }
            logInfo { "onPrimaryNodeMatched() : job to be schedule or update $jobId" }
            scheduleHasNotJob(jobId, path.getCampaignId(), path.getDelay())
            // The id is set after scheduling and saved below, so a later match reuses it and a
            // reset can cancel it.
            path.setJobId(jobId)
        }

        repository.updateCampaignPath(path)
        logInfo { "onPrimaryNodeMatched() : primary node reset completed" }
    }

    /**
     * Log with information level, prefixed with the tag.
     *
     * @param message function to generate message
     */
    private fun logInfo(message: () -> String) {
        sdkInstance.logger.log(message = { "$tag ${message()}" })
    }

    /**
     * Log with error level, prefixed with the tag.
     *
     * @param throwable error to log
     * @param message function to generate message
     */
    private fun logError(throwable: Throwable, message: () -> String) {
        sdkInstance.logger.log(1, throwable, message = { "$tag ${message()}" })
    }
}
