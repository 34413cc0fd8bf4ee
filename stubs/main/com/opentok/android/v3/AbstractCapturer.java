// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

public abstract class AbstractCapturer {

    public static class CaptureSettings {
        public int width;
        public int height;
        public int fps;

        public CaptureSettings(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    public AbstractCapturer() {
    }

    public abstract boolean initialize() throws Exception;

    public abstract boolean destroy() throws Exception;

    public abstract boolean start() throws Exception;

    public abstract boolean stop() throws Exception;

    public abstract void pause() throws Exception;

    public abstract void resume() throws Exception;

    public abstract boolean isInitialized() throws Exception;

    public abstract boolean isStarted() throws Exception;

    public abstract CaptureSettings getCaptureSettings();
}
