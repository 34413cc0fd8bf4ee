/*
 * Builds the in-app module's Task objects. Each create function wraps one operation in a Task with
 * a fixed tag and an isBackground flag. The Task's lambda calls a private execute helper, which
 * hands the work to a task class, to an InAppController, or to a manager obtained from
 * InAppInstanceProvider. Creating a Task runs nothing; the work happens only once the Task reaches
 * sdkInstance.taskManager. The two submit functions here do that themselves, and other callers do
 * it with the returned Task.
 */
package com.moengage.inapp.internal

import android.app.Activity
import android.content.Context
import com.moengage.core.internal.executor.Task
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.DelayedInAppPayload
import com.moengage.inapp.internal.model.enums.CampaignUpdateType
import com.moengage.inapp.internal.model.enums.SessionTerminationMeta
import com.moengage.inapp.internal.model.meta.CampaignMeta
import com.moengage.inapp.internal.model.testinapp.TestInAppCampaignData
import com.moengage.inapp.internal.tasks.FetchInAppMetaTask
import com.moengage.inapp.internal.tasks.ShowTestInAppTask
import com.moengage.inapp.internal.tasks.UpdateCampaignStateTask
import com.moengage.inapp.listeners.InAppListener
import com.moengage.inapp.model.enums.InAppPosition
import org.json.JSONObject

/**
 * The campaignId is captured by the lambda and read only when the task runs, not when it is
 * created.
 */
internal fun createTestInAppShowTask(
    context: Context,
    sdkInstance: SdkInstance,
    campaignId: String,
): Task = Task(tag = "INAPP_SHOW_TEST_INAPP_TASK", isBackground = true) {
    executeTestInAppShowTask(context, sdkInstance, campaignId)
}

private fun executeTestInAppShowTask(
    context: Context, sdkInstance: SdkInstance, campaignId: String
) {
    ShowTestInAppTask(context, sdkInstance, campaignId).execute()
}

/**
 * The map of eligible campaigns is captured by reference, not copied, so the run sees whatever the
 * map holds at execution time.
 */
internal fun createCheckAndShowTriggerTask(
    context: Context,
    sdkInstance: SdkInstance,
    eligibleTriggeredCampaigns: Map<String, Any>,
    listener: InAppListener?,
): Task = Task(tag = "INAPP_CHECK_AND_SHOW_TRIGGER_BASED_TASK", isBackground = false) {
    executeCheckAndShowTrigger(context, sdkInstance, eligibleTriggeredCampaigns, listener)
}

private fun executeCheckAndShowTrigger(
    context: Context,
    sdkInstance: SdkInstance,
    eligibleTriggeredCampaigns: Map<String, Any>,
    listener: InAppListener?,
) {
    // A new InAppController is built on every run rather than taken from InAppInstanceProvider,
    // unlike executeUploadStats, which reuses the provider's controller.
    InAppController(context, sdkInstance).checkAndShow(eligibleTriggeredCampaigns, listener)
}

/**
 * The return type is inferred as Task from the Task constructor call.
 */
internal fun createTestInAppEventSyncTask(context: Context, sdkInstance: SdkInstance) = Task(
    tag = "TEST_IN_APP_EVENT_SYNC_TASK", isBackground = false
) {
    executeTestInAppEventSync(sdkInstance, context)
}

private fun executeTestInAppEventSync(sdkInstance: SdkInstance, context: Context) {
    // The per-instance test in-app tracker from InAppInstanceProvider does the sync;
    // executeTestInAppSessionTermination uses the same tracker.
    val manager = InAppInstanceProvider.getTestInAppTracker(sdkInstance)
    manager.syncEvents(context)
}

internal fun createTestInAppSessionStartTask(
    context: Context, sdkInstance: SdkInstance,
    testInAppCampaignData: TestInAppCampaignData, campaignAttributes: JSONObject,
) = Task(
    tag = "TEST_IN_APP_SESSION_START_TASK", isBackground = true
) {
    executeTestInAppSessionStart(sdkInstance, context, testInAppCampaignData, campaignAttributes)
}

