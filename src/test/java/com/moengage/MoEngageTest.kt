package com.moengage

import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnobex.testing.Finger
import com.moengage.core.internal.global.TaskExecutor
import com.moengage.inbox.core.InboxCore
import com.moengage.inbox.ui.InboxActivity
import com.moengage.inbox.ui.R
import com.moengage.pushbase.internal.PushBaseController
import com.moengage.pushbase.internal.PushClickActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** MoEngage as the app sets it up at start (DaPatientApplication): pushes, their clicks and the inbox. */
@RunWith(RobolectricTestRunner::class)
class MoEngageTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun push(title: String, message: String, campaign: String) = Bundle().apply {
        putString("gcm_title", title)
        putString("gcm_alert", message)
        putString("gcm_campaign_id", campaign)
    }

    @Test
    fun pushIsShownAndItsClickReachesTheAppListener() {
        val id = PushBaseController.getInstance().showNotification(app, push("Check-up", "Your report is ready", "c1"))
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = manager.getNotification(PushBaseController.TAG, id)
        assertEquals("Check-up", shadowOf(notification).contentTitle)
        assertEquals("Your report is ready", shadowOf(notification).contentText)

        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals("YOUR_MOENGAGE_APP_ID", click.getStringExtra("moe_app_id"))
        ShadowLog.clear()
        val activity = Robolectric.buildActivity(PushClickActivity::class.java, click).setup().get()
        // MoEngagePushListener (registered by the app at start) logs the click.
        assertTrue(ShadowLog.getLogsForTag("MoEngage").any { it.msg.contains("DaMoEngagePushListener onNotificationClick()") })
        assertTrue(activity.isFinishing)
        assertEquals(null, manager.getNotification(PushBaseController.TAG, id))
    }

    @Test
    fun inboxListsItsMessagesNewestFirst() {
        val controller = PushBaseController.getInstance()
        controller.showNotification(app, push("First", "one", "i1"))
        controller.showNotification(app, push("Second", "two", "i2"))

        val activity = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        TaskExecutor.getExecutor().submit {}.get(5, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.inbox_list)
        val count = list.adapter!!.itemCount
        assertTrue(count >= 2)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Second", first.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("two", first.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inbox_empty).visibility)

        // A click marks the message read and opens it like its push.
        Finger.tap(first)
        val inbox = InboxCore.getInboxInstance().fetchInboxData(app, "YOUR_MOENGAGE_APP_ID")!!
        assertTrue(inbox.inboxMessages.first { it.campaignId == "i2" }.isClicked)
        assertEquals(PushClickActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
