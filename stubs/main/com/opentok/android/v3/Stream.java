// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

import java.util.Date;
import java.util.UUID;

public class Stream implements Comparable<Stream> {

    public enum VideoType { Camera, Screen }

    private final String streamId = UUID.randomUUID().toString();
    private final Connection connection;
    private final String name;
    private final VideoType videoType;
    private final Date creationTime = new Date();
    volatile boolean hasAudio;
    volatile boolean hasVideo;
    private final int width = 640;
    private final int height = 480;

    Stream(Connection connection, String name, boolean hasAudio, boolean hasVideo, VideoType videoType) {
        this.connection = connection;
        this.name = name == null ? "" : name;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.videoType = videoType == null ? VideoType.Camera : videoType;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamName() {
        return name;
    }

    public Connection getAssociatedConnection() {
        return connection;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    @Override
    public int compareTo(Stream other) {
        return streamId.compareTo(other.streamId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Stream && ((Stream) o).streamId.equals(streamId);
    }

    @Override
    public int hashCode() {
        return streamId.hashCode();
    }
}
