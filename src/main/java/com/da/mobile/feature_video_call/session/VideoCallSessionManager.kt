/*
 * Runs one OpenTok video call. It builds and connects a Session, publishes the local camera and
 * microphone once the session reports it is connected, and subscribes to each remote stream it
 * receives. It passes session, stream, signal and archive events on to the Flutter-side bridges
 * and to analytics. State lives in three holders that are replaced through copy: sessionInfo (API
 * key, session id and token), sessionState (restart, reconnect and pause flags plus a connection
 * count) and mediaSettings (camera and audio status, quality and a cached camera id). It also
 * keeps the subscribers map, keyed by stream id. initSession must run first and onConnected then
 * calls publish; isConnected rebuilds the call by tearing it down through setMuted(false) and
 * calling initSession with restart set, while setMuted(true) ends the call and resets every
 * holder.
 */
package com.da.mobile.feature_video_call.session

import android.Manifest
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Log
import com.da.mobile.feature_video_call.VideoCallView
import com.da.mobile.feature_video_call.chat.ChatMessageType
import com.da.mobile.feature_video_call.chat.InstantMessage
import com.da.mobile.feature_video_call.chat.InstantMessageMapper
import com.da.mobile.feature_video_call.lifecycle.LifecycleState
import com.da.mobile.feature_video_call.media.CameraSide
import com.da.mobile.feature_video_call.media.CameraStatus
import com.da.mobile.feature_video_call.media.MediaStatus
import com.da.mobile.feature_video_call.media.VideoQuality
import com.da.mobile.feature_video_call.util.ChatTextUtil
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit
import kotlinx.serialization.json.Json
import unnamed.AnalyticFlutterApi
import unnamed.AnalyticsEvent
import unnamed.ChatInstanceFlutterApi
import unnamed.SignalFlutterApi
import unnamed.VideoCallFlutterApiBridge

/**
 * Implements SessionController. The overrides that take actions (initSession, isConnected,
 * setMuted, handleLifecycleEvent, handleChatMessage) return true unconditionally, and the apply
 * methods return the status that ends up stored.
 */
