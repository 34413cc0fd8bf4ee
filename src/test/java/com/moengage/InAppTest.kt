/*
 * Runs one in-app campaign end to end under Robolectric: the test writes a small PNG, publishes a
 * single campaign that points at it, opens an activity, then fires events through
 * InAppEngine.trackEvent and inspects the views added under the activity's content frame. The size
 * of what trackEvent returns is read as the number of campaigns matched. The nudge is built from
 * queued work, so every check of the view tree comes after settle().
 */
package com.moengage

import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.elnobex.testing.Finger
import com.moengage.core.internal.global.TaskExecutor
import com.moengage.inapp.internal.InAppEngine
import com.moengage.inapp.internal.model.InAppContainer
import com.moengage.inapp.internal.model.InAppPayload
import com.moengage.inapp.internal.model.Margin
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.model.enums.DisplayType
import com.moengage.inapp.internal.model.style.ContainerStyle
import com.moengage.inapp.model.enums.InAppPosition
import com.moengage.inbox.ui.InboxActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** MoEngage in-app: an image nudge is built and shown in the activity in front when its trigger matches. */
@RunWith(RobolectricTestRunner::class)
class InAppTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun settle() {
        // Waiting up to 5 s on an empty task gives work queued ahead of it on TaskExecutor its
        // turn; the main looper then runs whatever that work posted.
        TaskExecutor.getExecutor().submit {}.get(5, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun imageNudgeIsShownWhenItsTriggerMatches() {
        // A real 40×20 blue bitmap, so the nudge's ImageView ends up with a drawable (checked
        // below).
        val image = File(app.filesDir, "nudge.png")
        image.outputStream().use {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val style = ContainerStyle(80.0, -2.0, Margin(0.0, 0.0, 0.0, 2.0), DisplayType.MINIMISED, DisplaySize.MINIMISED)
        // The campaign matches "appointment_booked" with type=video, and its payload id "n1" is
        // also the tag used to find the nudge view.
        InAppEngine.publish("YOUR_MOENGAGE_APP_ID", listOf(InAppEngine.Campaign(
            InAppPayload("n1", InAppPosition.BOTTOM, InAppContainer(style)),
            "appointment_booked", mapOf("type" to "video"), image.toURI().toString()
        )))
        val activity = Robolectric.buildActivity(InboxActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)

        // Another event, or the same event with other attributes, shows nothing.
        assertTrue(InAppEngine.trackEvent("report_viewed", mapOf("type" to "video")).isEmpty())
        assertTrue(InAppEngine.trackEvent("appointment_booked", mapOf("type" to "clinic")).isEmpty())
        settle()
        assertNull(content.findViewWithTag<RelativeLayout>("n1"))

        // An extra attribute ("doctor") does not stop the match; only the campaign's own attribute
        // must agree.
        assertEquals(1, InAppEngine.trackEvent("appointment_booked", mapOf("type" to "video", "doctor" to "d1")).size)
        settle()
        val nudge = content.findViewWithTag<RelativeLayout>("n1")
        assertNotNull(nudge)
        // Masking keeps only the vertical bits of the gravity, so a horizontal setting cannot fail
        // the check against InAppPosition.BOTTOM.
        assertEquals(Gravity.BOTTOM, (nudge.layoutParams as FrameLayout.LayoutParams).gravity and Gravity.VERTICAL_GRAVITY_MASK)
        // The tree is taken as: nudge, then a media frame holding the image at index 0 and the
        // controls at index 1 (enlarge first, shrink second).
        val media = nudge.getChildAt(0) as FrameLayout
        assertTrue(media.getChildAt(0) is ImageView)
        assertNotNull((media.getChildAt(0) as ImageView).drawable)

        // The enlarge button grows the nudge to full screen and offers shrink instead.
        val controller = media.getChildAt(1) as FrameLayout
        val enlarge = controller.getChildAt(0)
        val shrink = controller.getChildAt(1)
        assertEquals(View.VISIBLE, enlarge.visibility)
        assertEquals(View.GONE, shrink.visibility)
        Finger.tap(enlarge)
        // Lets main-looper work posted within the next second run before the state is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.GONE, enlarge.visibility)
        assertEquals(View.VISIBLE, shrink.visibility)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, nudge.layoutParams.height)

        // Shown once a session.
        assertTrue(InAppEngine.trackEvent("appointment_booked", mapOf("type" to "video")).isEmpty())
    }
}
