/*
 * Checks that the help-centre plug-in opens HelpCenterActivity only after Initialize, that
 * Initialize echoes its arguments and tells Dart initializeSuccess, and that an unhandled method
 * answers notImplemented.
 */
package com.da.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnobex.activity.consult.HomeScreenActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.plugin.common.MethodCall;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpCentreTest {
    @Test
    public void initializeThenShowHelpCenterOpensTheAccountsHelpCentre() {
        // Resets both singletons so that state left by earlier tests in the same JVM cannot make
        // the help centre open before Initialize.
        Zendesk.INSTANCE.reset();
        Support.INSTANCE.reset();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        DartSide dart = new DartSide(home.getFlutterEngine());
        // Registered before Initialize so that initializeSuccess is the first recorded call.
        List<MethodCall> events = dart.listen("feature_zendesk_support");

        // Before Initialize the help centre does not open.
        dart.call("feature_zendesk_support", "ShowHelpCenter", null);
        assertNull(shadowOf(home).getNextStartedActivity());

        Map<String, Object> args = new HashMap<>();
        args.put("appId", "app-1");
        args.put("clientId", "mobile_sdk_client_1");
        args.put("urlString", "https://support.telehealth.example");
        args.put("name", "Ann Lee");
        args.put("email", "ann@example.com");
        DartSide.Answer answer = dart.call("feature_zendesk_support", "Initialize", args);
        // Initialize answers with the same map it was given.
        assertEquals(args, answer.value);
        assertEquals("initializeSuccess", events.get(0).method);
        // The application id set in the shared instance is the appId argument.
        assertEquals("app-1", Zendesk.INSTANCE.getApplicationId());

        dart.call("feature_zendesk_support", "ShowHelpCenter", null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), next.getComponent().getClassName());
        // The help centre URL is urlString with "/hc" appended.
        assertEquals("https://support.telehealth.example/hc", next.getStringExtra(HelpCenterActivity.EXTRA_HELP_CENTER_URL));

        // Method names are case-sensitive, and showMessaging has no handler.
        assertTrue(dart.call("feature_zendesk_support", "showMessaging", null).notImplemented);
    }
}
