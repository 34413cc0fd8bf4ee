/*
 * Tests launchUrl across two activities. Home starts UrlLauncherActivity for a result, and the
 * launcher opens the URL as a view Intent. It finishes on the return deep link or on back, and its
 * result is handed to home. Dart then gets the redirectResult value, or null when the page was
 * closed.
 */
package com.da.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.da.mobile.lib_url_launcher.UrlLauncherActivity;
import com.elnobex.activity.consult.HomeScreenActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UrlLauncherTest {
    @Test
    public void launchUrlOpensACustomTabAndAnswersTheRedirectResult() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        DartSide dart = new DartSide(home.getFlutterEngine());

        DartSide.Answer answer = dart.call("lib_url_launcher", "launchUrl",
                Collections.singletonMap("url", "https://sandbox-pgw-ui.2c2p.com/pay/abc"));
        // launchUrl does not open the page itself; it starts the launcher activity for a result.
        Intent toLauncher = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(UrlLauncherActivity.class.getName(), toLauncher.getComponent().getClassName());

        ActivityController<UrlLauncherActivity> launcher = Robolectric.buildActivity(UrlLauncherActivity.class, toLauncher).setup();
        // Building the launcher with home's Intent makes it start a view Intent for the same URL.
        Intent customTab = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, customTab.getAction());
        assertEquals(Uri.parse("https://sandbox-pgw-ui.2c2p.com/pay/abc"), customTab.getData());

        // The gateway redirects back to the app's deep link.
        launcher.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dapatient://url-launcher/return?redirectResult=tok-42")));
        ShadowActivity shadow = shadowOf(launcher.get());
        // The deep link alone makes the launcher finish with RESULT_OK.
        assertTrue(launcher.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // Dart's call stays pending until home receives the activity result.
        assertFalse(answer.answered);
        // The result is handed back to home by hand, as the framework would deliver it.
        shadowOf(home).receiveResult(toLauncher, shadow.getResultCode(), shadow.getResultIntent());
        DartSide.idle();
        // The answer is the redirectResult query value of the return link.
        assertEquals("tok-42", answer.value);
    }

    @Test
    public void closingThePageWithBackAnswersWithoutAResult() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        DartSide dart = new DartSide(home.getFlutterEngine());

        DartSide.Answer answer = dart.call("lib_url_launcher", "launchUrl",
                Collections.singletonMap("url", "https://sandbox-pgw-ui.2c2p.com/pay/abc"));
        Intent toLauncher = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<UrlLauncherActivity> launcher = Robolectric.buildActivity(UrlLauncherActivity.class, toLauncher).setup();

        // Closing by back gives no return link, so there is no redirect value.
        launcher.get().onBackPressed();
        ShadowActivity shadow = shadowOf(launcher.get());
        assertTrue(launcher.get().isFinishing());
        // Whatever code the launcher set is passed on unchanged; the test does not check it.
        shadowOf(home).receiveResult(toLauncher, shadow.getResultCode(), shadow.getResultIntent());
        DartSide.idle();
        assertTrue(answer.answered);
        // Dart is still answered, with null, so its call never stays pending.
        assertNull(answer.value);
    }
}
