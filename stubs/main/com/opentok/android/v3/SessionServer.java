// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rooms: the connected sessions of each session id, and the streams published in it. Test code
 * plays the server's own events (a network break, an error) to a room's clients.
 */
public final class SessionServer {

    static final class Room {
        final List<Session> sessions = new ArrayList<>();
        final List<Stream> streams = new ArrayList<>();
        /** Video the link carried of each stream: bytes, packets received, packets lost, totals from zero. */
        final Map<Stream, long[]> videoCarried = new HashMap<>();
    }

    private static final Map<String, Room> ROOMS = new HashMap<>();
    private static Handler handler;

    private SessionServer() {
    }

    static synchronized Room room(String sessionId) {
        Room room = ROOMS.get(sessionId);
        if (room == null) {
            room = new Room();
            ROOMS.put(sessionId, room);
        }
        return room;
    }

    static synchronized void leave(String sessionId, Session session) {
        Room room = ROOMS.get(sessionId);
        if (room == null) return;
        room.sessions.remove(session);
        if (room.sessions.isEmpty()) ROOMS.remove(sessionId);
    }

    /** Callbacks reach the app on its main thread, after the call that caused them returns. */
    static void post(Runnable r) {
        postDelayed(r, 0);
    }

    /** Callbacks due after a delay, on the app's main thread. */
    static synchronized void postDelayed(Runnable r, long delayMillis) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(r, delayMillis);
    }

    /**
     * No media flows here, so the other side of the link says what it carried: each stream now
     * published in the session id carried this much more video (bytes, packets received, packets
     * lost) to its subscribers. Their video stats report the running totals.
     */
    public static synchronized void carried(String sessionId, long videoBytes, long videoPackets, long videoPacketsLost) {
        Room room = ROOMS.get(sessionId);
        if (room == null) return;
        for (Stream s : room.streams) {
            long[] total = room.videoCarried.computeIfAbsent(s, k -> new long[3]);
            total[0] += videoBytes;
            total[1] += videoPackets;
            total[2] += videoPacketsLost;
        }
    }

    /** The stream's running totals in the session: bytes, packets received, packets lost. */
    static synchronized long[] videoCarried(String sessionId, Stream stream) {
        Room room = ROOMS.get(sessionId);
        long[] total = room == null ? null : room.videoCarried.get(stream);
        return total == null ? new long[3] : total.clone();
    }

    /** The connection of every client of the session id breaks (reconnected false) or comes back (true). */
    public static void reconnecting(String sessionId, boolean reconnected) {
        for (Session s : clients(sessionId)) post(() -> s.reconnection(reconnected));
    }

    /** The server reports an error (an OpenTok error code) to every client of the session id. */
    public static void error(String sessionId, int errorCode, String message) {
        for (Session s : clients(sessionId)) post(() -> s.error(new OpentokException(errorCode, message)));
    }

    private static synchronized List<Session> clients(String sessionId) {
        Room room = ROOMS.get(sessionId);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.sessions);
    }
}