private fun executeTestInAppSessionStart(
    sdkInstance: SdkInstance, context: Context,
    testInAppCampaignData: TestInAppCampaignData, campaignAttributes: JSONObject,
) {
    // Session start goes to the session manager, while termination goes to the test in-app
    // tracker, so the two ends of a test session are handled by different objects.
    val manager = InAppInstanceProvider.getSessionManager(sdkInstance)
    manager.onTestInAppSessionStart(context, testInAppCampaignData, campaignAttributes)
}

internal fun createTestInAppSessionTerminationTask(
    context: Context, sdkInstance: SdkInstance, sessionTerminationMeta: SessionTerminationMeta,
) = Task(
    tag = "TEST_IN_APP_SESSION_TERMINATION_TASK", isBackground = true
) {
    executeTestInAppSessionTermination(sdkInstance, context, sessionTerminationMeta)
}

private fun executeTestInAppSessionTermination(
    sdkInstance: SdkInstance, context: Context, sessionTerminationMeta: SessionTerminationMeta,
) {
    val manager = InAppInstanceProvider.getTestInAppTracker(sdkInstance)
    manager.onTestInAppSessionTermination(context, sessionTerminationMeta)
}

/**
 * This shares the tag INAPP_UPDATE_CAMPAIGN_STATE_TASK with createUpdateCampaignStateWithSyncTask.
 * The only difference is the final boolean given to UpdateCampaignStateTask, false here and true
 * there, so the tag alone cannot tell the two apart.
 */
internal fun createUpdateCampaignStateTask(
    context: Context, sdkInstance: SdkInstance,
    updateType: CampaignUpdateType, campaignId: String,
): Task = Task(
    tag = "INAPP_UPDATE_CAMPAIGN_STATE_TASK", isBackground = false
) {
    executeUpdateCampaignState(context, sdkInstance, updateType, campaignId)
}

private fun executeUpdateCampaignState(
    context: Context,
    sdkInstance: SdkInstance,
    updateType: CampaignUpdateType,
    campaignId: String,
) {
    // The final argument is false, which is the non-sync variant.
    UpdateCampaignStateTask(
        context,
        sdkInstance,
        updateType,
        campaignId,
        false
    ).execute()
}

internal fun createUpdateCampaignStateWithSyncTask(
    context: Context, sdkInstance: SdkInstance,
    updateType: CampaignUpdateType, campaignId: String,
): Task = Task(
    tag = "INAPP_UPDATE_CAMPAIGN_STATE_TASK", isBackground = false
) {
    executeUpdateCampaignStateWithSync(context, sdkInstance, updateType, campaignId)
}

private fun executeUpdateCampaignStateWithSync(
    context: Context,
    sdkInstance: SdkInstance,
    updateType: CampaignUpdateType,
    campaignId: String,
) {
    // The final argument is true, which is the only point where this path differs from
    // executeUpdateCampaignState.
    UpdateCampaignStateTask(
        context,
        sdkInstance,
        updateType,
        campaignId,
        true
    ).execute()
}

internal fun createUploadStatsTask(
    context: Context,
    sdkInstance: SdkInstance,
): Task = Task(
    tag = "INAPP_UPLOAD_STATS_TASK", isBackground = true
) {
    executeUploadStats(sdkInstance, context)
}

private fun executeUploadStats(
    sdkInstance: SdkInstance,
    context: Context,
) {
    // This reuses the controller that InAppInstanceProvider holds for this SDK instance instead of
    // building a fresh InAppController.
    InAppInstanceProvider.getController(sdkInstance).uploadStats(context)
}

/**
 * The rerender task is built and submitted at once. Callers that need to hold the Task use
 * createRerenderInAppTask instead.
 */
