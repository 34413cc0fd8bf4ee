/*
 * Starts each service under Robolectric and checks the foreground notification it posts, for a
 * provider search and for a video call: its title or text, and the activity its content intent
 * reopens.
 */
package com.elnobex.services.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.elnobex.R;
import com.elnobex.activity.consult.VideoCallActivity;
import com.elnobex.activity.loginsignup.LinkMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ongoing notifications of a provider search and of a call. */
@RunWith(RobolectricTestRunner.class)
public class CallNotificationsTest {

    /**
     * Creates the service and delivers one start command (flags 0, start id 1), then returns the
     * notification it last passed to startForeground.
     */
    private static Notification start(Class<? extends Service> cls, Intent intent) {
        Service s = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        return shadowOf(s).getLastForegroundNotification();
    }

    @Test
    public void theSearchAndTheCallEachKeepAnOngoingNotificationThatReopensThem() {
        // The search service is handed a timer string of 0:45.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchProviderService.class).putExtra("timer", "0:45");
        Notification n = start(SearchProviderService.class, search);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.searching_for_provider),
                n.extras.getString(Notification.EXTRA_TITLE));
        // The timer extra appears unchanged as the notification's text.
        assertEquals("0:45", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LinkMainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        Intent call = new Intent(RuntimeEnvironment.getApplication(), VideoCallService.class).putExtra("consult_id", "C9");
        n = start(VideoCallService.class, call);
        assertEquals("Ongoing call", n.extras.getString(Notification.EXTRA_TEXT));
        Intent reopen = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(VideoCallActivity.class.getName(), reopen.getComponent().getClassName());
        // The consult id travels from the service's start intent into the intent that reopens the
        // call.
        assertEquals("C9", reopen.getStringExtra("consult_id"));
    }
}
