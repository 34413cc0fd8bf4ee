// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

import android.content.Context;
import android.graphics.Rect;

public class Subscriber {

    public interface SubscriberListener {
        void onConnected(Subscriber subscriber);

        void onDisconnected(Subscriber subscriber);

        void onError(Subscriber subscriber, OpentokException error);
    }

    public interface AudioLevelListener {
        void onAudioLevelUpdated(Subscriber subscriber, float level);
    }

    public interface AudioStatsListener {
        void onAudioStats(Subscriber subscriber, AudioStats stats);
    }

    public interface VideoStatsListener {
        void onVideoStats(Subscriber subscriber, VideoStats stats);
    }

    public interface VideoListener {
        void onVideoDataReceived(Subscriber subscriber);

        void onVideoDisabled(Subscriber subscriber, String reason);

        void onVideoEnabled(Subscriber subscriber, String reason);

        void onVideoDisableWarning(Subscriber subscriber);

        void onVideoDisableWarningLifted(Subscriber subscriber);
    }

    public interface StreamListener {
        void onReconnected(Subscriber subscriber);

        void onDisconnected(Subscriber subscriber);
    }

    public static class AudioStats {
        public long audioPacketsLost;
        public long audioPacketsReceived;
        public long audioBytesReceived;
        public double timeStamp;
    }

    public static class VideoStats {
        public long videoPacketsLost;
        public long videoPacketsReceived;
        public long videoBytesReceived;
        public double timeStamp;
    }

    public static class SubscriberException extends OpentokException {
        public SubscriberException(int code, String message) {
            super(code, message);
        }
    }

    public static class Builder {
        private final Context context;
        private final Stream stream;
        private SubscriberListener subscriberListener;
        private AudioLevelListener audioLevelListener;
        private AudioStatsListener audioStatsListener;
        private VideoStatsListener videoStatsListener;
        private VideoListener videoListener;
        private StreamListener streamListener;
        private AbstractRenderer renderer;

        public Builder(Context context, Stream stream) {
            this.context = context;
            this.stream = stream;
        }

        public Builder setSubscriberListener(SubscriberListener l) {
            subscriberListener = l;
            return this;
        }

        /**
         * The audio level listener and the audio stats listener are only stored in this stub and
         * are never called, unlike the OpenTok SDK, which reports a subscriber's audio level and
         * audio stats while it receives audio.
         */
        public Builder setAudioLevelListener(AudioLevelListener l) {
            audioLevelListener = l;
            return this;
        }

        public Builder setAudioStatsListener(AudioStatsListener l) {
            audioStatsListener = l;
            return this;
        }

        public Builder setVideoStatsListener(VideoStatsListener l) {
            videoStatsListener = l;
            return this;
        }

        public Builder setVideoListener(VideoListener l) {
            videoListener = l;
            return this;
        }

        public Builder setStreamListener(StreamListener l) {
            streamListener = l;
            return this;
        }

        public Builder setRenderer(AbstractRenderer renderer) {
            this.renderer = renderer;
            return this;
        }

        public Subscriber Build() {
            return new Subscriber(this);
        }
    }

    private static final long STATS_INTERVAL_MS = 1000;

    private final Builder b;
    private Session session;
    private boolean subscribeAudio = true;
    private boolean subscribeVideo = true;
    private float preferredFrameRate = Float.MAX_VALUE;
    private Rect preferredResolution;
    private boolean receiving;

    private Subscriber(Builder builder) {
        b = builder;
    }

    void attach(Session session) {
        this.session = session;
    }

    void connected() {
        receiving = true;
        SessionServer.postDelayed(this::reportVideoStats, STATS_INTERVAL_MS);
        if (b.subscriberListener != null) b.subscriberListener.onConnected(this);
        if (b.videoListener != null && b.stream != null && b.stream.hasVideo() && subscribeVideo) {
            b.videoListener.onVideoDataReceived(this);
        }
    }

    /** As the engine does while connected: the video stats, once a second, from the totals the link carried. */
    private void reportVideoStats() {
        if (!receiving) return;
        if (b.videoStatsListener != null) {
            long[] total = SessionServer.videoCarried(session.getSessionId(), b.stream);
            VideoStats stats = new VideoStats();
            stats.videoBytesReceived = total[0];
            stats.videoPacketsReceived = total[1];
            stats.videoPacketsLost = total[2];
            stats.timeStamp = System.currentTimeMillis();
            b.videoStatsListener.onVideoStats(this, stats);
        }
        SessionServer.postDelayed(this::reportVideoStats, STATS_INTERVAL_MS);
    }

    void disconnected() {
        receiving = false;
        session = null;
        if (b.subscriberListener != null) b.subscriberListener.onDisconnected(this);
    }

    public Session getSession() {
        return session;
    }

    public Stream getStream() {
        return b.stream;
    }

    /**
     * Only records the flag in this stub, as no audio flows; in the OpenTok SDK turning it off
     * stops receiving the stream's audio.
     */
    public void setSubscribeAudio(boolean subscribe) {
        subscribeAudio = subscribe;
    }

    public void setSubscribeVideo(boolean subscribe) {
        boolean changed = subscribe != subscribeVideo;
        subscribeVideo = subscribe;
        if (changed && session != null && b.videoListener != null) {
            final Subscriber self = this;
            SessionServer.post(() -> {
                if (subscribe) b.videoListener.onVideoEnabled(self, "subscribeToVideo");
                else b.videoListener.onVideoDisabled(self, "subscribeToVideo");
            });
        }
    }

    public boolean isAudioSubscribed() {
        return subscribeAudio;
    }

    public boolean isVideoSubscribed() {
        return subscribeVideo;
    }

    /**
     * The preferred frame rate and resolution are only kept in this stub, while the OpenTok SDK
     * asks a scalable stream for a matching layer.
     */
    public void setPreferredFrameRate(float fps) {
        preferredFrameRate = fps;
    }

    public float getPreferredFrameRate() {
        return preferredFrameRate;
    }

    public void setPreferredResolution(Rect resolution) {
        preferredResolution = resolution;
    }

    public Rect getPreferredResolution() {
        return preferredResolution;
    }

    public void close() throws SubscriberException {
        if (session != null) {
            try {
                session.unsubscribe(this);
            } catch (Session.SessionException e) {
                throw new SubscriberException(e.getErrorCode(), e.getMessage());
            }
        }
    }
}
