// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokException error);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);

        void onReconnected(Session session);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public interface ConnectionListener {
        void onConnectionCreated(Session session, Connection connection);

        void onConnectionDestroyed(Session session, Connection connection);
    }

    public interface StreamPropertiesListener {
        void onStreamHasAudioChanged(Session session, Stream stream, boolean hasAudio);

        void onStreamHasVideoChanged(Session session, Stream stream, boolean hasVideo);

        void onStreamVideoDimensionsChanged(Session session, Stream stream, int width, int height);

        void onStreamVideoTypeChanged(Session session, Stream stream, Stream.VideoType type);
    }

    public interface ArchiveListener {
        void onArchiveStarted(Session session, String id, String name);

        void onArchiveStopped(Session session, String id);
    }

    public static class Capabilities {
        public boolean canPublish;
        public boolean canSubscribe;
    }

    public static class SessionException extends OpentokException {
        public enum Error {
            NOT_CONNECTED(1010), PUBLISHER_NOT_FOUND(1113), SUBSCRIBER_NOT_FOUND(1112), INVALID_SIGNAL(1413);
            public final int errno;

            Error(int errno) {
                this.errno = errno;
            }
        }

        public SessionException(Error error, String message) {
            super(error.errno, message);
        }
    }

    public static class Builder {

        public enum TransportPolicy { All, Relay }

        public enum IncludeServers { All, Custom }

        public static class IceServer {
            public String url;
            public String user;
            public String credential;

            public IceServer(String url, String user, String credential) {
                this.url = url;
                this.user = user;
                this.credential = credential;
            }
        }

        private final Context context;
        private final String apiKey;
        private final String sessionId;
        private SessionListener sessionListener;
        private ReconnectionListener reconnectionListener;
        private SignalListener signalListener;
        private ConnectionListener connectionListener;
        private StreamPropertiesListener streamListener;
        private ArchiveListener archiveListener;
        private boolean connectionEventsSuppressed;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Builder setSessionListener(SessionListener l) {
            sessionListener = l;
            return this;
        }

        public Builder setReconnectionListener(ReconnectionListener l) {
            reconnectionListener = l;
            return this;
        }

        public Builder setSignalListener(SignalListener l) {
            signalListener = l;
            return this;
        }

        public Builder setConnectionListener(ConnectionListener l) {
            connectionListener = l;
            return this;
        }

        public Builder setStreamListener(StreamPropertiesListener l) {
            streamListener = l;
            return this;
        }

        public Builder setArchiveListener(ArchiveListener l) {
            archiveListener = l;
            return this;
        }

        public Builder connectionEventsSuppressed(Boolean suppressed) {
            connectionEventsSuppressed = suppressed != null && suppressed;
            return this;
        }

        /**
         * The URL is ignored in this stub, since no server is reached; OpenTok uses it as the API
         * endpoint for the session.
         */
        public Builder setApiUrl(URL url) {
            return this;
        }

        /**
         * The policy is ignored here, as no media is routed; in OpenTok it limits ICE to relayed
         * candidates when set to Relay.
         */
        public Builder setIceRouting(TransportPolicy policy) {
            return this;
        }

        /**
         * The servers and the include mode are ignored in this stub, where OpenTok adds them to
         * the ICE servers it uses.
         */
        public Builder setCustomIceServers(List<IceServer> servers, IncludeServers include) {
            return this;
        }

        /**
         * The flag is ignored in this stub; in OpenTok it restricts the client to the IP addresses
         * of the allow list.
         */
        public Builder setIpWhitelist(boolean whitelist) {
            return this;
        }

        public Session build() {
            return new Session(this);
        }
    }

    private final Builder b;
    private Connection connection;
    private final List<Publisher> publishers = new ArrayList<>();
    private final List<Subscriber> subscribers = new ArrayList<>();

    private Session(Builder builder) {
        b = builder;
    }

    String getSessionId() {
        return b.sessionId;
    }

    public Connection getConnection() {
        return connection;
    }

    public Capabilities getCapabilities() {
        Capabilities c = new Capabilities();
        c.canPublish = connection != null;
        c.canSubscribe = connection != null;
        return c;
    }

    /** Joins the session's room: the app hears it is connected, then of the streams already in it. */
    public void connect(String token) throws SessionException {
        if (connection != null) return;
        if (b.sessionId == null || b.sessionId.isEmpty()) {
            throw new SessionException(SessionException.Error.NOT_CONNECTED, "No session id");
        }
        // The whole token string becomes this connection's data here, where OpenTok gives a
        // connection the data that was set when its token was made.
        connection = new Connection(token);
        final List<Session> others;
        final List<Stream> streams;
        synchronized (SessionServer.class) {
            SessionServer.Room room = SessionServer.room(b.sessionId);
            others = new ArrayList<>(room.sessions);
            streams = new ArrayList<>(room.streams);
            room.sessions.add(this);
        }
        final Connection mine = connection;
        SessionServer.post(() -> {
            if (b.sessionListener != null) b.sessionListener.onConnected(this);
            for (Session other : others) {
                other.connectionCreated(mine);
                connectionCreated(other.connection);
            }
            for (Stream s : streams) {
                if (b.sessionListener != null) b.sessionListener.onStreamReceived(this, s);
            }
        });
    }

    private void connectionCreated(Connection c) {
        if (c != null && b.connectionListener != null && !b.connectionEventsSuppressed) {
            b.connectionListener.onConnectionCreated(this, c);
        }
    }

    public void disconnect() throws SessionException {
        if (connection == null) return;
        final Connection mine = connection;
        final List<Stream> dropped = new ArrayList<>();
        final List<Session> others;
        synchronized (SessionServer.class) {
            SessionServer.Room room = SessionServer.room(b.sessionId);
            for (Stream s : room.streams) {
                if (mine.equals(s.getAssociatedConnection())) dropped.add(s);
            }
            room.streams.removeAll(dropped);
            SessionServer.leave(b.sessionId, this);
            others = new ArrayList<>(room.sessions);
        }
        connection = null;
        SessionServer.post(() -> {
            for (Session other : others) {
                for (Stream s : dropped) other.streamDropped(s);
                if (other.b.connectionListener != null && !other.b.connectionEventsSuppressed) {
                    other.b.connectionListener.onConnectionDestroyed(other, mine);
                }
            }
            // The SDK's subscriber still looks its stream up as it hears it is disconnected.
            for (Subscriber s : subscribers) s.disconnected();
            for (Publisher p : publishers) p.streamDestroyed();
            publishers.clear();
            subscribers.clear();
            if (b.sessionListener != null) b.sessionListener.onDisconnected(this);
        });
    }

    void reconnection(boolean reconnected) {
        if (b.reconnectionListener == null) return;
        if (reconnected) b.reconnectionListener.onReconnected(this);
        else b.reconnectionListener.onReconnecting(this);
    }

    void error(OpentokException e) {
        if (b.sessionListener != null) b.sessionListener.onError(this, e);
    }

    private void streamReceived(Stream s) {
        if (b.sessionListener != null) b.sessionListener.onStreamReceived(this, s);
    }

    private void streamDropped(Stream s) {
        // The SDK's subscriber still looks its stream up as it hears it is disconnected.
        for (Subscriber sub : new ArrayList<>(subscribers)) {
            if (s.equals(sub.getStream())) {
                subscribers.remove(sub);
                sub.disconnected();
            }
        }
        if (b.sessionListener != null) b.sessionListener.onStreamDropped(this, s);
    }

    /** Puts the publisher's stream in the room; everyone else connected there receives it. */
    public void publish(Publisher publisher) throws SessionException {
        if (connection == null) {
            throw new SessionException(SessionException.Error.NOT_CONNECTED, "Not connected");
        }
        final Stream stream = new Stream(connection, publisher.getName(), publisher.isAudioPublishingEnabled(),
                publisher.isVideoPublishingEnabled(), publisher.getVideoType());
        publisher.attach(this, stream);
        publishers.add(publisher);
        final List<Session> others;
        synchronized (SessionServer.class) {
            SessionServer.Room room = SessionServer.room(b.sessionId);
            room.streams.add(stream);
            others = new ArrayList<>(room.sessions);
        }
        others.remove(this);
        SessionServer.post(() -> {
            publisher.streamCreated();
            for (Session other : others) other.streamReceived(stream);
        });
    }

    public void unpublish(Publisher publisher) throws SessionException {
        if (!publishers.remove(publisher)) {
            throw new SessionException(SessionException.Error.PUBLISHER_NOT_FOUND, "Publisher not found");
        }
        final Stream stream = publisher.getStream();
        final List<Session> others;
        synchronized (SessionServer.class) {
            SessionServer.Room room = SessionServer.room(b.sessionId);
            room.streams.remove(stream);
            others = new ArrayList<>(room.sessions);
        }
        others.remove(this);
        SessionServer.post(() -> {
            publisher.streamDestroyed();
            for (Session other : others) other.streamDropped(stream);
        });
    }

    public void subscribe(Subscriber subscriber) throws SessionException {
        if (connection == null) {
            throw new SessionException(SessionException.Error.NOT_CONNECTED, "Not connected");
        }
        subscriber.attach(this);
        subscribers.add(subscriber);
        SessionServer.post(subscriber::connected);
    }

    public void unsubscribe(Subscriber subscriber) throws SessionException {
        if (!subscribers.remove(subscriber)) {
            throw new SessionException(SessionException.Error.SUBSCRIBER_NOT_FOUND, "Subscriber not found");
        }
        SessionServer.post(subscriber::disconnected);
    }

    public void sendSignal(String type, String data) throws SessionException {
        sendSignal(type, data, null, true);
    }

    public void sendSignal(String type, String data, boolean retryAfterReconnect) throws SessionException {
        sendSignal(type, data, null, retryAfterReconnect);
    }

    public void sendSignal(String type, String data, Connection to) throws SessionException {
        sendSignal(type, data, to, true);
    }

    /** A signal goes to every client in the session (the sender too), or only to the one connection. */
    public void sendSignal(String type, String data, Connection to, boolean retryAfterReconnect) throws SessionException {
        if (connection == null) {
            throw new SessionException(SessionException.Error.NOT_CONNECTED, "Not connected");
        }
        final Connection from = connection;
        final List<Session> targets;
        synchronized (SessionServer.class) {
            targets = new ArrayList<>(SessionServer.room(b.sessionId).sessions);
        }
        SessionServer.post(() -> {
            for (Session s : targets) {
                if (to != null && !to.equals(s.connection)) continue;
                if (s.b.signalListener != null) s.b.signalListener.onSignalReceived(s, type, data, from);
            }
        });
    }

    private final List<String> clientEvents = new ArrayList<>();

    /** The SDK's own analytics events (it calls these by reflection); kept here, sent nowhere. */
    void logCustomClientEvent(String action, String variation) {
        clientEvents.add(action + ":" + variation);
    }

    void logAdHocAction(String action) {
        clientEvents.add(action);
    }

    /**
     * Empty in this stub, unlike OpenTok, where pausing a session pauses its media while the app
     * is in the background.
     */
    public void pause() {
    }

    /**
     * Empty in this stub, unlike OpenTok, where resuming a session restarts the media that pause
     * stopped.
     */
    public void resume() {
    }

    /**
     * Nothing is reported here: a fresh random id is returned, where OpenTok sends the description
     * to its servers and returns the id of that report.
     */
    public String reportIssue(String description) {
        return UUID.randomUUID().toString();
    }
}
