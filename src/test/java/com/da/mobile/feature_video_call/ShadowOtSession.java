package com.da.mobile.feature_video_call;

import android.content.Context;

import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.SubscriberKit;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test stand-in for the OpenTok session server behind com.opentok.android.Session (the served
 * SDK has no core to reach one): a session that keeps its listeners and what the app asks of it,
 * so test code can play the server's events to those listeners.
 */
@Implements(Session.class)
public class ShadowOtSession {
    public static final List<ShadowOtSession> sessions = new ArrayList<>();

    @RealObject public Session session;
    public String apiKey, sessionId, token;
    public boolean disconnected;
    public final List<String[]> signals = new ArrayList<>();
    public Session.SessionListener sessionListener;
    public Session.ReconnectionListener reconnectionListener;
    public Session.SignalListener signalListener;
    public Session.ConnectionListener connectionListener;
    public Session.ArchiveListener archiveListener;

    @Implementation
    protected void __constructor__(Context context, String apiKey, String sessionId, boolean connectionEventsSuppressed,
                                   Session.SessionOptions options, Session.Builder.TransportPolicy transportPolicy,
                                   Session.Builder.IncludeServers includeServers, Session.Builder.IceServer[] iceServers,
                                   URL proxyUrl, boolean ipWhitelist) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
        sessions.add(this);
    }

    @Implementation public String getSessionId() { return sessionId; }
    @Implementation public void setSessionListener(Session.SessionListener l) { sessionListener = l; }
    @Implementation public void setReconnectionListener(Session.ReconnectionListener l) { reconnectionListener = l; }
    @Implementation public void setSignalListener(Session.SignalListener l) { signalListener = l; }
    @Implementation public void setConnectionListener(Session.ConnectionListener l) { connectionListener = l; }
    @Implementation public void setArchiveListener(Session.ArchiveListener l) { archiveListener = l; }
    @Implementation public void connect(String token) { this.token = token; }
    @Implementation public void disconnect() { disconnected = true; }
    @Implementation public void onPause() { }
    @Implementation public void onResume() { }
    @Implementation public void publish(PublisherKit publisher) { }
    @Implementation public void unpublish(PublisherKit publisher) { }
    @Implementation public void subscribe(SubscriberKit subscriber) { }
    @Implementation public void unsubscribe(SubscriberKit subscriber) { }
    @Implementation public void sendSignal(String type, String data) { signals.add(new String[]{type, data}); }
    @Implementation protected void finalize() { }
}
