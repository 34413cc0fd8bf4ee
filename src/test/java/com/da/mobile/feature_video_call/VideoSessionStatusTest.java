/*
 * Runs the video-call plugin's session against the OpenTok SDK's in-process session server, with a
 * second Session playing the doctor. initSession first registers Dart-side handlers for status
 * messages, chat and signals, then connects the doctor, creates the platform view and sends
 * initSession. Each test therefore begins with the patient connected under token T1==abc. Tests
 * drive server events through SessionServer (reconnecting, error) or the doctor's signals, then
 * read back the status ids shown, the tokens the doctor saw join and leave, and the streams it
 * received. DartSide.idle after each event lets queued callbacks and replies settle before the
 * assertions.
 */
package com.da.mobile.feature_video_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.da.mobile.DartSide;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.v3.SessionServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import unnamed.PortableChatMessage;
import unnamed.VideoCallStatusMessage;

/**
 * The video session's status branches, on the served OpenTok SDK over the in-process session
 * server: the doctor is another client of the session; test code plays the server's own events.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowPhoneAudio.class)
public class VideoSessionStatusTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own random session on the
     * in-process server.
     */
    private final String sessionId = "2_MX40-" + UUID.randomUUID();
    /**
     * Every status message the plugin sent to Dart, in order; ids() and lastId() read it.
     */
    private final List<VideoCallStatusMessage> shown = new ArrayList<>();
    private final List<PortableChatMessage> chat = new ArrayList<>();
    /**
     * The raw messages of SignalFlutterApi.onSignalReceived, which should only be end-page
     * signals.
     */
    private final List<Object> signals = new ArrayList<>();
    /** The patient's connections as the doctor sees them come and go (their tokens). */
    private final List<String> joined = new ArrayList<>(), left = new ArrayList<>();
    /** The patient's streams as the doctor receives them. */
    private final List<Stream> streams = new ArrayList<>();
    /**
     * What the Dart side answers to a prompt; tests set it to false to decline a restart.
     */
    private Boolean promptAnswer = true;
    private HomeScreenActivity home;
    private Session doctor;

    @Before
    public void initSession() {
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        FlutterEngine engine = home.getFlutterEngine();
        String p = VideoCallTest.PIGEON;
        new BasicMessageChannel<>(engine.getDartExecutor().getDartSide(), p + "VideoCallFlutterApi.sendShowVideoCallStatusMessage", VideoCallTest.codec())
                .setMessageHandler((m, reply) -> {
                    VideoCallStatusMessage message = (VideoCallStatusMessage) ((List<?>) m).get(0);
                    shown.add(message);
                    reply.reply(Collections.singletonList(message.getModal() || message.getType().name().equals("ERROR_TYPE") ? promptAnswer : null));
                });
        new BasicMessageChannel<>(engine.getDartExecutor().getDartSide(), p + "ChatInstanceFlutterApi.onReceivedMessage", VideoCallTest.codec())
                .setMessageHandler((m, reply) -> { chat.add((PortableChatMessage) ((List<?>) m).get(0)); reply.reply(Collections.singletonList(null)); });
        new BasicMessageChannel<>(engine.getDartExecutor().getDartSide(), p + "SignalFlutterApi.onSignalReceived", VideoCallTest.codec())
                .setMessageHandler((m, reply) -> { signals.add(m); reply.reply(Collections.singletonList(null)); });
        // The doctor joins the same API key and session that initSession later gives the patient,
        // so it sees the patient's connection come and go.
        doctor = new Session.Builder(home, "46000001", sessionId).build();
        doctor.setConnectionListener(new Session.ConnectionListener() {
            @Override public void onConnectionCreated(Session s, Connection c) { joined.add(c.getData()); }
            @Override public void onConnectionDestroyed(Session s, Connection c) { left.add(c.getData()); }
        });
        doctor.setSessionListener(new Session.SessionListener() {
            @Override public void onStreamReceived(Session s, Stream stream) { streams.add(stream); }
            @Override public void onConnected(Session s) { }
            @Override public void onDisconnected(Session s) { }
            @Override public void onStreamDropped(Session s, Stream stream) { }
            @Override public void onError(Session s, OpentokError e) { }
        });
        // The doctor connects before the patient initializes, so the patient's first arrival lands
        // in joined.
        doctor.connect("doctor-token");
        // initSession needs the platform view to exist.
        engine.getPlatformViewsController().createView(home, "video-call-platform-view-type", 1, null);
        // The JSON value carries the API key, session id, token and display name; its token
        // T1==abc is what the doctor later records in joined and left.
        assertEquals(true, VideoCallTest.exec(new DartSide(engine), "initSession",
                "{\"apiKey\":\"46000001\",\"sessionId\":\"" + sessionId + "\",\"token\":\"T1==abc\",\"displayName\":\"Ann\"}"));
        DartSide.idle();
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // A status with no message id counts as "blank", which is how a cleared status shows here.
        for (VideoCallStatusMessage m : shown) ids.add(m.getMessageId() == null ? "blank" : m.getMessageId().name());
        return ids;
    }

    /**
     * Needs at least one shown status; with none, get(-1) throws IndexOutOfBoundsException.
     */
    private String lastId() {
        List<String> ids = ids();
        return ids.get(ids.size() - 1);
    }

    /**
     * Makes the server report an error with this SDK error code and its enum name to the session,
     * then waits for the plugin's reaction.
     */
    private void serverError(OpentokError.ErrorCode code) {
        SessionServer.error(sessionId, code.getErrorCode(), code.name());
        DartSide.idle();
    }

    @Test
    public void connectingReconnectingAndReconnected() {
        assertEquals(Arrays.asList("T1==abc"), joined);
        // The assertion message lists every id shown, so a failure shows what appeared instead.
        assertTrue(ids().toString(), ids().contains("WAIT_FOR_CONSULTATION_CONNECT"));
        // The count of the others' connections (the doctor's), without restarting the session.
        assertEquals(1, VideoCallTest.exec(new DartSide(home.getFlutterEngine()), "getConnectionNumber", ""));
        // joined still holds a single token, so the count did not reconnect the patient.
        assertEquals(1, joined.size());
        // A reconnecting event with false shows the reconnecting message; the same event with true
        // then clears the status to blank.
        SessionServer.reconnecting(sessionId, false);
        DartSide.idle();
        assertEquals("SESSION_RECONNECTING_MESSAGE", lastId());
        SessionServer.reconnecting(sessionId, true);
        DartSide.idle();
        assertEquals("blank", lastId());
    }

    @Test
    public void droppedConnectionRestartsAtOnceWhileOnline() {
        // While online, a dropped connection restarts without a prompt: the patient's token leaves
        // once and joins a second time.
        serverError(OpentokError.ErrorCode.ConnectionDropped);
        assertTrue(ids().toString(), ids().contains("CALL_REFRESHING"));
        assertEquals(Arrays.asList("T1==abc"), left);
        assertEquals(Arrays.asList("T1==abc", "T1==abc"), joined);
    }

    @Test
    public void droppedConnectionOfflineAsksAndRestartsOnlyOnYes() {
        // With no active network, the failed connection becomes a question to the user rather than
        // an immediate restart.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Declining the prompt leaves the disconnected message shown and no new join.
        promptAnswer = false;
        serverError(OpentokError.ErrorCode.ConnectionFailed);
        assertEquals("SESSION_DISCONNECTED_ERROR_MESSAGE", lastId());
        assertEquals(1, joined.size());
        promptAnswer = true;
        serverError(OpentokError.ErrorCode.ConnectionFailed);
        // Accepting the prompt restarts the session, so a second join appears.
        assertEquals(2, joined.size());
    }

    @Test
    public void otherErrorsOnlyClearTheStatus() {
        // An error other than a dropped or failed connection neither disconnects nor rejoins; it
        // only blanks the status.
        serverError(OpentokError.ErrorCode.SessionSubscriberNotFound);
        assertEquals("blank", lastId());
        assertEquals(1, joined.size());
        assertTrue(left.isEmpty());
    }

    @Test
    public void signalsReachDartAndEndPagesEndTheCall() {
        // A "message" signal with a JSON body becomes a chat message for Dart; a signal of another
        // type reaches neither chat nor signals.
        doctor.sendSignal("message", "{\"text\":\"Hi Ann\",\"time\":\"10:00\",\"sender\":{\"alias\":\"dr\"}}");
        doctor.sendSignal("something_else", "{}");
        DartSide.idle();
        assertEquals("Hi Ann", chat.get(0).getText());
        assertTrue(signals.isEmpty());
        // An end-page signal is forwarded to Dart once, and the patient leaves the session.
        doctor.sendSignal("CONSULT_RATING_PAGE", "{}");
        DartSide.idle();
        assertEquals(1, signals.size());
        assertEquals(Arrays.asList("T1==abc"), left);
    }

    @Test
    public void micCommandSwitchesOnlyTheMicrophoneAndVideoCommandOnlyTheCamera() {
        // With camera and microphone granted, the patient publishes a stream that the doctor
        // receives.
        org.robolectric.Shadows.shadowOf(home.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        DartSide dart = new DartSide(home.getFlutterEngine());
        assertEquals("Off", VideoCallTest.exec(dart, "onOffMic", "off"));
        DartSide.idle();
        // The last stream the doctor received is the patient's current one.
        Stream patient = streams.get(streams.size() - 1);
        assertFalse(patient.hasAudio());
        assertTrue(patient.hasVideo());
        // Each command changes only its own track: audio comes back, and only the video goes off.
        VideoCallTest.exec(dart, "onOffMic", "on");
        VideoCallTest.exec(dart, "onOffVideo", "off");
        DartSide.idle();
        assertTrue(patient.hasAudio());
        assertFalse(patient.hasVideo());
    }
}
