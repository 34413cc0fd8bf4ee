// Stand-in for MoEngage's push click screen: it hands the click to the listener registered for the
// push's app id; when that listener does not handle it, it opens the push's web link or else the
// app's launch screen with the payload, and closes.
package com.moengage.pushbase.internal

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class PushClickActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val payload = intent.extras ?: Bundle()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .cancel(PushBaseController.TAG, payload.getInt(PushBaseController.NOTIFICATION_ID))
        val listener = payload.getString(PushBaseController.APP_ID)
            ?.let { PushBaseController.getInstance().getClickListener(it) }
        if (listener == null || !listener.onNotificationClick(this, payload)) {
            val url = payload.getString(PushBaseController.WEB_URL)
            val next = if (!url.isNullOrBlank()) Intent(Intent.ACTION_VIEW, Uri.parse(url))
            else packageManager.getLaunchIntentForPackage(packageName)?.putExtras(payload)
            next?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
        finish()
    }
}
