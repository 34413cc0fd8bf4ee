package com.da.mobile.feature_video_call.session

import android.content.Context
import com.da.mobile.feature_video_call.VideoCallView
import unnamed.AnalyticFlutterApi
import unnamed.ChatInstanceFlutterApi
import unnamed.SessionInfo
import unnamed.SignalFlutterApi
import unnamed.VideoCallFlutterApiBridge

/**
 * The session controller the plug-in builds: VideoCallSessionManager, taking the session the Dart
 * side sends (the pigeon SessionInfo) and answering RESTART with true once it has republished.
 */
fun SessionController(
    context: Context,
    videoCallView: VideoCallView,
    chatApiBridgeToFlutter: ChatInstanceFlutterApi,
    videoCallFlutterApiBridge: VideoCallFlutterApiBridge,
    signalFlutterApiBridge: SignalFlutterApi,
    analyticApiBridge: AnalyticFlutterApi,
) = PluginSessionController(
    VideoCallSessionManager(
        context, videoCallView, chatApiBridgeToFlutter, videoCallFlutterApiBridge,
        signalFlutterApiBridge, analyticApiBridge
    )
)

class PluginSessionController(val manager: VideoCallSessionManager) : SessionController by manager {
    /** A new session (not a restart), from what the Dart side sent. */
    fun initSession(session: SessionInfo): Boolean =
        SessionController.SessionDefaults.initSession(manager, session.toSessionConfig(), false, 2, null)

    fun publish(): Boolean {
        manager.publish()
        return true
    }
}

fun SessionInfo.toSessionConfig() = VideoCallSessionInfo(
    apiKey = apiKey,
    consultId = consultId,
    displayName = displayName,
    providerName = providerName,
    crossBorderConsultation = crossBorderConsultation,
    role = role,
    sessionId = sessionId,
    token = token,
    userId = userId,
)

/** The session state as the manager reads it. */
val VideoCallSessionStatusHolder.isPublisherRestartingState get() = isPublisherRestarting
val VideoCallSessionStatusHolder.isPublisherReconnectingState get() = isPublisherReconnecting
val VideoCallSessionStatusHolder.isWaitingPublisherConfirmState get() = isWaitingPublisherConfirm

/** The status messages, called with the bridge they go through. */
internal fun sendWaitForConsultationMessage(bridge: VideoCallFlutterApiBridge) = bridge.sendWaitForConsultationMessage()
internal fun sendWaitForOthersMessage(bridge: VideoCallFlutterApiBridge) = bridge.sendWaitForOthersMessage()
internal fun sendReconnectingMessage(bridge: VideoCallFlutterApiBridge) = bridge.sendReconnectingMessage()
internal fun sendRefreshingMessage(bridge: VideoCallFlutterApiBridge) = bridge.sendRefreshingMessage()
internal fun sendBlankMessage(bridge: VideoCallFlutterApiBridge) = bridge.sendBlankMessage()
internal fun sendVideoDisabledQualityMessage(bridge: VideoCallFlutterApiBridge) = bridge.sendVideoDisabledQualityMessage()
internal fun sendVideoDisabledMessage(bridge: VideoCallFlutterApiBridge, showExtendedVersion: Boolean) =
    bridge.sendVideoDisabledMessage(showExtendedVersion)

/** The user's answer to the disconnected prompt: true to try again; no answer counts as false. */
internal fun sendDisconnectedErrorMessage(bridge: VideoCallFlutterApiBridge, callback: (Boolean) -> Unit) =
    bridge.sendDisconnectedErrorMessage { callback(it == true) }
