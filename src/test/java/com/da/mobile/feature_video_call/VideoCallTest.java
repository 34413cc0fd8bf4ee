/*
 * Drives the video-call plugin from a simulated Dart side. Each test builds the real home activity
 * under Robolectric, takes its Flutter engine and sends method-channel calls and Pigeon messages
 * through DartSide, then asserts on the replies. exec wraps the execCommand call and folds its
 * three possible outcomes into one comparable value. codec hands the generated Pigeon codec to
 * both DartSide.pigeon and hand-made BasicMessageChannels. The second test registers its Dart-end
 * handler and marks the phone offline before sending the session details, so the network test's
 * error reaches the list.
 */
package com.da.mobile.feature_video_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.da.mobile.DartSide;
import com.elnobex.activity.consult.HomeScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import unnamed.PortableChatMessage;
import unnamed.PortableSender;
import unnamed.VideoCallPigeonCodec;
import unnamed.VideoCallStatusMessage;

/** The Dart side drives a video call through feature_video_call's execCommand. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * Prefix of every Pigeon channel name used in these tests; an API name and method are
     * appended, e.g. PIGEON + "WakelockHostApi.toggle".
     */
    public static final String PIGEON = "dev.flutter.pigeon.feature_video_call.";

    @SuppressWarnings("unchecked")
    public static MessageCodec<Object> codec() {
        // The double cast drops the codec's own type parameter so it fits MessageCodec<Object>,
        // which BasicMessageChannel and DartSide.pigeon take here; the cast is unchecked, hence
        // the suppression.
        return (MessageCodec<Object>) (MessageCodec<?>) VideoCallPigeonCodec.INSTANCE;
    }

    /**
     * Sends execCommand with a map of name and value and turns the answer into one value: the
     * string "notImplemented" when the plugin did not handle the call, "error " plus the message
     * when an error code came back, otherwise the reply value. That lets assertEquals compare all
     * three cases alike.
     */
    public static Object exec(DartSide dart, String name, String value) {
        Map<String, Object> args = new HashMap<>();
        args.put("name", name);
        args.put("value", value);
        DartSide.Answer answer = dart.call("feature_video_call", "execCommand", args);
        return answer.notImplemented ? "notImplemented" : answer.errorCode != null ? "error " + answer.errorMessage : answer.value;
    }

    /** The commands, chat and wake lock before a session starts (the session: VideoSessionStatusTest). */
    @Test
    public void mediaSwitchesQualityChatWakeLockAndEnd() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        FlutterEngine engine = home.getFlutterEngine();
        DartSide dart = new DartSide(engine);
        // Creating the platform view of type "video-call-platform-view-type" with id 1 gives the
        // VideoCallView whose keepScreenOn the wake-lock steps check.
        VideoCallView view = (VideoCallView) engine.getPlatformViewsController()
                .createView(home, "video-call-platform-view-type", 1, null).getView();
        assertTrue(view.isAttachedToWindow());

        assertEquals("Off", exec(dart, "onOffMic", "off"));
        // An upper-case command name still reaches the microphone command, and a value other than
        // "off" answers "On".
        assertEquals("On", exec(dart, "ONOFFMIC", "bogus"));
        assertEquals("Off", exec(dart, "onOffVideo", "OFF"));
        assertEquals("Back", exec(dart, "switchCamera", "back"));
        assertEquals("auto", exec(dart, "getVideoQuality", ""));
        // No session has started yet, so there are no subscribers to count.
        assertEquals(0, exec(dart, "getSubscribersNumber", ""));
        assertEquals(true, exec(dart, "onLifecycleState", "paused"));
        // Pigeon replies arrive as a one-element list, here [true] for a sent chat message.
        assertEquals(Arrays.asList(true), dart.pigeon(PIGEON + "ChatInstanceHostApi.sendMessage", codec(),
                Collections.singletonList(new PortableChatMessage("Hello doctor", null, new PortableSender("p1", "Ann")))));

        // The wake lock: held while enabled, and the view keeps the screen on.
        assertEquals(Arrays.asList(false), dart.pigeon(PIGEON + "WakelockHostApi.isEnabled", codec(), null));
        // The toggle method returns nothing, so its reply is a list holding null.
        assertEquals(Collections.singletonList(null), dart.pigeon(PIGEON + "WakelockHostApi.toggle", codec(), Collections.singletonList(true)));
        assertEquals(Arrays.asList(true), dart.pigeon(PIGEON + "WakelockHostApi.isEnabled", codec(), null));
        assertTrue(view.getKeepScreenOn());
        assertEquals(Collections.singletonList(null), dart.pigeon(PIGEON + "WakelockHostApi.toggle", codec(), Collections.singletonList(false)));
        assertEquals(Arrays.asList(false), dart.pigeon(PIGEON + "WakelockHostApi.isEnabled", codec(), null));

        assertEquals(true, exec(dart, "endSession", ""));
        // A command the plugin does not know comes back through exec as "notImplemented".
        assertEquals("notImplemented", exec(dart, "shareScreen", ""));
    }

    @Test
    public void networkTestWithoutNetworkReportsDisconnected() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        FlutterEngine engine = home.getFlutterEngine();
        DartSide dart = new DartSide(engine);
        List<Object> errors = new ArrayList<>();
        // Plays the Dart end of the Flutter API: it records the first argument of each
        // sendTestError message and replies with an empty result, so the host side's call
        // completes.
        new BasicMessageChannel<>(engine.getDartExecutor().getDartSide(), PIGEON + "NetworkTestFlutterApi.sendTestError", codec())
                .setMessageHandler((message, reply) -> {
                    errors.add(((List<?>) message).get(0));
                    reply.reply(Collections.singletonList(null));
                });
        // Reporting no active network makes the network test find the phone offline.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        // Sending the session details starts the network test; offline, it reports exactly one
        // error, "err_disconnected".
        dart.pigeon(PIGEON + "NetworkTestResultHostApi.onSendSessionDetails", codec(),
                Collections.singletonList(new unnamed.SessionInfo("46000001", "2_MX40", "T1==abc", "", "", "", false, "", "")));
        assertEquals(Arrays.asList("err_disconnected"), errors);
    }
}
