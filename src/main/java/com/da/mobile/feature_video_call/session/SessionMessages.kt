/*
 * Gives the video call session small helpers: connectivity and permission checks on a Context,
 * preset status messages sent to the Flutter side through VideoCallFlutterApiBridge, and analytics
 * events sent through AnalyticFlutterApi. Each internal function only forwards to a private
 * implementation, so callers see a stable name while the message details stay private. Each status
 * message except the blank one pairs a MessageId with the SessionMessageText entry of the same
 * name and calls sendShowVideoCallStatusMessage. Only the disconnected error message passes its
 * result back to the caller; the others pass an empty callback and ignore the outcome.
 */
package com.da.mobile.feature_video_call.session

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import com.da.mobile.feature_video_call.util.SessionMessageText
import unnamed.AnalyticEvent
import unnamed.AnalyticFlutterApi
import unnamed.AnalyticsEvent
import unnamed.MessageId
import unnamed.MessageType
import unnamed.VideoCallFlutterApiBridge
import unnamed.VideoCallStatusMessage

internal fun Context.isNetworkAvailable() = isNetworkConnected()

internal fun Context.isPermissionGranted(permission: String) =
    checkPermissionGranted(permission)

internal fun VideoCallFlutterApiBridge.sendWaitForConsultationMessage() =
    postWaitForConsultationMessage()

internal fun VideoCallFlutterApiBridge.sendReconnectingMessage() =
    postReconnectingMessage()

internal fun VideoCallFlutterApiBridge.sendRefreshingMessage() =
    postRefreshingMessage()

internal fun VideoCallFlutterApiBridge.sendDisconnectedErrorMessage(callback: (Any?) -> Unit) =
    postDisconnectedErrorMessage(callback)

internal fun VideoCallFlutterApiBridge.sendBlankMessage() =
    sendBlankMessageInternal()

internal fun VideoCallFlutterApiBridge.sendVideoDisabledQualityMessage() =
    postVideoDisabledQualityMessage()

internal fun VideoCallFlutterApiBridge.sendVideoDisabledMessage(showExtendedVersion: Boolean) =
    postVideoDisabledMessage(showExtendedVersion)

internal fun VideoCallFlutterApiBridge.sendWaitForOthersMessage() =
    postWaitForOthersMessage()

private fun VideoCallFlutterApiBridge.postWaitForConsultationMessage() {
    // Modal, as are the reconnecting and refreshing messages; every other message here is sent
    // with modal set to false.
    sendShowVideoCallStatusMessage(
        VideoCallStatusMessage(
            messageId = MessageId.WAIT_FOR_CONSULTATION_CONNECT,
            message = SessionMessageText.WAIT_FOR_CONSULTATION_CONNECT.text,
            modal = true,
            endConsultation = false,
            type = MessageType.TEXT_TYPE
        ),
    ) {}
}

private fun VideoCallFlutterApiBridge.postWaitForOthersMessage() {
    sendShowVideoCallStatusMessage(
        VideoCallStatusMessage(
            messageId = MessageId.WAIT_FOR_OTHERS_TO_JOIN,
            message = SessionMessageText.WAIT_FOR_OTHERS_TO_JOIN.text,
            modal = false,
            endConsultation = false,
            type = MessageType.TEXT_TYPE
        ),
    ) {}
}

private fun Context.isNetworkConnected(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Having no active network and having no capabilities for it both count as offline.
    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

    // Only Wi-Fi, cellular or Ethernet transports count as connected, and a network with none of
    // these gives false. This checks the transport type, not whether the network actually reaches
    // the internet.
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        else -> false
    }
}

private fun Context.checkPermissionGranted(permission: String): Boolean {
    val status = ContextCompat.checkSelfPermission(this, permission)
    // Any status other than PERMISSION_GRANTED gives false.
    return status == PackageManager.PERMISSION_GRANTED
}

