// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

import android.content.Context;

import java.util.ArrayList;

public final class MediaUtils {

    public enum VideoCodecType {
        VP8(1), H264(2);
        private final int value;

        VideoCodecType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class SupportedCodecs {
        public ArrayList<VideoCodecType> videoEncoderCodecs = new ArrayList<>();
        public ArrayList<VideoCodecType> videoDecoderCodecs = new ArrayList<>();
    }

    private MediaUtils() {
    }

    /** This engine has no codecs of its own; it only lists the VP8 it would negotiate. */
    public static SupportedCodecs getSupportedCodecs(Context context) {
        SupportedCodecs codecs = new SupportedCodecs();
        codecs.videoEncoderCodecs.add(VideoCodecType.VP8);
        codecs.videoDecoderCodecs.add(VideoCodecType.VP8);
        return codecs;
    }
}
