/*
 * Checks the cards SDK through its helper and its UI. CardsController.publish sets the cards the
 * next sync returns, CardHelper.refreshCards stores them, and CardActivity lists them under
 * category tabs, where a tap or button runs the card's navigation action. Sync and list loading
 * run on TaskExecutor and then post to the main looper, so settle() follows each refresh and each
 * activity build. card() builds a card with two text widgets and a deeplink action on its
 * container.
 */
package com.moengage

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnobex.testing.Finger
import com.google.android.material.tabs.TabLayout
import com.moengage.cards.core.CardHelper
import com.moengage.cards.core.internal.CardsController
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.Container
import com.moengage.cards.core.model.MetaData
import com.moengage.cards.core.model.SyncResult
import com.moengage.cards.core.model.Template
import com.moengage.cards.core.model.Widget
import com.moengage.cards.core.model.action.NavigationAction
import com.moengage.cards.core.model.enums.NavigationType
import com.moengage.cards.core.model.enums.WidgetType
import com.moengage.cards.ui.CardActivity
import com.moengage.cards.ui.R
import com.moengage.cards.ui.adapter.CardRecyclerAdapter
import com.moengage.cards.ui.adapter.CardViewHolder
import com.moengage.cards.ui.internal.CardRepositoryProvider
import com.moengage.cards.ui.model.ClickData
import com.moengage.core.internal.SdkInstanceProvider
import com.moengage.core.internal.global.TaskExecutor
import com.moengage.inbox.ui.InboxActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** MoEngage cards: a sync keeps them, CardActivity shows them by category, a click runs its action. */
@RunWith(RobolectricTestRunner::class)
class CardsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val appId = "YOUR_MOENGAGE_APP_ID"

    /**
     * Text widgets 1 and 2 hold the header and "About <header>"; the container's DEEPLINK action
     * adds from=card, and MetaData holds the pinned flag and a time that orders the list.
     */
    private fun card(id: String, category: String, header: String, time: Long, pinned: Boolean, link: String) =
        Card(id, category, Template(listOf(Container(1, listOf(
            Widget(1, WidgetType.TEXT, header),
            Widget(2, WidgetType.TEXT, "About $header")
        ), mutableListOf(NavigationAction(NavigationType.DEEPLINK, link, mapOf("from" to "card")))))),
            MetaData(pinned, time))

    /**
     * Waits up to five seconds on an empty task submitted to the SDK executor, then runs what was
     * posted to the main looper; it throws TimeoutException if the task does not finish.
     */
    private fun settle() {
        TaskExecutor.getExecutor().submit {}.get(5, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun syncedCardsAreShownInCardActivityAndAClickIsHandled() {
        val offer = card("c1", "Offers", "Flu shot", 200, false, "https://clinic.test/flu")
        CardsController.publish(appId, listOf(offer, card("c2", "News", "Clinic hours", 100, true, "https://clinic.test/hours")))
        var result: SyncResult? = null
        CardHelper.refreshCards(app, appId) { result = it }
        settle()
        assertTrue(result!!.isSuccess && result!!.hasUpdates)
        // c2 comes before c1 even though its time is older (100 against 200), because it is
        // pinned.
        assertEquals(listOf("c2", "c1"), CardHelper.getCards(app, appId).map { it.cardId })

        val activity = Robolectric.buildActivity(CardActivity::class.java, Intent().putExtra("moe_app_id", appId)).setup().get()
        settle()
        val tabs = activity.findViewById<TabLayout>(R.id.category_tabs)
        // "All" comes first, then one tab for each category of the stored cards.
        assertEquals(listOf("All", "News", "Offers"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = activity.findViewById<RecyclerView>(R.id.moe_card_list)
        assertEquals(2, list.adapter!!.itemCount)
        val pinned = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Clinic hours", pinned.findViewById<TextView>(R.id.moe_card_header).text.toString())
        // The pin icon is shown only on the pinned card's row.
        assertEquals(View.VISIBLE, pinned.findViewById<View>(R.id.moe_card_pin).visibility)

        // Listing a card shows it once and leaves it unclicked (its unread dot stays).
        assertEquals(1, offer.meta.showCount)
        assertFalse(offer.meta.properties.isClickable)

        // Clicking a card marks it clicked and opens its link with the card's extras.
        Finger.tap(list.findViewHolderForAdapterPosition(1)!!.itemView)
        assertTrue(offer.meta.properties.isClickable)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        // The action's extras are added to the deeplink as query parameters, giving ?from=card.
        assertEquals(Uri.parse("https://clinic.test/flu?from=card"), next.data)
        assertEquals(1, offer.meta.showCount)

        // The Offers tab lists only its card.
        Finger.tap(tabs.getTabAt(2)!!.view)
        settle()
        // The list is looked up again after the tab switch before its count is read.
        val offers = activity.findViewById<RecyclerView>(R.id.moe_card_list)
        assertEquals(1, offers.adapter!!.itemCount)
    }

    @Test
    fun aCardButtonRunsItsActionAndADeletedCardStaysDeleted() {
        // Only the button widget (id 3) carries an action, a SCREENNAME naming InboxActivity; the
        // container's action list is empty, and time 300 places this card above b2 (50).
        val booking = Card("b1", "Offers", Template(listOf(Container(1, listOf(
            Widget(1, WidgetType.TEXT, "Book a GP"),
            Widget(3, WidgetType.BUTTON, "Book", mutableListOf(NavigationAction(NavigationType.SCREENNAME,
                InboxActivity::class.java.name, mapOf("from" to "card"))))
        ), mutableListOf()))), MetaData(false, 300))
        CardsController.publish(appId, listOf(booking, card("b2", "Offers", "Old offer", 50, false, "https://clinic.test/old")))
        CardHelper.refreshCards(app, appId) {}
        settle()
        val activity = Robolectric.buildActivity(CardActivity::class.java, Intent().putExtra("moe_app_id", appId)).setup().get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.moe_card_list)

        val button = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.moe_card_cta)
        assertEquals("Book", button.text.toString())
        Finger.tap(button)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(InboxActivity::class.java.name, next.component!!.className)
        // For a screen-name action the extras become Intent extras, not query parameters.
        assertEquals("card", next.getStringExtra("from"))

        // A long press offers Delete; the card leaves the list and a later sync does not bring it back.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        ShadowLooper.idleMainLooper() // the dialog lays out its list
        // The first item of the dialog's list is Delete.
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().listView.getChildAt(0))
        assertEquals(1, list.adapter!!.itemCount)
        CardHelper.refreshCards(app, appId) {}
        settle()
        // The deleted card stays out of the store even though publish still offers it to the sync.
        assertEquals(listOf("b1"), CardHelper.getCards(app, appId).map { it.cardId })
    }

    @Test
    fun theAppsClickListenerIsToldOfACardTapAndCanHandleIt() {
        CardsController.publish(appId, listOf(card("l1", "Offers", "Flu shot", 200, false, "https://clinic.test/flu")))
        CardHelper.refreshCards(app, appId) {}
        settle()
        val activity = Robolectric.buildActivity(CardActivity::class.java, Intent().putExtra("moe_app_id", appId)).setup().get()
        settle()
        val clicks = mutableListOf<ClickData>()
        // The listener is set on the card cache of this app id's SDK instance, and returning true
        // marks the click as handled; finally removes it, so later taps open their links again.
        val cache = CardRepositoryProvider.getCardCache(SdkInstanceProvider.getInstance(appId)!!)
        cache.setClickListener { clicks.add(it); true }
        try {
            Finger.tap(activity.findViewById<RecyclerView>(R.id.moe_card_list).findViewHolderForAdapterPosition(0)!!.itemView)
        } finally {
            cache.setClickListener(null)
        }
        assertEquals(listOf("l1"), clicks.map { it.card.cardId })
        assertEquals("https://clinic.test/flu", clicks.single().navigationAction.value)
        // The listener handled it, so the card opens nothing itself.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aRecycledCardRowDoesNotKeepTheMessageOfTheCardBefore() {
        // This card has only a header widget, so its row has no message to show.
        val notice = Card("r2", "News", Template(listOf(Container(1, listOf(Widget(1, WidgetType.TEXT, "Closed today")),
            mutableListOf()))), MetaData(false, 100))
        CardsController.publish(appId, listOf(card("r1", "News", "Flu shot", 200, false, "https://clinic.test/flu"), notice))
        CardHelper.refreshCards(app, appId) {}
        settle()
        val activity = Robolectric.buildActivity(CardActivity::class.java, Intent().putExtra("moe_app_id", appId)).setup().get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.moe_card_list)
        // Position 0 is r1 (time 200), whose second text widget fills the message view.
        val row = list.findViewHolderForAdapterPosition(0)!! as CardViewHolder
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.moe_card_message).visibility)

        // The row is reused for the card without a message, as scrolling does.
        (list.adapter as CardRecyclerAdapter).bindViewHolder(row, 1)
        assertEquals("Closed today", row.itemView.findViewById<TextView>(R.id.moe_card_header).text.toString())
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.moe_card_message).visibility)
    }
}
