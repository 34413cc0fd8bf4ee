package com.da.mobile.feature_video_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.da.mobile.DartSide;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.flutter.embedding.engine.a;
import io.flutter.plugin.common.BasicMessageChannel;
import unnamed.PortableChatMessage;
import unnamed.VideoCallStatusMessage;

/** The video session's status branches, with the OpenTok server's events played by test code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOtSession.class, instrumentedPackages = "com.opentok.android")
public class VideoSessionStatusTest {
    private final List<VideoCallStatusMessage> shown = new ArrayList<>();
    private final List<PortableChatMessage> chat = new ArrayList<>();
    private final List<Object> signals = new ArrayList<>();
    private Boolean promptAnswer = true;
    private DartSide dart;
    private HomeScreenActivity home;

    @Before
    public void initSession() {
        ShadowOtSession.sessions.clear();
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        a engine = home.getFlutterEngine();
        dart = new DartSide(engine);
        String p = VideoCallTest.PIGEON;
        new BasicMessageChannel<>(engine.i().getDartSide(), p + "VideoCallFlutterApi.sendShowVideoCallStatusMessage", VideoCallTest.codec())
                .setMessageHandler((m, reply) -> {
                    VideoCallStatusMessage message = (VideoCallStatusMessage) ((List<?>) m).get(0);
                    shown.add(message);
                    reply.reply(Collections.singletonList(message.getModal() || message.getType().name().equals("ERROR_TYPE") ? promptAnswer : null));
                });
        new BasicMessageChannel<>(engine.i().getDartSide(), p + "ChatInstanceFlutterApi.onReceivedMessage", VideoCallTest.codec())
                .setMessageHandler((m, reply) -> { chat.add((PortableChatMessage) ((List<?>) m).get(0)); reply.reply(Collections.singletonList(null)); });
        new BasicMessageChannel<>(engine.i().getDartSide(), p + "SignalFlutterApi.onSignalReceived", VideoCallTest.codec())
                .setMessageHandler((m, reply) -> { signals.add(m); reply.reply(Collections.singletonList(null)); });
        engine.getPlatformViewsController().createView(home, "video-call-platform-view-type", 1, null);
        assertEquals(true, VideoCallTest.exec(dart, "initSession", "{\"apiKey\":\"46000001\",\"sessionId\":\"2_MX40\",\"token\":\"T1==abc\",\"displayName\":\"Ann\"}"));
    }

    private ShadowOtSession session() {
        return ShadowOtSession.sessions.get(ShadowOtSession.sessions.size() - 1);
    }


    private String lastId() {
        VideoCallStatusMessage last = shown.get(shown.size() - 1);
        return last.getMessageId() == null ? "blank" : last.getMessageId().name();
    }

    private static OpentokError error(OpentokError.ErrorCode code) {
        return new OpentokError(OpentokError.Domain.SessionErrorDomain, code.getErrorCode(), code.name());
    }

    @Test
    public void connectingReconnectingAndReconnected() {
        assertEquals("46000001", session().apiKey);
        assertEquals("T1==abc", session().token);
        assertEquals("WAIT_FOR_CONSULTATION_CONNECT", lastId());
        session().reconnectionListener.onReconnecting(null);
        DartSide.idle();
        assertEquals("SESSION_RECONNECTING_MESSAGE", lastId());
        session().reconnectionListener.onReconnected(null);
        DartSide.idle();
        assertEquals("blank", lastId());
    }

    @Test
    public void droppedConnectionRestartsAtOnceWhileOnline() {
        session().sessionListener.onError(session().session, error(OpentokError.ErrorCode.ConnectionDropped));
        DartSide.idle();
        assertEquals(2, ShadowOtSession.sessions.size());
        assertTrue(ShadowOtSession.sessions.get(0).disconnected);
        assertEquals("CALL_REFRESHING", lastId());
        assertEquals("T1==abc", session().token);
    }

    @Test
    public void droppedConnectionOfflineAsksAndRestartsOnlyOnYes() {
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        promptAnswer = false;
        session().sessionListener.onError(session().session, error(OpentokError.ErrorCode.ConnectionFailed));
        DartSide.idle();
        assertEquals("SESSION_DISCONNECTED_ERROR_MESSAGE", lastId());
        assertEquals(1, ShadowOtSession.sessions.size());
        promptAnswer = true;
        session().sessionListener.onError(session().session, error(OpentokError.ErrorCode.ConnectionFailed));
        DartSide.idle();
        assertEquals(2, ShadowOtSession.sessions.size());
    }

    @Test
    public void otherErrorsOnlyClearTheStatus() {
        session().sessionListener.onError(session().session, error(OpentokError.ErrorCode.SessionSubscriberNotFound));
        DartSide.idle();
        assertEquals("blank", lastId());
        assertEquals(1, ShadowOtSession.sessions.size());
        // An error without a session is only logged.
        int before = shown.size();
        session().sessionListener.onError(null, error(OpentokError.ErrorCode.ConnectionDropped));
        DartSide.idle();
        assertEquals(before, shown.size());
    }

    @Test
    public void signalsReachDartAndEndPagesEndTheCall() {
        session().signalListener.onSignalReceived(session().session, "message", "{\"text\":\"Hi Ann\",\"time\":\"10:00\",\"sender\":{\"alias\":\"dr\"}}", null);
        DartSide.idle();
        assertEquals("Hi Ann", chat.get(0).getText());
        session().signalListener.onSignalReceived(session().session, "CONSULT_RATING_PAGE", "{}", null);
        DartSide.idle();
        assertEquals(1, signals.size());
        assertTrue(session().disconnected);
        session().signalListener.onSignalReceived(session().session, "something_else", "{}", null);
        DartSide.idle();
        assertEquals(1, signals.size());
    }

}
