// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

import android.content.Context;
import android.view.View;

public abstract class AbstractRenderer {
    private final Context context;
    private boolean paused;

    public AbstractRenderer(Context context) {
        this.context = context;
    }

    public abstract void onVideoEnabled(boolean enabled);

    public abstract View getView();

    protected abstract void onFrame(long frame, boolean mirrored);

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    boolean isPaused() {
        return paused;
    }
}
