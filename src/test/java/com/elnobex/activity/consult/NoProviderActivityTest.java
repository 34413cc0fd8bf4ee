/*
 * Checks the screen shown when no doctor was found. Each of its two buttons starts
 * LinkMainActivity, and only the book-again button sets the REBOOK extra to true. The test builds
 * two screens one after the other on the same application and reads each started intent off the
 * application's shadow queue in the order the taps produced them.
 */
package com.elnobex.activity.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnobex.R;
import com.elnobex.activity.loginsignup.LinkMainActivity;
import com.elnobex.testing.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** No doctor was found: the patient books again or goes home, both through the splash. */
@RunWith(RobolectricTestRunner.class)
public class NoProviderActivityTest {

    @Test
    public void bookAgainRestartsWithRebookAndHomeWithout() {
        Application app = RuntimeEnvironment.getApplication();
        NoProviderActivity screen = Robolectric.buildActivity(NoProviderActivity.class,
                new Intent(app, NoProviderActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();

        // Tapping book-again should both start the next screen and finish this one, so the three
        // assertions below all come from this one tap.
        Finger.tap(screen.findViewById(R.id.tv_dialog_err_book));
        Intent rebook = shadowOf(app).getNextStartedActivity();
        assertEquals(LinkMainActivity.class.getName(), rebook.getComponent().getClassName());
        assertTrue(rebook.getBooleanExtra("REBOOK", false));
        assertTrue(screen.isFinishing());

        // A second screen is built because the first is already finishing. getNextStartedActivity
        // removed the rebook intent from the queue, so the next intent read is the one from the
        // home tap.
        NoProviderActivity again = Robolectric.buildActivity(NoProviderActivity.class).setup().get();
        Finger.tap(again.findViewById(R.id.tv_dialog_err_home));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(LinkMainActivity.class.getName(), home.getComponent().getClassName());
        // false is also getBooleanExtra's default, so this passes whether the home intent leaves
        // REBOOK out or sets it to false.
        assertEquals(false, home.getBooleanExtra("REBOOK", false));
    }
}
