/*
 * Connects a Flutter engine to a native video-call stack. A single "execCommand" method-channel
 * entry decodes a command name and a string payload, then forwards each command to a lazily built
 * SessionController. Host APIs for chat, network-test results and a wakelock are registered on the
 * same binary messenger. onAttachedToEngine must run first, because it fills the lateinit context,
 * platform view and Dart-facing bridges that the lazy controllers capture on first use. Replies go
 * back through MethodChannel.Result or the host-API callbacks, and native-to-Dart events leave
 * through the Flutter API objects given to the controllers.
 */
package com.da.mobile.feature_video_call

import android.content.Context
import android.os.PowerManager
import android.util.Log
import com.da.mobile.feature_video_call.chat.toInstantMessage
import com.da.mobile.feature_video_call.session.SessionController
import com.da.mobile.feature_video_call.method.VideoCallMethod
import com.da.mobile.feature_video_call.method.fromString
import com.da.mobile.feature_video_call.media.CameraSide
import com.da.mobile.feature_video_call.media.CameraStatus
import com.da.mobile.feature_video_call.media.VideoQuality
import com.da.mobile.feature_video_call.lifecycle.LifecycleState
import com.da.mobile.feature_video_call.network_test.NetworkTestController
import unnamed.SessionInfo as VideoCallSessionInfo
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.json.Json
import unnamed.AnalyticFlutterApi
import unnamed.ChatInstanceFlutterApi
import unnamed.ChatInstanceHostApi
import unnamed.NetworkTestFlutterApi
import unnamed.NetworkTestResultHostApi
import unnamed.SignalFlutterApi
import unnamed.VideoCallFlutterApi
import unnamed.WakelockHostApi
import unnamed.PortableChatMessage
import unnamed.SessionInfo

/**
 * One instance serves both the method channel and the host APIs. Every lateinit field below is set
 * in onAttachedToEngine, so reading any of them, or either lazy controller, before then throws
 * UninitializedPropertyAccessException.
 */
class VideoCallPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    private lateinit var opentokVideoPlatformView: VideoCallView

    private lateinit var chatApiBridgeToFlutter: ChatInstanceFlutterApi
    private lateinit var videoCallApiBridgeToFlutter: VideoCallFlutterApi
    private lateinit var analyticApiBridgeToFlutter: AnalyticFlutterApi
    private lateinit var signalFlutterApiBridge: SignalFlutterApi
    private lateinit var networkTestFlutterApiBridge: NetworkTestFlutterApi

    /**
     * Built on the first chat message or execCommand and then cached for the life of this plugin
     * object. It keeps the context, view and bridges assigned at that moment, so a later reattach
     * does not rebuild it.
     */
    private val sessionManager by lazy {
        SessionController(
            context,
            opentokVideoPlatformView,
            chatApiBridgeToFlutter,
            videoCallApiBridgeToFlutter,
            signalFlutterApiBridge,
            analyticApiBridgeToFlutter
        )
    }

    /**
     * Two separate effects: it sets the keep-screen-on flag on the view and holds a partial CPU
     * wakelock. The lock object is created once and reused on later enables.
     */
    private val wakelockBridge = object : WakelockHostApi {
        private var wakeLock: PowerManager.WakeLock? = null

        override fun toggle(enabled: Boolean, callback: (Result<Unit>) -> Unit) {
            Log.d("WakelockHostApiBridge", "toggle $enabled")
            val view = VideoCallViewFactory.getOrCreateView(null)
            view.keepScreenOn = enabled

            if (enabled) {
                // The first enable creates and acquires the lock. Later enables re-acquire it only
                // if it was released, so repeated enables do not stack acquisitions. It is
                // acquired without a timeout, so it stays held until toggle(false) runs.
                if (wakeLock == null) {
                    wakeLock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "da-patient::WakelockTag")
                        .apply {
                            acquire()
                        }
                } else if (!wakeLock!!.isHeld) {
                    wakeLock?.acquire()
                }
            } else {
                // The lock is released only when held, because releasing an unheld wakelock
                // throws. The object is kept so a later enable can reuse it.
                wakeLock?.takeIf { it.isHeld }?.release()
            }
            callback(Result.success(Unit))
        }

        override fun isEnabled(callback: (Result<Boolean>) -> Unit) {
            Log.d("WakelockHostApiBridge", "isEnabled")
            // Reports only the CPU lock, not keepScreenOn. A lock that was never created reads as
            // false.
            callback(Result.success(wakeLock?.isHeld == true))
        }
    }

    /**
     * Lazy like sessionManager: it captures the context and network-test bridge present on first
     * use.
     */
    private val networkTestManager by lazy {
        NetworkTestController(
            context,
            networkTestFlutterApiBridge
        )
    }

    /**
     * Dart reports the outcome of a network test here. Session details go to onResult, and a
     * cancel goes to onFinished.
     */
    private val networkTestResultBridge = object : NetworkTestResultHostApi {
        override fun onSendSessionDetails(sessionInfo: SessionInfo) {
            networkTestManager.onResult(sessionInfo)
        }

        override fun onCancelTest() {
            networkTestManager.onFinished()
        }
    }

    private val chatBridge = object : ChatInstanceHostApi {
        override fun sendMessage(
            message: PortableChatMessage,
            callback: (Result<Boolean>) -> Unit
        ) {
            // The Boolean from handleChatMessage is wrapped as a success. An exception from the
            // conversion or the handler is not turned into a failure Result here.
            callback(
                Result.success(
                    sessionManager.handleChatMessage(
                        toInstantMessage(
                            message
                        )
                    )
                )
            )
        }
    }

    /**
     * The arguments map carries "name", which picks the command, and "value", which holds its
     * payload as a string. Either one, if missing, becomes an empty string.
     */
    private fun handleExecCommand(call: MethodCall, result: MethodChannel.Result) {
        val rawPayload = call.argument<String>("value") ?: ""

        val rawMethodName = call.argument<String>("name") ?: ""

        when (fromString(rawMethodName)) {
            // Unrecognised commands answer notImplemented, which Dart sees as a
            // MissingPluginException.
            VideoCallMethod.UNKNOWN -> result.notImplemented()

            VideoCallMethod.INIT_SESSION -> {
                // The payload is JSON. Unknown keys are ignored, so Dart may send extra fields. A
                // malformed or empty payload makes decodeFromString throw before result is
                // answered.
                val session =
                    Json { ignoreUnknownKeys = true }.decodeFromString<VideoCallSessionInfo>(rawPayload)

                result.success(sessionManager.initSession(session))
            }

            // The payload is matched against the enum names, ignoring case, so "resumed" and
            // "RESUMED" pick the same value. No match, including an empty payload, falls back to
            // Resumed.
            VideoCallMethod.ON_LIFECYCLE_STATE ->
                result.success(
                    sessionManager.handleLifecycleEvent(
                        LifecycleState.values()
                            .find { state ->
                                state.name.equals(
                                    rawPayload,
                                    ignoreCase = true
                                )
                            }
                            ?: LifecycleState.Resumed
                    )
                )

            // Same case-insensitive lookup against CameraStatus, defaulting to On. The reply is
            // the returned value's name string.
            VideoCallMethod.ON_OFF_MIC ->
                result.success(
                    sessionManager.applyAudioConfig(
                        CameraStatus.values().find { state ->
                            state.name.equals(
                                rawPayload,
                                ignoreCase = true
                            )
                        }
                            ?: CameraStatus.On
                    ).name
                )

            // Same lookup as the microphone case, also defaulting to On when nothing matches.
            VideoCallMethod.ON_OFF_VIDEO ->
                result.success(
                    sessionManager.applyVideoConfig(
                        CameraStatus.values().find { state ->
                            state.name.equals(
                                rawPayload,
                                ignoreCase = true
                            )
                        }
                            ?: CameraStatus.On
                    ).name
                )

            // Side names are matched ignoring case. Anything unmatched selects Front.
            VideoCallMethod.SWITCH_CAMERA ->
                result.success(
                    sessionManager.applyVideoTrack(
                        CameraSide.values().find { side ->
                            side.name.equals(
                                rawPayload,
                                ignoreCase = true
                            )
                        }
                            ?: CameraSide.Front
                    ).name
                )

            VideoCallMethod.END_SESSION -> result.success(sessionManager.setMuted(true))

            VideoCallMethod.RESTART -> result.success(sessionManager.publish())

            // An unmatched quality falls back to Auto. This reply uses the name as is, without
            // lowercasing.
            VideoCallMethod.CHANGE_VIDEO_QUALITY ->
                result.success(
                    sessionManager.updateLocalStream(
                        VideoQuality.values().find { quality ->
                            quality.name.equals(
                                rawPayload,
                                ignoreCase = true
                            )
                        }
                            ?: VideoQuality.Auto
                    ).name
                )

            // Lowercased here, unlike the CHANGE_VIDEO_QUALITY reply, so a value named Auto comes
            // back as "auto".
            VideoCallMethod.GET_VIDEO_QUALITY ->
                result.success(sessionManager.getLocalStream().name.lowercase())

            VideoCallMethod.GET_CONNECTION_NUMBER ->
                result.success(sessionManager.getSessionState())

            VideoCallMethod.GET_SUBSCRIBERS_NUMBER ->
                result.success(sessionManager.getCallDuration())

        }
    }

    /**
     * Order matters: context, view and bridges are assigned before any host API is bound, since a
     * Dart call through those APIs can reach the lazy controllers that read them.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        // Dart must open a channel with this same name for execCommand to arrive.
        channel = MethodChannel(binding.binaryMessenger, "feature_video_call")
        channel.setMethodCallHandler(this)

        binding.platformViewRegistry.registerViewFactory(
            "video-call-platform-view-type", VideoCallViewFactory()
        )

        context = binding.applicationContext
        // Created with the application context. It is handed to SessionController when that
        // controller is first built.
        opentokVideoPlatformView = VideoCallViewFactory.getOrCreateView(context)

        chatApiBridgeToFlutter = ChatInstanceFlutterApi(binding.binaryMessenger)
        videoCallApiBridgeToFlutter = VideoCallFlutterApi(binding.binaryMessenger)
        analyticApiBridgeToFlutter = AnalyticFlutterApi(binding.binaryMessenger)
        signalFlutterApiBridge = SignalFlutterApi(binding.binaryMessenger)
        networkTestFlutterApiBridge = NetworkTestFlutterApi(binding.binaryMessenger)

        // Host APIs are bound last, once every field their handlers read has been assigned.
        ChatInstanceHostApi.setUp(binding.binaryMessenger, chatBridge)
        NetworkTestResultHostApi.setUp(binding.binaryMessenger, networkTestResultBridge)
        WakelockHostApi.setUp(binding.binaryMessenger, wakelockBridge)
    }

    /**
     * Unbinds the method channel and drops the wakelock. The host APIs are not unbound here, and
     * the lazy controllers are left as they are.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // The reply is ignored. This call clears keepScreenOn and releases the lock if it is held.
        wakelockBridge.toggle(false) { }

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only "execCommand" is handled, matched ignoring case. Every other method answers
        // notImplemented.
        if (call.method.equals("execCommand", ignoreCase = true)) {
            handleExecCommand(call, result)
        } else {
            result.notImplemented()
        }
    }

    companion object
}
