// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

public final class AudioDriver {

    public interface AudioError {
        void onAudioError(String message);
    }

    public enum OutputMode { SpeakerPhone, Handset }

    public static class AudioSettings {
        public int sampleRate;
        public int numChannels;
        public int bitsPerSample;

        public AudioSettings(int sampleRate, int numChannels, int bitsPerSample) {
            this.sampleRate = sampleRate;
            this.numChannels = numChannels;
            this.bitsPerSample = bitsPerSample;
        }
    }

    private static Class<?> driverClass;

    private AudioDriver() {
    }

    /** The class the engine instantiates for audio in and out (the SDK's V3AudioDriver). */
    public static void setAudioDriver(Class<?> driver) {
        driverClass = driver;
    }

    static Class<?> getAudioDriver() {
        return driverClass;
    }
}
