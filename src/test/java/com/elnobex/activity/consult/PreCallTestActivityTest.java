package com.elnobex.activity.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device check before a consult: a test session from the backend, published and played back. */
@RunWith(RobolectricTestRunner.class)
public class PreCallTestActivityTest {

    private Backend backend;

    /** Opens the test screen and waits until it plays back its own stream. */
    private PreCallTestActivity startTest() {
        Application app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        TestBackend.signIn("device-check@example.com", "secret-pw1");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PreCallTestActivity.token = ""; // an earlier test's screen was never destroyed

        PreCallTestActivity screen = Robolectric.buildActivity(PreCallTestActivity.class,
                new Intent(app, PreCallTestActivity.class)).setup().get();
        TextView log = screen.findViewById(R.id.tv_stats);
        TestBackend.waitForCall("initPreCallTest", 1, () -> log.getText().toString().contains("Subscriber connected"));
        return screen;
    }

    @Test
    public void withCameraAndMicTheTestSessionLoopsBackThePatientsOwnStream() {
        PreCallTestActivity screen = startTest();
        TextView log = screen.findViewById(R.id.tv_stats);
        String text = log.getText().toString();
        assertTrue(text, text.indexOf("Session connected") < text.indexOf("Publisher connected"));
        assertEquals(1, backend.received("initPreCallTest").size());
        assertEquals(screen.getString(R.string.cancel), ((TextView) screen.findViewById(R.id.btn_action)).getText().toString());
    }

    @Test
    public void cancelDuringTheTestClosesTheScreenAndEndsTheSession() {
        PreCallTestActivity screen = startTest();
        TextView log = screen.findViewById(R.id.tv_stats);

        screen.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        String text = log.getText().toString();
        assertTrue(text, text.indexOf("Publisher disconnected") < text.indexOf("Session disconnected"));
    }
}
