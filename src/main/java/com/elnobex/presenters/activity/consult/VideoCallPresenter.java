/*
 * Declares only the VideoCallView contract, the actions a video-call screen must implement.
 */
package com.elnobex.presenters.activity.consult;

public class VideoCallPresenter {

    public interface VideoCallView {
        void startVideoCall();

        void cancelCall();

        void openChat();

        void muteAudio();

        void muteVideo();

        void switchCamera();
    }
}
