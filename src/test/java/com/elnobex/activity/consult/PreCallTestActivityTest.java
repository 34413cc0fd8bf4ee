/*
 * Drives the pre-call device check against the in-process backend and the session server classes
 * of com.opentok.android.v3, reading progress from the screen's stats log. Each test first calls
 * startTest, which starts the backend, signs in, grants the permissions, and waits until the
 * screen has made one initPreCallTest call and logged that its own stream came back. The tests
 * then report traffic through SessionServer.carried and advance the main looper to reach the good
 * or low-quality result, the retry path, or cancel. Because both packages are instrumented,
 * advancing the looper also moves the clock the screen measures time with.
 */
package com.elnobex.activity.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.opentok.android.v3.SessionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The device check before a consult: a test session from the backend, published and played back. */
@RunWith(RobolectricTestRunner.class)
// The screen and the engine stand-in read System.currentTimeMillis(); instrumented, they read the looper's clock.
@Config(instrumentedPackages = {"com.elnobex.activity.consult", "com.opentok.android.v3"})
public class PreCallTestActivityTest {

    // Set by startTest so each test can count the requests the screen sent.
    private Backend backend;

    /** Opens the test screen and waits until it plays back its own stream. */
    private PreCallTestActivity startTest() {
        Application app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        TestBackend.signIn("device-check@example.com", "secret-pw1");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The token is static and outlives each test. Clearing it makes the new screen ask the
        // backend for session credentials, which the wait below depends on because it expects
        // exactly one initPreCallTest call.
        PreCallTestActivity.token = ""; // an earlier test's screen was never destroyed

        PreCallTestActivity screen = Robolectric.buildActivity(PreCallTestActivity.class,
                new Intent(app, PreCallTestActivity.class)).setup().get();
        TextView log = screen.findViewById(R.id.tv_stats);
        // Blocks until the backend has received one initPreCallTest call and the log shows the
        // subscriber connected, which means the stream the screen published is being played back
        // to it.
        TestBackend.waitForCall("initPreCallTest", 1, () -> log.getText().toString().contains("Subscriber connected"));
        return screen;
    }

    @Test
    public void withCameraAndMicTheTestSessionLoopsBackThePatientsOwnStream() {
        PreCallTestActivity screen = startTest();
        TextView log = screen.findViewById(R.id.tv_stats);
        String text = log.getText().toString();
        // The log text is the assertion message, so a failure prints the whole log. The session
        // must connect before publishing starts.
        assertTrue(text, text.indexOf("Session connected") < text.indexOf("Publisher connected"));
        assertEquals(1, backend.received("initPreCallTest").size());
        // While the check runs, the action button offers Cancel rather than Done.
        assertEquals(screen.getString(R.string.cancel), ((TextView) screen.findViewById(R.id.btn_action)).getText().toString());
    }

    // Reads a TextView's current text, so the status and button assertions compare plain strings
    // against resources.
    private static String text(PreCallTestActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aGoodVideoRateFor31sEndsInTheGoodStatusAndDone() {
        PreCallTestActivity screen = startTest();
        // Each second the link carries 40 000 bytes of video (320 000 bps, above 200 000) in 30 packets.
        for (int second = 0; second < 31; second++) {
            // The bytes and packets are for one second: 40 000 bytes × 8 = 320 000 bits. The final
            // 0 is left as it is for every second.
            SessionServer.carried(PreCallTestActivity.sessionId, 40_000, 30, 0);
            // Each step moves the looper and the instrumented clock one second. Over the 31 steps
            // this is the same span the low-quality test idles in one go.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Runs whatever the last tick posted, such as the status and button updates, before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.network_test_good_status), text(screen, R.id.tv_status));
        assertEquals(screen.getString(R.string.done), text(screen, R.id.btn_action));

        // The log is full by now; Done still sits below it.
        Finger.tap(screen.findViewById(R.id.btn_action));
        // Done closes the screen, unlike Retry in the next test.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLinkThatCarriesNothingEndsInTheLowQualityStatus() {
        PreCallTestActivity screen = startTest();
        // No call to carried is made, so the link reports nothing for the whole 31 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.network_test_bad_status), text(screen, R.id.tv_status));

        // Try again runs the test once more on the same session credentials.
        TextView log = screen.findViewById(R.id.tv_stats);
        // Counts the runs in the log. A limit of -1 keeps trailing empty pieces, so the piece
        // count minus one equals the number of "Connecting session" lines even when the text ends
        // with one. For example, a log with two such lines splits into three pieces, giving 2.
        int runs = log.getText().toString().split("Connecting session", -1).length - 1;
        Finger.tap(screen.findViewById(R.id.btn_retry));
        assertFalse(screen.isFinishing());
        // Retry starts exactly one new run in the same log rather than clearing it.
        assertEquals(runs + 1, log.getText().toString().split("Connecting session", -1).length - 1);
        assertEquals(screen.getString(R.string.network_test_in_process_status), text(screen, R.id.tv_status));
        assertEquals(screen.getString(R.string.cancel), text(screen, R.id.btn_action));
        // The retry button hides again while the new run is in progress.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_retry).getVisibility());
        // Still one initPreCallTest call: the retry reuses the credentials the screen already
        // holds.
        assertEquals(1, backend.received("initPreCallTest").size());
    }

    @Test
    public void cancelDuringTheTestClosesTheScreenAndEndsTheSession() {
        PreCallTestActivity screen = startTest();
        TextView log = screen.findViewById(R.id.tv_stats);

        Finger.tap(screen.findViewById(R.id.btn_action));
        // The disconnect callbacks are posted to the main looper, so the log only shows them after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        String text = log.getText().toString();
        // The publisher has to be taken down before the session disconnects.
        assertTrue(text, text.indexOf("Publisher disconnected") < text.indexOf("Session disconnected"));
    }
}
