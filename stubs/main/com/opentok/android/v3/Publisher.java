// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

import android.content.Context;

public class Publisher {

    public interface PublisherListener {
        void onStreamCreated(Publisher publisher, Stream stream);

        void onStreamDestroyed(Publisher publisher, Stream stream);

        void onError(Publisher publisher, PublisherException error);
    }

    public interface AudioLevelListener {
        void onAudioLevelUpdated(Publisher publisher, float level);
    }

    public interface AudioStatsListener {
        void onAudioStats(Publisher publisher, AudioStats[] stats);
    }

    public interface VideoStatsListener {
        void onVideoStats(Publisher publisher, VideoStats[] stats);
    }

    public static class AudioStats {
        public String connectionId;
        public String subscriberId;
        public long audioPacketsLost;
        public long audioPacketsSent;
        public long audioBytesSent;
        public double timeStamp;
        public double startTime;
    }

    public static class VideoStats {
        public String connectionId;
        public String subscriberId;
        public long videoPacketsLost;
        public long videoPacketsSent;
        public long videoBytesSent;
        public double timeStamp;
        public double startTime;
    }

    public static class PublisherException extends OpentokException {
        public PublisherException(int code, String message) {
            super(code, message);
        }
    }

    public static class Builder {
        private final Context context;
        private String name = "";
        private boolean audioTrack = true;
        private boolean videoTrack = true;
        private boolean audioFallback;
        private Stream.VideoType videoType = Stream.VideoType.Camera;
        private PublisherListener publisherListener;
        private AudioLevelListener audioLevelListener;
        private AudioStatsListener audioStatsListener;
        private VideoStatsListener videoStatsListener;
        private AbstractCapturer capturer;
        private AbstractRenderer renderer;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPublisherName(String name) {
            this.name = name == null ? "" : name;
            return this;
        }

        public String getPublisherName() {
            return name;
        }

        /**
         * The bitrate is ignored in this stub, so no cap is set on the publisher's audio, unlike
         * the OpenTok engine, which applies it to the audio it sends.
         */
        public Builder setMaxAudioBitrate(int bitrate) {
            return this;
        }

        public Builder setAudioTrackAvailable(boolean available) {
            audioTrack = available;
            return this;
        }

        public Builder setVideoTrackAvailable(boolean available) {
            videoTrack = available;
            return this;
        }

        public Builder setPublisherListener(PublisherListener l) {
            publisherListener = l;
            return this;
        }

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

        public Builder setCapturer(AbstractCapturer capturer) {
            this.capturer = capturer;
            return this;
        }

        public Builder setRenderer(AbstractRenderer renderer) {
            this.renderer = renderer;
            return this;
        }

        public Builder setVideoType(Stream.VideoType type) {
            videoType = type;
            return this;
        }

        public Stream.VideoType getVideoType() {
            return videoType;
        }

        public Builder enableAudioFallback(boolean enabled) {
            audioFallback = enabled;
            return this;
        }

        public boolean isAudioFallbackEnabled() {
            return audioFallback;
        }

        public Publisher Build() {
            return new Publisher(this);
        }
    }

    private final Builder b;
    private boolean audioPublishing;
    private boolean videoPublishing;
    private boolean audioFallback;
    private Session session;
    private Stream stream;

    private Publisher(Builder builder) {
        b = builder;
        audioPublishing = builder.audioTrack;
        videoPublishing = builder.videoTrack;
        audioFallback = builder.audioFallback;
    }

    void attach(Session session, Stream stream) {
        this.session = session;
        this.stream = stream;
    }

    void streamCreated() {
        if (b.publisherListener != null) b.publisherListener.onStreamCreated(this, stream);
    }

    void streamDestroyed() {
        Stream s = stream;
        stream = null;
        session = null;
        if (s != null && b.publisherListener != null) b.publisherListener.onStreamDestroyed(this, s);
    }

    public String getName() {
        return b.name;
    }

    public Stream getStream() {
        return stream;
    }

    public Stream.VideoType getVideoType() {
        return b.videoType;
    }

    public void enableAudioPublishing(boolean enabled) {
        audioPublishing = enabled;
        if (stream != null) stream.hasAudio = enabled;
    }

    public void enableVideoPublishing(boolean enabled) {
        videoPublishing = enabled;
        if (stream != null) stream.hasVideo = enabled;
    }

    public boolean isAudioPublishingEnabled() {
        return audioPublishing;
    }

    public boolean isVideoPublishingEnabled() {
        return videoPublishing;
    }

    public void enableAudioFallback(boolean enabled) {
        audioFallback = enabled;
    }

    public boolean isAudioFallbackEnabled() {
        return audioFallback;
    }

    public void pause() {
        if (b.renderer != null) b.renderer.pause();
    }

    public void resume() {
        if (b.renderer != null) b.renderer.resume();
    }

    public void close() throws PublisherException {
        if (session != null) {
            try {
                session.unpublish(this);
            } catch (Session.SessionException e) {
                throw new PublisherException(e.getErrorCode(), e.getMessage());
            }
        }
    }
}