internal fun submitRerenderOnOrientationChange(activity: Activity, sdkInstance: SdkInstance) {
    sdkInstance.taskManager.submit(createRerenderInAppTask(activity, sdkInstance))
}

internal fun submitTestInAppShowTask(
    context: Context,
    sdkInstance: SdkInstance,
    campaignId: String,
) {
    // The task is submitted immediately; createTestInAppShowTask alone only builds it.
    sdkInstance.taskManager.submit(
        createTestInAppShowTask(
            context,
            sdkInstance, campaignId
        )
    )
}

internal fun createFetchInAppMetaTask(
    context: Context,
    sdkInstance: SdkInstance,
): Task = Task(
    tag = "FETCH_IN_APP_META_TASK", isBackground = true
) {
    executeFetchInAppMeta(context, sdkInstance)
}

private fun executeFetchInAppMeta(
    context: Context, sdkInstance: SdkInstance,
) {
    FetchInAppMetaTask(context, sdkInstance).execute()
}

internal fun createShowDelayedInAppTask(
    context: Context,
    sdkInstance: SdkInstance,
    campaign: CampaignMeta,
    payload: DelayedInAppPayload,
    listener: InAppListener?,
): Task = Task(tag = "SHOW_DELAYED_IN_APP_TASK", isBackground = false) {
    // The campaign, the payload and the nullable listener are passed unchanged to showDelayedInApp
    // at run time.
    executeShowDelayedInApp(context, sdkInstance, campaign, payload, listener)
}

private fun executeShowDelayedInApp(
    context: Context,
    sdkInstance: SdkInstance,
    campaign: CampaignMeta,
    payload: DelayedInAppPayload,
    listener: InAppListener?,
) {
    InAppController(context, sdkInstance).showDelayedInApp(campaign, payload, listener)
}

/**
 * This function is declared without internal, unlike the other create functions, so code outside
 * the module can reach it.
 */
fun createRerenderInAppTask(
    activity: Activity,
    sdkInstance: SdkInstance,
): Task = Task(tag = "RE_RENDER_INAPP_ON_ORIENTATION_CHANGE", isBackground = false) {
    executeRerenderInApp(activity, sdkInstance)
}

private fun executeRerenderInApp(activity: Activity, sdkInstance: SdkInstance) {
    // Rerendering goes through the RerenderHandler instance returned by getInstance, not through a
    // per-SdkInstance object.
    RerenderHandler.getInstance().rerender(activity, sdkInstance)
}

/**
 * The listener is non-null here, whereas the trigger and delayed tasks accept a null listener.
 */
internal fun createShowSelfHandledInAppTask(
    context: Context,
    sdkInstance: SdkInstance,
    listener: InAppListener,
): Task = Task(tag = "INAPP_SHOW_SELF_HANDLED_TASk", isBackground = true) {
    executeShowSelfHandledInApp(context, sdkInstance, listener)
}

private fun executeShowSelfHandledInApp(
    context: Context,
    sdkInstance: SdkInstance,
    listener: InAppListener,
) {
    InAppController(context, sdkInstance).showSelfHandledInApp(listener)
}

internal fun createShowInAppTask(
    context: Context,
    sdkInstance: SdkInstance,
): Task = Task(tag = "INAPP_SHOW_TASK", isBackground = true) {
    executeShowInApp(context, sdkInstance)
}

private fun executeShowInApp(context: Context, sdkInstance: SdkInstance) {
    InAppController(context, sdkInstance).showInApp()
}

internal fun createShowNudgeTask(
    context: Context,
    sdkInstance: SdkInstance,
    inAppPosition: InAppPosition,
): Task = Task(tag = "INAPP_SHOW_NUDGE_TASK", isBackground = false) {
    executeShowNudge(context, sdkInstance, inAppPosition)
}

private fun executeShowNudge(
    context: Context,
    sdkInstance: SdkInstance,
    inAppPosition: InAppPosition,
) {
    InAppController(context, sdkInstance).showNudge(inAppPosition)
}