/**
 * The only message here that always sets endConsultation to true; it is a non-modal text type.
 */
private fun VideoCallFlutterApiBridge.sendBlankMessageInternal() {
    // Message id and text are left at their defaults
    sendShowVideoCallStatusMessage(
        VideoCallStatusMessage(
            modal = false,
            endConsultation = true,
            type = MessageType.TEXT_TYPE,
        ),
    ) {}
}

/**
 * Builds the event's extras map from whichever optional arguments are non-null, leaving out null
 * ones instead of storing null values; for example, errorCode = "E1" alone gives {errorCode=E1}.
 * LinkedHashMap keeps the keys in the order extraData, errorCode, errorMsg.
 */
internal fun AnalyticFlutterApi.trackSessionEvent(
    eventName: AnalyticsEvent,
    extraData: String? = null,
    errorCode: String? = null,
    errorMsg: String? = null,
) {
    val extras = LinkedHashMap<String?, String?>()

    if (extraData != null) extras["extraData"] = extraData
    if (errorCode != null) extras["errorCode"] = errorCode
    if (errorMsg != null) extras["errorMsg"] = errorMsg

    // The analytics result callback is empty, so a failed send is ignored.
    this.onAnalyticEvent(AnalyticEvent(eventName, extras)) {}
}

private fun VideoCallFlutterApiBridge.postReconnectingMessage() {
    sendShowVideoCallStatusMessage(
        VideoCallStatusMessage(
            messageId = MessageId.SESSION_RECONNECTING_MESSAGE,
            message = SessionMessageText.SESSION_RECONNECTING_MESSAGE.text,
            modal = true,
            endConsultation = false,
            type = MessageType.TEXT_TYPE
        ),
    ) {}
}

private fun VideoCallFlutterApiBridge.postRefreshingMessage() {
    sendShowVideoCallStatusMessage(
        VideoCallStatusMessage(
            messageId = MessageId.CALL_REFRESHING,
            message = SessionMessageText.CALL_REFRESHING.text,
            modal = true,
            endConsultation = false,
            type = MessageType.TEXT_TYPE
        ),
    ) {}
}

private fun VideoCallFlutterApiBridge.postDisconnectedErrorMessage(callback: (Any?) -> Unit) {
    // Sent as a non-modal error type. The result callback turns a failed send into false and
    // otherwise forwards the returned value, which may be null, so the caller receives Any?
    // instead of a Result.
    sendShowVideoCallStatusMessage(
        VideoCallStatusMessage(
            messageId = MessageId.SESSION_DISCONNECTED_ERROR_MESSAGE,
            message = SessionMessageText.SESSION_DISCONNECTED_ERROR_MESSAGE.text,
            modal = false,
            endConsultation = false,
            type = MessageType.ERROR_TYPE
        ),
    ) { callback(if (it.isFailure) false else it.getOrNull()) }
}

private fun VideoCallFlutterApiBridge.postVideoDisabledQualityMessage() {
    sendShowVideoCallStatusMessage(
        VideoCallStatusMessage(
            messageId = MessageId.VIDEO_DISABLED_MESSAGE_QUALITY,
            message = SessionMessageText.VIDEO_DISABLED_MESSAGE_QUALITY.text,
            modal = false,
            endConsultation = false,
            type = MessageType.TEXT_TYPE
        ),
    ) {}
}

/**
 * showExtendedVersion is sent as endConsultation, so only the extended variant sets that flag.
 */
private fun VideoCallFlutterApiBridge.postVideoDisabledMessage(showExtendedVersion: Boolean) {
    sendShowVideoCallStatusMessage(
        VideoCallStatusMessage(
            messageId = MessageId.VIDEO_DISABLED_MESSAGE,
            message = SessionMessageText.VIDEO_DISABLED_MESSAGE.text,
            modal = false,
            endConsultation = showExtendedVersion,
            type = MessageType.TEXT_TYPE
        ),
    ) {}
}
