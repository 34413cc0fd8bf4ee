/*
 * Feeds push messages straight into DAFirebaseMessagingService.onMessageReceived and checks where
 * each one leads: an activity started at once, a posted notification whose content intent opens a
 * screen, or a sign-out. The clickActionMapping data value picks the route, and consultId is
 * carried into the intent that is started. The two JOIN_CALL_PAGE tests differ only in the process
 * importance the activity manager reports: one starts HomeScreenActivity directly, the other posts
 * a notification. TokenReceiver's helper is checked for the same kind of notification.
 */
package com.elnobex.services.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.loginsignup.LinkMainActivity;
import com.elnobex.activity.loginsignup.WelcomeActivity;
import com.elnobex.receiver.TokenReceiver;
import com.elnobex.testing.TestBackend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages are routed on their clickActionMapping (DAFirebaseMessagingService); the token notification. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private Application app;
    private DAFirebaseMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        // One service per test, created but never started; each test calls onMessageReceived on it
        // directly.
        service = Robolectric.buildService(DAFirebaseMessagingService.class).create().get();
    }

    private static RemoteMessage push(String mapping) {
        // Every routed message carries consultId C7, so the tests can check that the id is copied
        // through.
        return new RemoteMessage.Builder("app@fcm").addData("clickActionMapping", mapping).addData("consultId", "C7").build();
    }

    @Test
    public void joinCallOpensHomeWithTheConsult() {
        service.onMessageReceived(push("JOIN_CALL_PAGE"));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C7", next.getStringExtra("consultId"));
        assertEquals("JOIN_CALL_PAGE", next.getStringExtra("clickActionMapping"));
        // The started intent also carries a flag marking it as opened from a notification.
        assertTrue(next.getBooleanExtra("from notification", false));
    }

    @Test
    public void joinCallInTheBackgroundPostsANotificationThatOpensHome() {
        // A single process entry for this package with IMPORTANCE_CACHED makes the activity
        // manager report the app as in the background.
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));

        service.onMessageReceived(push("JOIN_CALL_PAGE"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's content intent is unwrapped to the intent it would
        // start.
        Intent opens = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(HomeScreenActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("C7", opens.getStringExtra("consultId"));
    }

    @Test
    public void logoutSignsOutAndOpensWelcome() {
        // Signing in first gives the logout message a current user to remove.
        TestBackend.signIn("out@example.com", "secret12");

        service.onMessageReceived(push("LOGOUT_PAGE"));

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownMappingPostsANotificationThatOpensTheSplash() {
        service.onMessageReceived(push("SOMETHING_NEW"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the unknown mapping, and no activity is started
        // directly.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LinkMainActivity.class.getName(), opens.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNotificationWithoutAPictureShowsItsTitleAndBody() {
        // The gcm.n. keys carry a notification payload inside the message data; no image key is
        // given, so the plain title-and-body form is expected.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("gcm.n.e", "1")
                .addData("gcm.n.title", "Your results are ready").addData("gcm.n.body", "Tap to read them").build());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your results are ready", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Tap to read them", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void theTokenNotificationOpensTheSplashWithTheToken() {
        // Posted with notification id 5, the same id it is read back by under
        // TokenReceiver.TAG_NOTIFICATION.
        TokenReceiver.startActivityNotification(app, 5, "Sign in", "Tap to continue", "tok-1");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opens = shadowOf(shadowOf(nm).getNotification(TokenReceiver.TAG_NOTIFICATION, 5).contentIntent).getSavedIntent();
        assertEquals(LinkMainActivity.class.getName(), opens.getComponent().getClassName());
        // The token reaches LinkMainActivity in the TOKEN extra.
        assertEquals("tok-1", opens.getStringExtra("TOKEN"));
    }
}
