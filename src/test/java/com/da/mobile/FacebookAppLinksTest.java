/*
 * Drives the app-link plug-in through the Dart end of its channel on the home screen's engine. It
 * checks the links taken from the starting Intent, links from Intents that arrive later, an app
 * link of another scheme, and a deferred-link fetch that finds nothing.
 */
package com.da.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elnobex.activity.consult.HomeScreenActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class FacebookAppLinksTest {
    private static final String CHANNEL = "lib.com.da/facebook_applinks";

    /**
     * Builds a view Intent whose data is the raw link, plus an "al_applink_data" Bundle holding
     * the app link under "target_url"; the assertions expect the plug-in to read the target from
     * there.
     */
    private static Intent appLink(String data, String target) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        Bundle applinkData = new Bundle();
        applinkData.putString("target_url", target);
        intent.putExtra("al_applink_data", applinkData);
        return intent;
    }

    @Test
    public void initialAndNewLinksReachDart() {
        Intent start = appLink("dapatient://open?campaign=spring", "dapatient://consult/gp");
        start.setClass(org.robolectric.RuntimeEnvironment.getApplication(), HomeScreenActivity.class);
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class, start).setup();
        DartSide dart = new DartSide(home.get().getFlutterEngine());
        // Registered before any newIntent, so each later handleAppLink call is added here in the
        // order it is sent.
        List<MethodCall> handled = dart.listen(CHANNEL);

        // getInitialDeepLink answers the Intent's data, and getInitialAppLink answers target_url
        // because its scheme is the app's.
        assertEquals("dapatient://open?campaign=spring", dart.call(CHANNEL, "getInitialDeepLink", null).value);
        assertEquals("dapatient://consult/gp", dart.call(CHANNEL, "getInitialAppLink", null).value);

        // A link opened while the app runs: the app link target when its scheme is the app's, else the raw link.
        home.newIntent(appLink("dapatient://open", "dapatient://wallet"));
        // This Intent has no app-link Bundle, so Dart should get the raw URL.
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://user.telehealth.example/offer")));
        // Runs the main looper so that the queued calls reach Dart before the list is read.
        DartSide.idle();
        assertEquals("handleAppLink", handled.get(0).method);
        assertEquals("dapatient://wallet", handled.get(0).arguments);
        assertEquals("https://user.telehealth.example/offer", handled.get(1).arguments);
    }

    @Test
    public void initialAppLinkOfAnotherSchemeIsNull() {
        // Both links are https, not the app's scheme, so the initial app link is null.
        Intent start = appLink("https://user.telehealth.example/x", "https://user.telehealth.example/y");
        start.setClass(org.robolectric.RuntimeEnvironment.getApplication(), HomeScreenActivity.class);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, start).setup().get();
        assertNull(new DartSide(home.getFlutterEngine()).call(CHANNEL, "getInitialAppLink", null).value);
    }

    @Test
    public void noDeferredAppLinkAnswersEmpty() throws InterruptedException {
        // Facebook's server is not reached from here (its domain points nowhere): no deferred link.
        // The SDK also asks Google's advertising id service, which this phone lacks.
        com.facebook.FacebookSdk.setFacebookDomain("invalid");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
            DartSide.Answer answer = new DartSide(home.getFlutterEngine()).call(CHANNEL, "fetchDeferredAppLink", null);
            // The answer comes from another thread, so the looper is idled every 10 ms for up to
            // 3000 rounds, about 30 s; if the call stays unanswered, value stays null and the
            // check fails.
            for (int i = 0; i < 3000 && !answer.answered; i++, Thread.sleep(10)) DartSide.idle();
            assertEquals("", answer.value);
        } finally {
            // Restored in finally so that later tests in the same JVM get the default domain even
            // when this one fails.
            com.facebook.FacebookSdk.setFacebookDomain("facebook.com");
        }
    }
}