class VideoCallSessionManager(
    private val context: Context,
    private val videoCallView: VideoCallView,
    private val chatApiBridgeToFlutter: ChatInstanceFlutterApi,
    private val videoCallFlutterApiBridge: VideoCallFlutterApiBridge,
    private val signalFlutterApiBridge: SignalFlutterApi,
    private val analyticApiBridge: AnalyticFlutterApi,
) : SessionController {

    companion object

    /**
     * Null until initSession builds it. A restart replaces it with a new instance, and only
     * setMuted(true) sets it back to null.
     */
    private var session: Session? = null
    /**
     * The local publisher currently on screen. publish releases any earlier one before building a
     * new one, so this field holds at most one publisher at a time.
     */
    private var publisher: Publisher? = null
    /**
     * Stored only by initSession when restart is false, and reset by setMuted(true). Its toJson()
     * is used as the publisher's stream name, which lets onStreamReceived recognise and skip the
     * local stream.
     */
    private var sessionInfo: VideoCallSessionInfo = VideoCallSessionInfo()
    /**
     * Keyed by streamId, with an empty string when the id is null; the same key is used for
     * insertion in onStreamReceived and for lookup in onStreamDropped. The map size is what
     * sendMyFriendsUpdated and getCallDuration report.
     */
    private var subscribers: MutableMap<String, Subscriber> = mutableMapOf()
    /**
     * Holds false once a stream is subscribed or its subscriber reconnects, and true after its
     * subscriber reports a disconnect. Entries are removed when the stream drops, and isConnected
     * clears the whole map.
     */
    private var disconnectedStreams: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * Session errors whose code is in this set go down the restart path in
     * sessionListener.onError; any other code is only logged and tracked.
     */
    private val retryErrorCodes = setOf(
        OpentokError.ErrorCode.ConnectionDropped,
        OpentokError.ErrorCode.ConnectionFailed,
        OpentokError.ErrorCode.ConnectionRefused,
        OpentokError.ErrorCode.SessionConnectionTimeout,
        OpentokError.ErrorCode.SessionDisconnected,
        OpentokError.ErrorCode.NoMessagingServer,
        OpentokError.ErrorCode.SessionInternalError
    )

    /**
     * Replaced as a whole object through copy on every change, so a reader always sees a complete
     * MediaStatus.
     */
    @Volatile
    private var mediaSettings = MediaStatus()

    /**
     * Replaced through copy like mediaSettings. The restarting and reconnecting flags in it
     * suppress most UI messages while a rebuild or SDK reconnection is in progress.
     */
    @Volatile
    private var sessionState = VideoCallSessionStatusHolder()
    /**
     * ignoreUnknownKeys lets incoming chat signal payloads carry fields that InstantMessage lacks
     * without failing to decode. encodeDefaults = false leaves default-valued fields out of
     * outgoing chat signals.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = false
    }

    /**
     * Subscriber errors with these codes are not retried. Any other code makes
     * subscriberListener.onError subscribe the same kit again.
     */
    private val subscriberErrorCodes = setOf(
        OpentokError.ErrorCode.SessionDisconnected,
        OpentokError.ErrorCode.SubscriberServerCannotFindStream,
        OpentokError.ErrorCode.SubscriberStreamLimitExceeded
    )

    /**
     * Tracks the connection count that getSessionState reports.
     */
    private val connectionListener: Session.ConnectionListener =
        object : Session.ConnectionListener {
            override fun onConnectionCreated(session: Session, connection: Connection) {
                sessionState = sessionState.copy(numberOfConnection = sessionState.numberOfConnection + 1)
                analyticApiBridge.trackSessionEvent(
                    eventName = AnalyticsEvent.CONNECTION_CREATED,
                    parameter1 = connection.connectionId
                )
                // Skipped during a restart so the waiting message does not replace the refreshing
                // message that isConnected sends; the flag stays set until the new publisher's
                // stream is created.
                if (!sessionState.isPublisherRestartingState) {
                    sendWaitForOthersMessage(videoCallFlutterApiBridge)
                }
            }

            override fun onConnectionDestroyed(session: Session, connection: Connection) {
                sessionState = sessionState.copy(numberOfConnection = sessionState.numberOfConnection - 1)
            }

        }

    /**
     * Forwards archive start and stop with the session id, or an empty string when the session is
     * null. The other callback arguments are not passed on.
     */
    private val archiveListener = object : Session.ArchiveListener {
        override fun onArchiveStarted(session: Session?, s1: String?, s2: String?) {
            videoCallFlutterApiBridge.sendArchiveStarted(sessionId = session?.sessionId.orEmpty()) {
            }
        }

        override fun onArchiveStopped(session: Session?, p1: String?) {
            videoCallFlutterApiBridge.sendArchiveStopped(sessionId = session?.sessionId.orEmpty()) {

            }
        }
    }

    /**
     * One object serves as both the session listener and the reconnection listener; initSession
     * registers it for both roles.
     */
    private val sessionListener = object : Session.SessionListener,
        Session.ReconnectionListener {
        override fun onConnected(session: Session) {
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.VIDEO_CALL_SESSION_CONNECTED
            )
            // Cleared before publish so that a later Resumed lifecycle event does not publish a
            // second time; setMuted is what sets this flag.
            sessionState = sessionState.copy(isPublisherPaused = false)
            // Publishing waits until this callback because the publisher can only be attached to a
            // connected session.
            publish()
        }

        override fun onDisconnected(session: Session) {
            // The blank message goes out only when no restart is running, no remote stream has
            // been received, and the remote side last reported having video.
            if (!sessionState.isPublisherRestartingState &&
                !sessionState.isSubscriberStreamReceived &&
                sessionState.isSubscriberHasVideo
            ) {
                sendBlankMessage(videoCallFlutterApiBridge)
            }
        }

        override fun onError(session: Session?, opentokError: OpentokError) {
            Log.d("OpenTokVideoCallSessionManagerImpl", "opentokError: " + opentokError.message)
            // Errors without a session are only logged: no message is sent, no retry happens and
            // nothing is tracked.
            if (session == null) return
            // Sent for every error that has a session, before deciding whether to retry.
            sendBlankMessage(videoCallFlutterApiBridge)
            if (retryErrorCodes.contains(opentokError.errorCode)) {
                // With a network and no prompt pending, the call restarts at once. Otherwise,
                // including when a prompt is already waiting, the flag is set and the user is
                // asked through sendDisconnectedErrorMessage; the call restarts only if that
                // callback receives true.
                if (context.isNetworkAvailable() &&
                    !sessionState.isWaitingPublisherConfirmState
                ) {
                    sessionState = sessionState.copy(isWaitingPublisherConfirm = false)
                    this@VideoCallSessionManager.isConnected()
                } else {
                    sessionState = sessionState.copy(isWaitingPublisherConfirm = true)
                    sendDisconnectedErrorMessage(videoCallFlutterApiBridge) {
                        // The callback clears the flag whichever answer comes back, so a later
                        // error can prompt again.
                        sessionState = sessionState.copy(isWaitingPublisherConfirm = false)
                        if (it) {
                            this@VideoCallSessionManager.isConnected()
                        }
                    }
                }
            }
            // Both events are tracked for every error that has a session, whether or not a retry
            // was started.
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.SESSION_ERROR,
                parameter1 = opentokError.errorCode?.name
            )
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.VIDEO_STREAM_DESTROYED,
                parameter3 = opentokError.errorCode.errorCode.toString(),
                parameter4 = opentokError.message
            )
        }

        override fun onReconnected(session: Session?) {
            // Ends the reconnecting phase that onReconnecting began, so video and stream updates
            // are shown again.
            sessionState = sessionState.copy(isPublisherPaused = false)
            sessionState = sessionState.copy(isPublisherReconnecting = false)
            // A blank message is sent when no restart is running and either the remote side has
            // video or no remote stream has arrived yet.
            if (!sessionState.isPublisherRestartingState &&
                (sessionState.isSubscriberHasVideo || !sessionState.isSubscriberStreamReceived)
            ) {
                sendBlankMessage(videoCallFlutterApiBridge)
            }
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.SESSION_DID_RECONNECT
            )
        }

        override fun onReconnecting(session: Session?) {
            // While this flag is set, onStreamReceived sends no blank message and video-enabled
            // updates are not shown; onReconnected or isConnected clears it.
            sessionState = sessionState.copy(isPublisherReconnecting = true)
            sendReconnectingMessage(videoCallFlutterApiBridge)
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.SESSION_RECONNECTING
            )
        }

        override fun onStreamDropped(session: Session?, stream: Stream?) {
            sessionState = sessionState.copy(isSubscriberStreamReceived = false)
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.SUBSCRIBER_STREAM_DROPPED,
                parameter1 = stream?.streamId.orEmpty()
            )
            // Uses the empty-string key for a null id, the same key onStreamReceived uses when
            // storing.
            val subscriber = subscribers[stream?.streamId.orEmpty()]
            // A dropped stream that was never subscribed, such as the skipped local stream, is
            // only tracked.
            if (subscriber != null) {
                session?.unsubscribe(subscriber)
                subscribers.remove(stream?.streamId.orEmpty())
                disconnectedStreams.remove(stream?.streamId.orEmpty())
                // The remaining subscriber views are passed along with the removed view.
                videoCallView.removeSubscriberView(subscriber.view, subscribers.values.map { it.view })
                // Reports the count after removal; with two remote streams and one dropped, 1 is
                // sent.
                videoCallFlutterApiBridge.sendMyFriendsUpdated(subscribers.size.toLong()) {}
                videoCallFlutterApiBridge.sendHideNoAudio {}
                // Once the last remote stream is gone, the screen goes back to waiting for others.
                if (subscribers.isEmpty()) {
                    sendWaitForOthersMessage(videoCallFlutterApiBridge)
                }
            }
        }

        override fun onStreamReceived(session: Session, stream: Stream) {
            // The publisher is named with sessionInfo.toJson(), so a stream whose name equals that
            // JSON (ignoring case) is treated as the local stream and not subscribed.
            if (sessionInfo.toJson().equals(stream.name.orEmpty(), ignoreCase = true)) {
                return
            }
            sessionState = sessionState.copy(isSubscriberStreamReceived = true)
            if (!sessionState.isPublisherRestartingState && !sessionState.isPublisherReconnectingState) {
                sendBlankMessage(videoCallFlutterApiBridge)
            }
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.VIDEO_CALL_STREAM_RECEIVED
            )
            // The preferred resolution and frame rate come from the current quality setting;
            // updateLocalStream applies the same two values to existing subscribers.
            val subscriber = Subscriber.Builder(context, stream).build().apply {
                setStreamListener(subscriberStreamListener)
                renderer?.setStyle(
                    BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL
                )
                setPreferredResolution(mediaSettings.videoQuality.subscriberResolution)
                setPreferredFrameRate(mediaSettings.videoQuality.subscriberFrameRate)
                // Subscribes inside apply, so the subscriber listener is attached only after
                // subscribe has been called.
                session.subscribe(this)
                setSubscriberListener(subscriberListener)
            }
            // Stored before the view is added, so the list passed to addParticipantView already
            // includes this subscriber.
            subscribers[stream.streamId.orEmpty()] = subscriber
            // When the subscriber has no view, it is neither shown nor counted in a
            // sendMyFriendsUpdated call here.
            subscriber.view?.let {
                it.clipToOutline = true
                videoCallView.addParticipantView(
                    it,
                    ParticipantRole.SUBSCRIBER, subscribers.values.map { it.view }
                )
                videoCallFlutterApiBridge.sendMyFriendsUpdated(subscribers.size.toLong()) {}
            }
            disconnectedStreams[stream.streamId.orEmpty()] = false
            // A stream with audio hides the no-audio indicator; a stream without audio goes to
            // reportCallReady, which shows it.
            if (stream.hasAudio()) {
                videoCallFlutterApiBridge.sendHideNoAudio {}
            } else {
                reportCallReady()
            }
            sendVideoDisabledMessage(videoCallFlutterApiBridge, stream.hasVideo())
            // Records the stream's video flag, which the disconnect, reconnect and
            // publisher-stream callbacks use to choose a message.
            sessionState = sessionState.copy(isSubscriberHasVideo = stream.hasVideo())
        }
    }

    /**
     * The signal type is matched against ChatMessageType names ignoring case. A null or unmatched
     * type becomes UNKNOWN_DEFAULT and falls into the else branch, which does nothing.
     */
    private val signalListener = Session.SignalListener { session, type, data, connection ->
        when (ChatMessageType.values()
            .firstOrNull { it.name.equals(type, ignoreCase = true) }
            .takeIf { it != null } ?: ChatMessageType.UNKNOWN_DEFAULT) {

            ChatMessageType.CONSULT_MISSED_PAGE,
            ChatMessageType.CONSULT_VOID_PAGE,
            ChatMessageType.CONSULT_RATING_PAGE,
            ChatMessageType.REMOVE_PATIENT_PARTICIPANT,
            ChatMessageType.CONSULT_NOT_SUITABLE_PAGE -> {
                // These signals end the call: setMuted(true) disconnects and resets all state
                // before the signal is forwarded to Flutter.
                setMuted(true)
                signalFlutterApiBridge.onSignalReceived(
                    type = type,
                    message = data
                ) { success ->
                }
            }

            ChatMessageType.PATIENT_DOCUMENT_ACCESS,
            ChatMessageType.LAB_REPORT_HISTORY_ACCESS -> {
                // Access signals are only forwarded; the session is left running.
                signalFlutterApiBridge.onSignalReceived(
                    type = type,
                    message = data
                ) { success ->
                }
            }

            ChatMessageType.MESSAGE -> {
                // The payload is decoded with the lenient json instance. A payload that fails to
                // decode is logged and dropped without reaching Flutter.
                val message = try {
                    json.decodeFromString<InstantMessage>(data)
                } catch (e: Exception) {
                    Log.d("OpenTokVideoCallSessionManagerImpl", "signal decode error $e")
                    return@SignalListener
                }
                val remoteMessage = InstantMessageMapper.toRemoteMessage(message)
                chatApiBridgeToFlutter.onReceivedMessage(remoteMessage = remoteMessage) {
                }
            }
            else -> Unit
        }


    }


    // region "stream Listeners"
    private val videoListener = object : SubscriberKit.VideoListener {
        override fun onVideoDataReceived(subscriberKit: SubscriberKit) {
        }

        override fun onVideoDisabled(subscriberKit: SubscriberKit, extraData: String) {
            // A reason of "quality" (ignoring case) produces the quality-specific message; any
            // other reason produces the plain video-disabled message.
            if ("quality".equals(extraData, ignoreCase = true)) {
                sendVideoDisabledQualityMessage(videoCallFlutterApiBridge)
            } else {
                sendVideoDisabledMessage(videoCallFlutterApiBridge, false)
            }
            sessionState = sessionState.copy(isSubscriberHasVideo = false)
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.SUBSCRIBER_STREAM_DISABLED,
                parameter1 = extraData
            )
        }

        override fun onVideoEnabled(subscriberKit: SubscriberKit, extraData: String) {
            // The on-screen update and the flag are skipped during a restart or reconnection, but
            // the analytics event below is tracked in every case.
            if (!sessionState.isPublisherRestartingState && !sessionState.isPublisherReconnectingState) {
                sendVideoDisabledMessage(videoCallFlutterApiBridge, true)
                sessionState = sessionState.copy(isSubscriberHasVideo = true)
            }
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.VIDEO_CALL_SESSION_CONNECTED,
                parameter1 = extraData
            )
        }

        override fun onVideoDisableWarning(subscriberKit: SubscriberKit) {
        }

        override fun onVideoDisableWarningLifted(subscriberKit: SubscriberKit) {
        }
    }
    private val subscriberStreamListener: SubscriberKit.StreamListener =
        object : SubscriberKit.StreamListener {
            // The served OpenTok (2.15.3) has no audio callbacks on StreamListener, so these two
            // are not called by the SDK.
            fun onAudioDisabled(subscriberKit: SubscriberKit) {
                videoCallFlutterApiBridge.sendShowNoAudio {}
                reportCallReady()
            }

            fun onAudioEnabled(subscriberKit: SubscriberKit) {
                videoCallFlutterApiBridge.sendHideNoAudio {}
            }

            override fun onDisconnected(subscriberKit: SubscriberKit?) {
                // Marks this stream as disconnected under the same empty-string-for-null key that
                // the subscribers map uses.
                disconnectedStreams[subscriberKit?.stream?.streamId.orEmpty()] = true
                // means show the user now has audio
                videoCallFlutterApiBridge.sendHideNoAudio {}
            }

            override fun onReconnected(subscriberKit: SubscriberKit) {
                disconnectedStreams[subscriberKit.stream?.streamId.orEmpty()] = false
                // Repeats the audio check from onStreamReceived, since the stream may have changed
                // while the subscriber was disconnected.
                if (subscriberKit.stream.hasAudio()) {
                    videoCallFlutterApiBridge.sendHideNoAudio {}
                } else {
                    reportCallReady()
                }
            }
        }
    private val subscriberListener = object : SubscriberKit.SubscriberListener {
        override fun onConnected(subscriberKit: SubscriberKit) {
            // The video listener is attached only here, so video enable and disable events arrive
            // only after the subscriber has connected.
            subscriberKit.setVideoListener(videoListener)
            if (subscriberKit.stream.hasAudio()) {
                videoCallFlutterApiBridge.sendHideNoAudio {}
            } else {
                reportCallReady()
            }
            // Passes the remote stream name and whether it has audio.
            videoCallFlutterApiBridge.sendMyFriendDidConnect(
                subscriberKit.stream.name,
                subscriberKit.stream.hasAudio()
            ) {}
        }

        override fun onDisconnected(subscriberKit: SubscriberKit?) {
            videoCallFlutterApiBridge.sendHideNoAudio {}
            // Outside a restart or reconnection, a subscriber disconnect resets the remote side to
            // having video and shows video as enabled.
            if (!sessionState.isPublisherRestartingState && !sessionState.isPublisherReconnectingState) {
                sessionState = sessionState.copy(isSubscriberHasVideo = true)
                sendVideoDisabledMessage(videoCallFlutterApiBridge, true)
            }
        }

        override fun onError(subscriberKit: SubscriberKit, opentokError: OpentokError) {
            if (!subscriberErrorCodes.contains(opentokError.errorCode)) {
                // Re-subscribes through the current session field, so after a restart the kit is
                // subscribed on the new session.
                this@VideoCallSessionManager.session?.subscribe(subscriberKit)
            }
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.SUBSCRIBER_ERROR,
                parameter1 = ChatTextUtil.orDefault(
                    opentokError.errorCode?.name,
                    opentokError.toString()
                )
            )
        }
    }
    private val publisherListener: PublisherKit.PublisherListener =
        object : PublisherKit.PublisherListener {
            override fun onError(kit: PublisherKit?, opentokError: OpentokError) {
                // Any publisher error sends a blank message and is tracked with both the error
                // code name and the numeric code.
                sendBlankMessage(videoCallFlutterApiBridge)
                analyticApiBridge.trackSessionEvent(
                    eventName = AnalyticsEvent.PUBLISHER_ERROR,
                    parameter1 = opentokError.errorCode.name,
                    parameter3 = opentokError.errorCode.errorCode.toString()
                )
            }

            override fun onStreamCreated(publisherKit: PublisherKit, stream: Stream) {
                // With no remote stream yet, the waiting message is shown; with a remote stream
                // that has video, a blank message is sent; a remote stream without video gets no
                // message here.
                if (!sessionState.isSubscriberStreamReceived) {
                    sendWaitForOthersMessage(videoCallFlutterApiBridge)
                } else if (sessionState.isSubscriberHasVideo) {
                    sendBlankMessage(videoCallFlutterApiBridge)
                }
                // Ends the restart phase that isConnected began, so messages that were suppressed
                // during the restart are shown again.
                sessionState = sessionState.copy(isPublisherRestarting = false)
                analyticApiBridge.trackSessionEvent(
                    eventName = AnalyticsEvent.STREAM_CREATED,
                    parameter1 = stream.streamId
                )
                videoCallFlutterApiBridge.sendDidConnect(stream.name) {}
            }

            override fun onStreamDestroyed(kit: PublisherKit?, stream: Stream) {
                analyticApiBridge.trackSessionEvent(
                    eventName = AnalyticsEvent.STREAM_DESTROYED,
                    parameter1 = stream.streamId
                )
            }
        }

