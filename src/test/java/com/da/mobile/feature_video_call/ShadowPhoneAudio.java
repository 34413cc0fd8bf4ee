package com.da.mobile.feature_video_call;

import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

/**
 * The phone's primary audio output, which Robolectric leaves unset (AudioManager.getProperty gives
 * null): the OpenTok SDK's default audio device reads its sample rate and buffer size.
 */
@Implements(value = AudioSystem.class, isInAndroidSdk = false)
public class ShadowPhoneAudio extends ShadowAudioSystem {
    @Implementation
    protected static int getPrimaryOutputSamplingRate() { return 48000; }

    @Implementation
    protected static int getPrimaryOutputFrameCount() { return 240; }
}
