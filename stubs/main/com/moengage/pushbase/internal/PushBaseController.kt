// Stand-in for MoEngage's push module: shows a MoEngage push (a payload Bundle: "gcm_title",
// "gcm_alert", "gcm_campaign_id", optional "moe_app_id" and "gcm_webUrl") as a notification for an
// initialised app id, keeps it in the inbox, and routes its click through PushClickActivity to the app's listener.
package com.moengage.pushbase.internal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.moengage.core.MoEngage
import com.moengage.inbox.core.InboxCore
import com.moengage.plugin.base.push.PluginPushCallback

class PushBaseController private constructor() {

    private val listeners = HashMap<String, PluginPushCallback>()
    private var nextId = 1

    @Synchronized
    fun setClickListener(appId: String, listener: PluginPushCallback) {
        listeners[appId] = listener
    }

    @Synchronized
    fun getClickListener(appId: String): PluginPushCallback? = listeners[appId]

    /** Shows the push; returns the notification id, or -1 when MoEngage is not set up for it. */
    fun showNotification(context: Context, payload: Bundle): Int {
        val set = MoEngage.instance(payload.getString(APP_ID)) ?: return -1
        val title = payload.getString(TITLE)
        val message = payload.getString(MESSAGE)
        if (title.isNullOrBlank() && message.isNullOrBlank()) return -1
        payload.putString(APP_ID, set.config.appId)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val id = synchronized(this) {
            payload.getInt(NOTIFICATION_ID, 0).takeIf { it != 0 } ?: nextId++
        }
        payload.putInt(NOTIFICATION_ID, id)
        val click = Intent(context, PushClickActivity::class.java)
            .putExtras(payload)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pending = PendingIntent.getActivity(
            context, id, click, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val look = set.config.notificationConfig
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(look?.smallIcon?.takeIf { it != 0 } ?: context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setOnlyAlertOnce(payload.getBoolean("moe_re_notify", false))
            .setContentIntent(pending)
        if (look != null && look.notificationColor != -1) builder.color = look.notificationColor
        manager.notify(TAG, id, builder.build())
        if (!payload.getBoolean("moe_re_notify", false)) {
            InboxCore.getInboxInstance().addMessage(set.config.appId, payload)
        }
        return id
    }

    companion object {
        const val TAG = "moe_push"
        const val CHANNEL_ID = "moe_default_channel"
        const val APP_ID = "moe_app_id"
        const val TITLE = "gcm_title"
        const val MESSAGE = "gcm_alert"
        const val NOTIFICATION_ID = "moe_notification_id"
        const val WEB_URL = "gcm_webUrl"

        private val instance = PushBaseController()

        @JvmStatic
        fun getInstance(): PushBaseController = instance
    }
}
