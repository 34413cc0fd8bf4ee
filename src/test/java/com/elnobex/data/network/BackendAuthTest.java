/*
 * Runs the pre-call network test screen against a test backend to check how its initPreCallTest
 * call handles a 401 and a 500. setUp signs in, grants internet, camera and audio permissions, and
 * empties the screen's static session fields. A refused token must be refreshed with a working
 * retry, and a server error must show and close the screen.
 */
package com.elnobex.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnobex.R;
import com.elnobex.activity.consult.PreCallTestActivity;
import com.elnobex.backend.Backend;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The app's handling of the backend's refusals, through the pre-call network test screen's own call. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BackendAuthTest {

    private Backend backend;
    private String uid;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("precall@example.com", "secret12");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // These fields are static, so they are emptied before each test to keep one test's values
        // from carrying into the next.
        PreCallTestActivity.sessionId = "";
        PreCallTestActivity.token = "";
        PreCallTestActivity.apiKey = "";
    }

    private PreCallTestActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreCallTestActivity.class);
        return Robolectric.buildActivity(PreCallTestActivity.class, intent).setup().get();
    }

    @Test
    public void refusedTokenIsRefreshedAndRetrySucceeds() {
        // Kept so the wait below can tell when the cached token has been replaced.
        String stale = TestBackend.cachedToken();
        FirebaseAuth.expireAllTokens();
        PreCallTestActivity screen = open();
        TextView log = screen.findViewById(R.id.tv_stats);
        View retry = screen.findViewById(R.id.btn_retry);

        // Waits for three things together: one recorded call, a changed cached token, and the
        // retry button showing.
        TestBackend.waitFor("the refreshed token", () -> backend.received("initPreCallTest").size() == 1
                && !stale.equals(TestBackend.cachedToken()) && retry.getVisibility() == View.VISIBLE);
        assertEquals(401, backend.received("initPreCallTest").get(0).status);
        assertTrue(log.getText().toString().contains("Token expired"));
        // The new token still verifies to the same signed-in user.
        assertEquals(uid, FirebaseAuth.verifyIdToken(TestBackend.cachedToken()));

        Finger.tap(retry);
        // The second call succeeds with the refreshed token for the same uid, and the retry button
        // is hidden again.
        TestBackend.waitForCall("initPreCallTest", 2, () -> log.getText().toString().contains("Connecting session"));
        Backend.Call second = backend.received("initPreCallTest").get(1);
        assertEquals(200, second.status);
        assertEquals(uid, second.uid);
        assertNotEquals(View.VISIBLE, retry.getVisibility());
    }

    @Test
    public void serverErrorShowsItAndClosesTheScreen() {
        // Only the next initPreCallTest call fails with 500, so the screen's first call gets it.
        backend.failNext("initPreCallTest", 500);
        PreCallTestActivity screen = open();

        TestBackend.waitForCall("initPreCallTest", 1, screen::isFinishing);
        assertEquals(500, backend.received("initPreCallTest").get(0).status);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("500"));
        // The status shows both in a toast and in the stats text, and the screen finishes.
        assertTrue(((TextView) screen.findViewById(R.id.tv_stats)).getText().toString().contains("API error:"));
    }
}
