/*
 * Drives the launcher activity, LinkMainActivity, under Robolectric against the backend returned
 * by TestBackend.start(), and checks which screen the splash opens for each state a user can start
 * in. Each test first seeds that state: the onboarding flag in preferences, a Firebase sign-in, or
 * replies and failures queued on the backend with setReference or failNext. It then launches the
 * splash and waits until an activity start is recorded. setUp signs out and installs a language
 * reply, so every test starts signed out with a language answer available. The last test leaves
 * the splash and checks that a dialog's button still works after its host is recreated.
 */
package com.elnobex.activity.loginsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.consult.SearchProviderActivity;
import com.elnobex.backend.Backend;
import com.elnobex.dialogs.CustomDialog;
import com.elnobex.language.LanguageResponse;
import com.elnobex.receiver.TokenReceiver;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash (the launcher): where a person lands when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class LinkMainActivityTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() {
        // The application's shadow records every activity started, and the assertions below read
        // the next screen from it.
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        // Clears any sign-in left by an earlier test, which would otherwise send the splash down
        // the signed-in path.
        FirebaseAuth.getInstance().signOut();
        // Canned getlanguageDetails reply; its location "SG" and currentLanguage "en" are the
        // values the first test expects to find in the app and in the forwarded extra.
        backend.setReference("getlanguageDetails", JsonParser.parseString(
                "{\"location\":\"SG\",\"currentLanguage\":\"en\",\"mixpanelEnabled\":true,"
                        + "\"availableLanguages\":[{\"langCode\":\"en\",\"langName\":\"English\"}]}"));
    }

    /**
     * setup() runs the activity through create, start and resume, but the splash picks its screen
     * asynchronously. So this polls until a start is recorded, then takes it with
     * getNextStartedActivity, which consumes it so later checks see only newer starts.
     */
    private Intent start() {
        Robolectric.buildActivity(LinkMainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        TestBackend.waitFor("the splash opens a screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private void onboarded() {
        // commit() writes synchronously, so the flag is stored before the splash is built. Tests
        // that skip this call take the first-run path to onboarding.
        app.getSharedPreferences("DA_Preferences", 0).edit().putBoolean("onboarding_complete", true).commit();
    }

    @Test
    public void firstRunReachesOnboardingInTheBackendsLanguage() {
        Intent next = start();

        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        LanguageResponse language = next.getParcelableExtra(LinkMainActivity.LANG_BODY);
        assertEquals("en", language.getCurrentLanguage());
        assertEquals("SG", DAWApp.getInstance().getCountry());
        // Exactly one language request is made per launch.
        assertEquals(1, backend.received("getlanguageDetails").size());
    }

    @Test
    public void signedOutUserReachesWelcome() {
        onboarded();

        Intent next = start();

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, next.getBooleanExtra("logged_in", true));
        // A signed-out user never triggers the start-up call.
        assertEquals(0, backend.received("getStartUpInfo").size());
    }

    @Test
    public void signedInUserReachesHomeAfterTheStartUpCall() {
        onboarded();
        String uid = TestBackend.signIn("ann@example.com", "secret12");

        Intent next = start();

        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, backend.received("getStartUpInfo").size());
        // The call is made for the signed-in user: the uid recorded with it equals the one
        // returned by signIn.
        assertEquals(uid, backend.received("getStartUpInfo").get(0).uid);
        assertNotNull(DAWApp.getInstance().getWallet());
        assertNotNull(DAWApp.getInstance().getUserGroup());
    }

    @Test
    public void theTokenBroadcastsNotificationSignsInAndReachesHome() {
        onboarded();
        String uid = TestBackend.signIn("tia@example.com", "secret12");
        // signIn creates the account, and signing out again means the session can only come back
        // through the custom token carried by the broadcast.
        FirebaseAuth.getInstance().signOut();
        app.sendBroadcast(new Intent("com.elnobex.custom.intent.action.TEST").putExtra("TOKEN", FirebaseAuth.createCustomToken(uid)));
        // Running the main looper lets the receiver handle the broadcast and post its notification
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Unwraps the notification's PendingIntent to get the intent a tap would deliver, and the
        // splash is then launched with it.
        Intent tap = shadowOf(shadowOf(nm).getNotification(TokenReceiver.TAG_NOTIFICATION, TokenReceiver.NOTIFICATION_ID).contentIntent).getSavedIntent();

        Robolectric.buildActivity(LinkMainActivity.class, tap).setup();
        TestBackend.waitFor("the splash opens a screen", () -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(HomeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(uid, backend.received("getStartUpInfo").get(0).uid);
    }

    @Test
    public void aWaitingCallReopensTheProviderSearch() {
        onboarded();
        TestBackend.signIn("bob@example.com", "secret12");
        // A startupScreen of "joinCall" routes to the provider search with JOIN_CALL set and
        // consult_id copied from consultId ("C42").
        backend.setReference("getStartUpInfo", JsonParser.parseString(
                "{\"startupScreen\":\"joinCall\",\"consultId\":\"C42\"}"));

        Intent next = start();

        assertEquals(SearchProviderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("JOIN_CALL", false));
        assertEquals("C42", next.getStringExtra("consult_id"));
    }

    @Test
    public void aSessionTheBackendEndedSignsOutToWelcome() {
        onboarded();
        TestBackend.signIn("dee@example.com", "secret12");
        backend.setReference("getStartUpInfo", JsonParser.parseString("{\"startupScreen\":\"logout\"}"));

        Intent next = start();

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aRefusedTokenIsRenewedAndTheUserStaysOnTheSplash() {
        onboarded();
        String uid = TestBackend.signIn("cy@example.com", "secret12");
        // Only the next getStartUpInfo call fails, with status 401.
        backend.failNext("getStartUpInfo", 401);
        List<String> cached = new ArrayList<>();
        SharedPreferences prefs = app.getSharedPreferences("daw_pref", 0);
        // Records every write of firebase_app_token. Two entries means the token was stored once,
        // then renewed after the refusal.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> {
            if ("firebase_app_token".equals(key)) cached.add(p.getString(key, null));
        };
        prefs.registerOnSharedPreferenceChangeListener(listener);

        Robolectric.buildActivity(LinkMainActivity.class).setup();
        // Waits until one getStartUpInfo call is recorded and the token has been written twice.
        TestBackend.waitForCall("getStartUpInfo", 1, () -> cached.size() == 2);

        assertEquals(401, backend.received("getStartUpInfo").get(0).status);
        assertNotEquals(cached.get(0), cached.get(1));
        assertEquals(uid, FirebaseAuth.verifyIdToken(cached.get(1)));
        // No screen was started, so the user is still on the splash.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMaintenanceNoticeTurnedWithTheScreenStillClosesTheApp() {
        // A plain AppCompatActivity hosts the dialog. recreate() stands for turning the device,
        // and the "33D" tag is how the restored fragment is found again.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CustomDialog.newInstance(host.get()).show(host.get().getSupportFragmentManager(), "33D");
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment notice = (DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("33D");
        Finger.tap(notice.getView().findViewById(R.id.generic_dialog_button_primary));
        // Tapping the primary button of the restored dialog must still finish the new host
        // instance.
        assertTrue(host.get().isFinishing());
    }
}