// endregion

    /**
     * cleanUp publisher
     */
    private fun releasePublisher() {
        // Video is turned off before unpublishing. Exceptions are only logged, and the publisher
        // field is set to null only when no exception is thrown.
        try {
            publisher?.let {
                it.setPublishVideo(false)
                session?.unpublish(publisher)
                publisher = null
            }
        } catch (e: Exception) {
            Log.d("OpenTokVideoCallSessionManagerImpl", "cleanUpPublisher() error ${e}")
        }
        // Runs even when there was no publisher or unpublishing failed, so the view is always
        // cleared.
        videoCallView.clearPublisher()
    }

    /**
     * Unsubscribes every subscriber from the current session and empties the map;
     * disconnectedStreams is left unchanged.
     */
    private fun releaseSubscribers() {
        for (subscriber in subscribers.values) {
            session?.unsubscribe(subscriber)
        }
        subscribers.clear()
        videoCallView.clearSubscribers()
    }

    /**
     * Compares camera2 string ids with the publisher's integer camera id as a decimal string. For
     * example, with camera2 ids "0" facing back and "1" facing front, cameraId 1 returns true and
     * cameraId 0 returns false.
     */
    private fun isFrontCamera(cameraId: Int): Boolean {
        val cameraManager: CameraManager =
            context.getSystemService(Context.CAMERA_SERVICE) as CameraManager? ?: return false
        val cameraIds = cameraManager.cameraIdList
        if (cameraIds != null) {
            val frontCameraIds = ArrayList<String>()
            for (id in cameraIds) {
                val characteristics = cameraManager
                    .getCameraCharacteristics(
                        id
                    )
                val orientation = characteristics.get(CameraCharacteristics.LENS_FACING)

                if (orientation != null && orientation == CameraCharacteristics.LENS_FACING_FRONT) {
                    frontCameraIds.add(id)
                }
            }
            // Returns true when the integer id, written as text, matches one of the front-facing
            // camera2 ids.
            return frontCameraIds.any { it.equals("$cameraId", ignoreCase = true) }
        }
        return false
    }

    // true when the requested side differs from the current camera (or the current camera is unknown)
    private fun isCameraSideAvailable(cameraSide: CameraSide): Boolean {
        // Stays false without a CameraManager. With a cached camera id of 1 that faces front,
        // Front returns false and Back returns true; with no cached id, either side returns true.
        var isAvailable = false
        (context.getSystemService(Context.CAMERA_SERVICE) as CameraManager?)?.let {
            isAvailable = true
            val currentCameraId = mediaSettings.cachedCameraId
            if (currentCameraId != null) {
                if (cameraSide == CameraSide.Front) {
                    isAvailable = !isFrontCamera(currentCameraId)
                } else if (cameraSide == CameraSide.Back) {
                    isAvailable = isFrontCamera(currentCameraId)
                }
            }
        }
        return isAvailable
    }

    private fun reportCallReady() {
        // Only shows the no-audio indicator; each caller reaches it when a remote stream lacks
        // audio.
        videoCallFlutterApiBridge.sendShowNoAudio {}
    }

    /**
     * Create and start publisher using media status
     */
    fun publish() {
        // Saves the old publisher's camera id before releasing it, so the new publisher reopens
        // the same camera.
        publisher?.let {
            mediaSettings = mediaSettings.copy(cachedCameraId = it.cameraId)
            releasePublisher()
        }
        // Without camera permission, the publisher is built on PlaceholderCapturer and no
        // resolution is requested.
        val cameraEnabled = context.isPermissionGranted(Manifest.permission.CAMERA)
        val publisherBuilder = (
                if (!cameraEnabled) {
                    Publisher.Builder(context)
                        .name(sessionInfo.toJson())
                        .capturer(PlaceholderCapturer())
                } else (
                        if (mediaSettings.videoQuality == VideoQuality.Auto) {
                            // Auto quality leaves resolution and frame rate at the SDK defaults.
                            Publisher.Builder(context)
                                .name(sessionInfo.toJson())
                        } else {
                            Publisher.Builder(context)
                                .resolution(mediaSettings.videoQuality.publisherResolution)
                                .frameRate(mediaSettings.videoQuality.publisherFrameRate)
                                .name(sessionInfo.toJson())
                        }
                        ))
        val publisherInit = publisherBuilder.build()
        //  control the publisher video
        if (cameraEnabled) {
            // With camera permission, video follows the stored camera status.
            publisherInit.setPublishVideo(mediaSettings.cameraStatus == CameraStatus.On)
        } else {
            // Without camera permission, the capturer is destroyed, video is turned off and the
            // cached camera id is cleared.
            publisherInit.capturer?.destroy()
            publisherInit.setPublishVideo(false)
            mediaSettings = mediaSettings.copy(cachedCameraId = null)
        }
        //  control the publisher microphone
        if (context.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
            // The audio status is stored as a CameraStatus, like the camera status, and is
            // honoured only when RECORD_AUDIO is granted.
            publisherInit.setPublishAudio(mediaSettings.audioStatus == CameraStatus.On)
        } else {
            publisherInit.setPublishAudio(false)
        }
        // control the camera
        mediaSettings.cachedCameraId?.let {
            // A cached id, whether kept from the previous publisher or set elsewhere, selects the
            // camera and is tracked.
            analyticApiBridge.trackSessionEvent(
                eventName = AnalyticsEvent.SET_CAMERA_ID,
                parameter1 = it.toString()
            )
            publisherInit.setCameraId(it)
        }
        // With no cached id, the publisher is cycled once when its default camera is not
        // front-facing. For example, a publisher starting on back camera 0 is cycled.
        if (mediaSettings.cachedCameraId == null) {
            // no camera chosen yet: switch to the front camera
            if (!isFrontCamera(publisherInit.cameraId)) {
                publisherInit.cycleCamera()
            }
        }
        // Caches whichever camera ended up in use, so the next rebuild and applyVideoTrack start
        // from it.
        mediaSettings = mediaSettings.copy(cachedCameraId = publisherInit.cameraId)
        publisherInit.setPublisherListener(publisherListener)
        // Audio and video statistics each get their own VideoCallQualityMonitor instance.
        publisherInit.setAudioStatsListener(
            VideoCallQualityMonitor(
                analyticApiBridge = analyticApiBridge,
                videoCallFlutterApiBridge = videoCallFlutterApiBridge
            )
        )
        publisherInit.setVideoStatsListener(
            VideoCallQualityMonitor(
                analyticApiBridge = analyticApiBridge,
                videoCallFlutterApiBridge = videoCallFlutterApiBridge
            )
        )

        // and then publish the stuff to session
        session?.publish(
            publisherInit
        )

        // manage publisher view itself
        publisherInit.renderer?.setStyle(
            BaseVideoRenderer.STYLE_VIDEO_SCALE,
            BaseVideoRenderer.STYLE_VIDEO_FILL
        )
        val publisherView = publisherInit.view
        // The publisher view is added together with the current subscriber views.
        videoCallView.addParticipantView(publisherView, ParticipantRole.PUBLISHER, subscribers.values.map { it.view })
        // Assigned last, so the field stays null from releasePublisher until the new publisher is
        // fully set up.
        publisher = publisherInit
    }

    /**
     * Get the number of connections in the session
     *
     */
    override fun getSessionState(): Int {
        return sessionState.numberOfConnection
    }

    /**
     * Apply the camera (video) status to the publisher
     *
     * @param status : Camera status to override
     */
    override fun applyVideoConfig(status: CameraStatus): CameraStatus {
        // The requested status is stored before the permission check. With no camera permission,
        // video is forced off, yet the requested status is still returned; for example, On is
        // returned.
        mediaSettings = mediaSettings.copy(cameraStatus = status)
        // apply the video status to the session
        try {
            if (context.isPermissionGranted(Manifest.permission.CAMERA)) {
                publisher?.setPublishVideo(mediaSettings.cameraStatus == CameraStatus.On)
                // A placeholder publisher means the camera was unavailable when it was built. Now
                // that permission exists, the call is restarted without a cached id so that
                // publish picks a real camera.
                if (publisher?.capturer is PlaceholderCapturer) {
                    mediaSettings = mediaSettings.copy(
                        cameraStatus = status,
                        cachedCameraId = null
                    )
                    isConnected()
                }
            } else {
                publisher?.setPublishVideo(false)
            }
        } catch (e: Exception) {
            // ignore the error
        }
        return mediaSettings.cameraStatus
    }

    /**
     * Restart the session
     */
    override fun isConnected(): Boolean {
        // Marks the restart; the new publisher's onStreamCreated clears the flag. The reconnecting
        // flag is cleared because the SDK reconnection is being replaced by a full rebuild.
        sessionState =
            sessionState.copy(isPublisherRestarting = true, isPublisherReconnecting = false)
        sendRefreshingMessage(videoCallFlutterApiBridge)
        // Every restart goes back to Auto quality.
        mediaSettings = mediaSettings.copy(videoQuality = VideoQuality.Auto)
        disconnectedStreams.clear()
        // Passing false tears down the session, publisher and subscribers but keeps sessionInfo
        // and mediaSettings, which initSession reuses below.
        setMuted(false)
        initSession(sessionInfo = sessionInfo, restart = true)
        return true
    }

    /**
     * Update the stream local quality (Publisher)
     *
     * @param quality : Quality that user requested to update
     */
    override fun updateLocalStream(quality: VideoQuality): VideoQuality {
        // Subscribers get the new preferred values at once, without any rebuild.
        mediaSettings = mediaSettings.copy(videoQuality = quality)
        subscribers.values.forEach {
            it.setPreferredResolution(mediaSettings.videoQuality.subscriberResolution)
            it.setPreferredFrameRate(mediaSettings.videoQuality.subscriberFrameRate)
        }
        // With camera permission, a placeholder publisher triggers a restart, a camera publisher
        // is rebuilt, and no publisher means the quality is only stored. Without permission,
        // publish builds a placeholder publisher.
        if (context.isPermissionGranted(Manifest.permission.CAMERA)) {
            publisher?.setPublishVideo(mediaSettings.cameraStatus == CameraStatus.On)
            if (publisher?.capturer is PlaceholderCapturer) {
                mediaSettings = mediaSettings.copy(cachedCameraId = null)
                isConnected()
            } else if (publisher != null) {
                // A camera publisher is rebuilt so the new resolution and frame rate apply.
                publish()
            }
        } else {
            publish()
        }

        return mediaSettings.videoQuality
    }

    /**
     * @param sessionInfo session of peers and serever info
     * @param restart is reconnection ?
     * */
    override fun initSession(
        sessionInfo: VideoCallSessionInfo,
        restart: Boolean
    ): Boolean {
        //restart or first start
        if (restart) {
            // On restart, the sessionInfo argument is ignored and the stored one is used; only the
            // connect time and publisherStreamId are refreshed, and all other flags are kept.
            sessionState = sessionState.copy(
                connectedTimeInMillis = System.currentTimeMillis(),
                publisherStreamId = this.sessionInfo.sessionId
            )
        } else {
            // setup session and media info
            this.sessionInfo = sessionInfo
            // A first start replaces all session flags and records the new connect time.
            sessionState = VideoCallSessionStatusHolder().copy(
                connectedTimeInMillis = System.currentTimeMillis(),
                publisherStreamId = this.sessionInfo.sessionId
            )
            // These permission snapshots are what handleLifecycleEvent compares against on resume
            // to detect a change.
            mediaSettings = MediaStatus(
                cameraGranted = context.isPermissionGranted(Manifest.permission.CAMERA),
                microGranted = context.isPermissionGranted(Manifest.permission.RECORD_AUDIO),
            )
        }

        // The waiting-for-consultation message is skipped on restarts, because isConnected has
        // already set the restarting flag.
        if (!sessionState.isPublisherRestartingState) {
            sendWaitForConsultationMessage(videoCallFlutterApiBridge)
        }
        // create and connect the session
        session = Session.Builder(
            context,
            this.sessionInfo.apiKey,
            this.sessionInfo.sessionId
        )
            .sessionOptions(object : Session.SessionOptions() {
                // Asks the SDK to render with texture views instead of surface views.
                override fun useTextureViews(): Boolean {
                    return true
                }
            }).build()
        // All listeners are registered before connect, so callbacks that arrive right after
        // connecting have a receiver.
        session?.setSessionListener(sessionListener)
        session?.setReconnectionListener(sessionListener)
        session?.setSignalListener(signalListener)
        session?.setConnectionListener(connectionListener)
        session?.setArchiveListener(archiveListener)
        // Connects with the token; publishing happens later, in sessionListener.onConnected.
        session?.connect(this.sessionInfo.token)
        analyticApiBridge.trackSessionEvent(
            eventName = AnalyticsEvent.VIDEO_CALL_INITIALIZED
        )
        return true
    }

    /**
     * Apply the video config for publisher
     *
     * @param cameraSide : Camera side to apply on the local stream
     */
    override fun applyVideoTrack(cameraSide: CameraSide): CameraSide {

        // The camera is cycled only when the requested side differs from the cached camera. The
        // side and the new camera id are recorded; otherwise the stored side is returned
        // unchanged.
        if (isCameraSideAvailable(cameraSide)) {
            mediaSettings = mediaSettings.copy(cameraSide = cameraSide)
            publisher?.cycleCamera()
            mediaSettings = mediaSettings.copy(cachedCameraId = publisher?.cameraId)
        }
        return mediaSettings.cameraSide
    }

    /**
     * Disconnect the session and release the publisher and subscribers
     *
     * @param clearData flush previous saved settings
     */
    override fun setMuted(clearData: Boolean): Boolean {
        try {
            // Pauses the session and marks the publisher as paused, so that a later Resumed event
            // publishes again if the session still exists.
            session?.onPause()
            sessionState = sessionState.copy(isPublisherPaused = true)
            releasePublisher()
            // Any exception in this block is logged, and the subscribers are still released
            // afterwards.
            session?.disconnect()
        } catch (e: Exception) {
            Log.e("OpenTokVideoCallSessionManagerImpl", "Dispose session .disconnect() error $e")
        }
        releaseSubscribers()
        // A full reset drops the session and every holder, so a later Resumed event does nothing
        // until initSession runs again.
        if (clearData) {
            session = null
            sessionState = VideoCallSessionStatusHolder()
            mediaSettings = MediaStatus()
            sessionInfo = VideoCallSessionInfo()
        }
        return true
    }

    /**
     * Get the local stream quality
     *
     */
    override fun getLocalStream(): VideoQuality {
        return mediaSettings.videoQuality
    }

    /**
     * Apply the audio config
     *
     * @param status : Audio status to override
     */
    override fun applyAudioConfig(status: CameraStatus): CameraStatus {
        // The requested status is stored before the permission check and returned even when audio
        // is forced off.
        this.mediaSettings = mediaSettings.copy(audioStatus = status)
        try {
            if (context.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                publisher?.setPublishAudio(mediaSettings.audioStatus == CameraStatus.On)
                // A placeholder publisher triggers a restart here as well. Unlike
                // applyVideoConfig, the cached camera id is kept, so publish reuses that id when
                // one is cached.
                if (publisher?.capturer is PlaceholderCapturer) {
                    // means need to reconnect
                    isConnected()
                }
            } else {
                publisher?.setPublishAudio(false)
            }
        } catch (e: Exception) {
            // ignore the error
        }

        return mediaSettings.audioStatus
    }

    /**
     * Notify the controller complete state for updating
     *
     * @param state : the state of lifecycle of fragment
     */
    override fun handleLifecycleEvent(state: LifecycleState): Boolean {
        when (state) {
            LifecycleState.Paused -> {
                // Paused only pauses the session; the publisher and subscribers are left in place.
                session?.onPause()
            }

            LifecycleState.Resumed -> {
                val hadCameraAccess = context.isPermissionGranted(Manifest.permission.CAMERA)
                val hadRecordAudioAccess = context.isPermissionGranted(Manifest.permission.RECORD_AUDIO)
                // A permission granted or revoked while the screen was away updates the snapshot,
                // clears the cached camera id and restarts the call. For example, granting the
                // camera in settings changes cameraGranted from false to true.
                if (mediaSettings.cameraGranted != hadCameraAccess ||
                    mediaSettings.microGranted != hadRecordAudioAccess
                ) {
                    mediaSettings = mediaSettings.copy(
                        cameraGranted = hadCameraAccess,
                        microGranted = hadRecordAudioAccess,
                        cachedCameraId = null
                    )
                    isConnected()
                } else {
                    // With unchanged permissions, the session resumes, and the publisher is
                    // rebuilt only if setMuted marked it as paused.
                    session?.let {
                        it.onResume()
                        if (sessionState.isPublisherPaused) {
                            sessionState = sessionState.copy(isPublisherPaused = false)
                            this@VideoCallSessionManager.publish()
                        }
                    }
                }
            }
            else -> Unit
        }
        return true
    }


    override fun handleChatMessage(
        message: InstantMessage
    ): Boolean {
        session?.let {
            // Sent with the type "message", which a receiving signalListener matches to
            // ChatMessageType.MESSAGE ignoring case. With no session, nothing is sent and true is
            // still returned.
            val instantMessageType = "MESSAGE".lowercase()
            val instantMessageContent = json.encodeToString(
                InstantMessage.serializer(),
                message
            )
            it.sendSignal(
                instantMessageType,
                instantMessageContent
            )
        }
        return true
    }

    // number of subscribed remote streams
    override fun getCallDuration(): Int {
        return subscribers.count()
    }
}
