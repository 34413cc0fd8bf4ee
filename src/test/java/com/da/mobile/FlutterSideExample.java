/*
 * The single test walks the plug-ins in a fixed order on one HomeScreenActivity engine. It covers
 * video-call commands and wakelock, the help centre, a URL launch whose answer only arrives once
 * the launcher's result is handed back, app-link getters, and gateway calls that share one token.
 * main runs the same class through JUnitCore, so it works both as a program and as a test.
 */
package com.da.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.da.mobile.lib_url_launcher.UrlLauncherActivity;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.garrovo.gateway.PgwGateway;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.flutter.plugin.common.MessageCodec;
import unnamed.VideoCallPigeonCodec;

/**
 * README's example: does the Flutter side's part. It starts the app's Flutter screen
 * (HomeScreenActivity, whose engine gets the plug-ins from GeneratedPluginRegistrant), sends on
 * the engine's Dart end the calls the Dart UI sends, and prints each answer. The OpenTok session
 * server is the in-process stand-in of the SDK's core (com.opentok.android.v3). Run with
 * `mvn -B -o -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.da.mobile.FlutterSideExample`.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.da.mobile.feature_video_call.ShadowPhoneAudio.class)
public class FlutterSideExample {
    /**
     * Prints the trace of each failure, then exits with 0 only when every test passed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(FlutterSideExample.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void print(String call, Object answer) {
        System.out.println(call + " -> " + answer);
    }

    /**
     * Pairs alternating arguments into a map, e.g. ("name","onOffMic","value","off") gives
     * {name=onOffMic, value=off}; an odd count throws ArrayIndexOutOfBoundsException on the last
     * key.
     */
    private static Map<String, Object> args(String... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        DartSide dart = new DartSide(home.getFlutterEngine());

        System.out.println("== 1. video call (feature_video_call)");
        // Creates the video platform view, with id 1 and no creation parameters, before any
        // command is sent.
        home.getFlutterEngine().getPlatformViewsController().createView(home, "video-call-platform-view-type", 1, null);
        // Each row is a command name and its value, sent in array order from initSession to
        // endSession; commands that take no value send an empty string.
        for (String[] c : new String[][]{{"initSession", "{\"apiKey\":\"46000001\",\"sessionId\":\"2_MX40\",\"token\":\"T1==abc\",\"displayName\":\"Ann\"}"}, {"onOffMic", "off"}, {"onOffVideo", "on"}, {"switchCamera", "back"},
                {"getVideoQuality", ""}, {"getSubscribersNumber", ""}, {"endSession", ""}}) {
            // Each command goes as a map of name and value to the one execCommand method.
            print("execCommand " + c[0] + " " + c[1], dart.call("feature_video_call", "execCommand", args("name", c[0], "value", c[1])));
        }
        // The double cast only changes the generic type to the MessageCodec<Object> that pigeon
        // expects; nothing is converted at run time.
        MessageCodec<Object> codec = (MessageCodec<Object>) (MessageCodec<?>) VideoCallPigeonCodec.INSTANCE;
        // Each wakelock channel is this prefix plus the method name, e.g. the prefix followed by
        // "toggle".
        String wakelock = "dev.flutter.pigeon.feature_video_call.WakelockHostApi.";
        print("WakelockHostApi.toggle true", dart.pigeon(wakelock + "toggle", codec, Collections.singletonList(true)));
        // isEnabled takes no arguments, so null is sent; the printed reply is the envelope list.
        print("WakelockHostApi.isEnabled", dart.pigeon(wakelock + "isEnabled", codec, null));

        System.out.println("== 2. help centre (feature_zendesk_support)");
        // Initialize must come before ShowHelpCenter; without it, no activity is started (see
        // HelpCentreTest).
        print("Initialize", dart.call("feature_zendesk_support", "Initialize", args("appId", "app-1", "clientId", "mobile_sdk_client_1",
                "urlString", "https://support.telehealth.example", "name", "Ann Lee", "email", "ann@example.com")));
        print("ShowHelpCenter", dart.call("feature_zendesk_support", "ShowHelpCenter", null));
        // Prints the Intent that ShowHelpCenter started, or null if it started none.
        print("  started", shadowOf(home).getNextStartedActivity());

        System.out.println("== 3. open a URL (lib_url_launcher)");
        // The answer stays pending here and is printed only after the launcher's result reaches
        // home.
        DartSide.Answer redirect = dart.call("lib_url_launcher", "launchUrl", args("url", "https://sandbox-pgw-ui.2c2p.com/pay/abc"));
        // The plug-in starts UrlLauncherActivity for a result, so the Intent is taken from the
        // for-result queue.
        Intent toLauncher = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<UrlLauncherActivity> launcher = Robolectric.buildActivity(UrlLauncherActivity.class, toLauncher).setup();
        print("  custom tab opens", shadowOf(launcher.get()).getNextStartedActivity().getData());
        // Delivers the return deep link that the launcher answers with its redirectResult value.
        launcher.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dapatient://url-launcher/return?redirectResult=tok-42")));
        // Hands the launcher's result code and Intent to home, which completes the pending
        // launchUrl call.
        shadowOf(home).receiveResult(toLauncher, Activity.RESULT_OK, shadowOf(launcher.get()).getResultIntent());
        // Idles the looper so the answer posted to Dart is filled in before it is printed.
        DartSide.idle();
        print("launchUrl", redirect);

        System.out.println("== 4. app links (lib.com.da/facebook_applinks)");
        print("getInitialDeepLink", dart.call("lib.com.da/facebook_applinks", "getInitialDeepLink", null));
        print("getInitialAppLink", dart.call("lib.com.da/facebook_applinks", "getInitialAppLink", null));

        System.out.println("== 5. pay through the gateway (PGWApi), against the gateway stand-in");
        // Starts the gateway in this process; the finally below stops it even if a call throws.
        PgwGateway gateway = PgwGateway.start();
        try {
            // The token issued for this invoice is threaded through every later gateway call.
            String token = gateway.issueToken("INV-1");
            String api = "dev.flutter.pigeon.plugin.PGWApi.";
            // A null codec makes pigeon use StandardMessageCodec; each call passes its JSON as the
            // single positional argument, and initialize runs first.
            print("initialize", dart.pigeon(api + "initialize", null, Collections.singletonList("{\"apiEnvironment\":\"Sandbox\",\"clientId\":\"client-7\"}")));
            print("configuration", dart.pigeon(api + "configuration", null, null));
            print("paymentOption", dart.pigeon(api + "paymentOption", null, Collections.singletonList("{\"paymentToken\":\"" + token + "\"}")));
            print("proceedTransaction", dart.pigeon(api + "proceedTransaction", null, Collections.singletonList("{\"paymentToken\":\"" + token
                    + "\",\"payment\":{\"code\":{\"channelCode\":\"CC\"},\"data\":{\"cardNo\":\"4111111111111111\",\"expiryMonth\":12,\"expiryYear\":2030,\"securityCode\":\"123\"}}}")));
            print("transactionStatus", dart.pigeon(api + "transactionStatus", null, Collections.singletonList("{\"paymentToken\":\"" + token + "\"}")));
            // Prints the path of each request that the gateway recorded during the calls above.
            List<PgwGateway.Call> calls = gateway.calls;
            for (PgwGateway.Call c : calls) System.out.println("  gateway received " + c.path);
        } finally {
            gateway.stop();
        }
    }
}
