/*
 * Contract for a video-call session: it is initialised from a VideoCallSessionInfo, reports
 * connection state, session state and call duration, and applies chat, lifecycle, mute, stream,
 * camera and audio or video settings. The nested SessionDefaults supplies the default-argument
 * form of initSession, taking a bit mask that decides whether the caller's isPrevious is used.
 */
package com.da.mobile.feature_video_call.session;

import com.da.mobile.feature_video_call.chat.InstantMessage;
import com.da.mobile.feature_video_call.lifecycle.LifecycleState;
import com.da.mobile.feature_video_call.media.CameraSide;
import com.da.mobile.feature_video_call.media.CameraStatus;
import com.da.mobile.feature_video_call.media.VideoQuality;

public interface SessionController {
    boolean initSession(VideoCallSessionInfo config, boolean isPrevious);

    boolean isConnected();

    int getSessionState();

    boolean handleChatMessage(InstantMessage instantMessage);

    boolean handleLifecycleEvent(LifecycleState lifecycleEvent);

    boolean setMuted(boolean isMuted);

    VideoQuality updateLocalStream(VideoQuality quality);

    VideoQuality getLocalStream();

    CameraSide applyVideoTrack(CameraSide side);

    CameraStatus applyAudioConfig(CameraStatus status);

    CameraStatus applyVideoConfig(CameraStatus status);

    int getCallDuration();

    abstract class SessionDefaults {
        // Uses false for isPrevious when bit 2 of the mask is set.
        public static boolean initSession(SessionController controller, VideoCallSessionInfo config, boolean isPrevious, int index,
                                          Object o) {
            // Example: index 3 gives 3 & 2 = 2, so false is passed; index 1 gives 0, so the
            // caller's isPrevious is kept.
            final boolean isDefault = (index & 2) != 0;
            // A non-null extra argument always throws; only null reaches the controller call.
            if (o != null) {
                String message = "Super calls with default arguments not supported in this target, function: initSession";
                throw new UnsupportedOperationException(message);
            } else {
                return controller.initSession(config, isDefault ? false : isPrevious);
            }
        }
    }
}
