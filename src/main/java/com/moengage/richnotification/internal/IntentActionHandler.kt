/*
 * Handles two background intent actions for rich notifications: progress-bar refreshes and timer
 * expiry. handleAction moves onto the shared executor, processes the payload, finds the SDK
 * instance the payload belongs to, and queues dispatchAction on that instance's task handler. Both
 * action paths reload the stored campaign payload by gcm_campaign_id. A progress update either
 * re-posts the still-visible notification or cancels the alarms. Expiry cancels the alarms and
 * then dismisses the notification.
 */
package com.moengage.richnotification.internal

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.service.notification.StatusBarNotification
import com.moengage.core.internal.executor.Task
import com.moengage.core.internal.global.GlobalUtils
import com.moengage.core.internal.global.TaskExecutor
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.pushbase.internal.PushBaseController
import com.moengage.pushbase.internal.PushUtils

internal class IntentActionHandler(
    private val context: Context,
    private val intentAction: String,
    private val payload: Bundle
) {

    private val logTag = "RichPush_5.1.0_IntentActionHandler"

    fun handleAction() {
        try {
            // The try/catch covers only the submission; anything thrown inside the runnable or the
            // queued task is not caught here.
            TaskExecutor.getExecutor().submit(Runnable {
                GlobalUtils.processPayload(payload)

                // If no SDK instance matches, the payload is dropped without logging.
                val sdkInstance = PushBaseController.getInstance()
                    .getSdkInstanceForPayload(payload) ?: return@Runnable

                sdkInstance.taskHandler.execute(Task("MOE_RICH_PUSH_INTENT_ACTION_TASK", false) {
                    dispatchAction(sdkInstance)
                })
            })
        } catch (e: Throwable) {
            Logger.print(1, e) {
                "${logTag} handleAction() : "
            }
        }
    }

    private fun dispatchAction(sdkInstance: SdkInstance){
        sdkInstance.logger.log {
            "${logTag} handleAction(): will process $intentAction"
        }
        // Unknown action strings are ignored.
        when (intentAction) {
            "action_progress_update" -> {
                handleProgressUpdateAction(context, sdkInstance, payload)
            }
            "action_timer_on_expiry" -> {
                handleTimerExpiryAction(context, sdkInstance, payload)
            }
            else -> return
        }
    }

    /**
     * Returns null when no campaign id is given; otherwise it returns whatever the stored-payload
     * lookup yields, and both callers stop on null.
     */
    private fun getCampaignPayload(gcmCampaignId: String?, context: Context, sdkInstance: SdkInstance): Bundle? {
        return if (gcmCampaignId != null) {
            PushBaseController.getInstance()
                .fetchCampaignPayload(context, sdkInstance, gcmCampaignId)
        } else {
            null
        }
    }

    private fun handleProgressUpdateAction(context: Context, sdkInstance: SdkInstance, extras: Bundle) {
        sdkInstance.logger.log {
            "$logTag handleProgressUpdateAction() : will update progress value in the notification"
        }
        val statusBarNotification: StatusBarNotification?
        val richPushPayload = extras.getString("gcm_campaign_id")?.let { getCampaignPayload(it, context, sdkInstance) } ?: return
        val notificationTag = PushUtils.getNotificationTag(extras)
        sdkInstance.logger.log {
            "$logTag handleProgressUpdateAction(): Notification Tag: $notificationTag"
        }
        // The tag comes from the incoming extras; a blank tag skips both re-posting and alarm
        // cancellation.
        if (notificationTag.isNotBlank()) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            statusBarNotification = manager.activeNotifications.find { it.tag == notificationTag }
            if (statusBarNotification != null) {
                // Marks the stored payload as a re-notification before handing it back to
                // showNotification for the notification that is still active.
                richPushPayload.putBoolean("moe_re_notify", true)
                PushBaseController.getInstance().showNotification(context, richPushPayload)
            } else {
                sdkInstance.logger.log {
                    "$logTag handleProgressUpdateAction() : Notification Tag: $notificationTag is in dismissed state, cancelling the progress update."
                }
                // No active notification carries this tag, so the scheduled alarms are cancelled
                // instead of updating the progress.
                RichNotificationHelper.cancelAlarms(context, extras, sdkInstance)
            }
        }
    }

    private fun handleTimerExpiryAction(context: Context, sdkInstance: SdkInstance, extras: Bundle) {
        sdkInstance.logger.log {
            "$logTag handleTimerExpiryAction() : "
        }
        // Both the template name and a stored campaign payload are required; if either is missing,
        // the alarms and the notification are left untouched.
        val templateName = extras.getString("displayName") ?: return
        val richPushPayload = getCampaignPayload(extras.getString("gcm_campaign_id"), context, sdkInstance) ?: return

        // Alarms are cancelled using the incoming extras, whereas the dismissal below reads its
        // tag from the stored payload.
        RichNotificationHelper.cancelAlarms(context, extras, sdkInstance)

        dismissNotification(context, richPushPayload, templateName, sdkInstance)
    }

    private fun dismissNotification(context: Context, extras: Bundle, templateName: String, sdkInstance: SdkInstance) {
        val notificationTag = PushUtils.getNotificationTag(extras)
        sdkInstance.logger.log {
            "$logTag dismissNotification() : notificationTag: $notificationTag, templateName: $templateName"
        }
        if (notificationTag.isNotBlank()) {
            RichNotificationHelper.dismissNotificationOnTimerExpiry(context, extras , templateName, notificationTag, sdkInstance)
        }
    }
}
