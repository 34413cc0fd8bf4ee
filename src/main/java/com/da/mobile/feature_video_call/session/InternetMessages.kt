/*
 * Posts a non-modal call-out status message to the Flutter side warning that the internet
 * connection is unstable, taking its id and text from the matching INTERNET_CONNECTION_UNSTABLE
 * entries.
 */
package com.da.mobile.feature_video_call.session

import com.da.mobile.feature_video_call.util.SessionMessageText
import unnamed.MessageId
import unnamed.MessageType
import unnamed.VideoCallFlutterApiBridge
import unnamed.VideoCallStatusMessage

internal fun VideoCallFlutterApiBridge.sendInternetUnstableMessage() =
    postInternetUnstableMessage()

private fun VideoCallFlutterApiBridge.postInternetUnstableMessage() {
    // The result callback is empty, so a failed delivery is ignored.
    sendShowVideoCallStatusMessage(
        VideoCallStatusMessage(
            messageId = MessageId.INTERNET_CONNECTION_UNSTABLE,
            message = SessionMessageText.INTERNET_CONNECTION_UNSTABLE.text,
            modal = false,
            endConsultation = false,
            type = MessageType.CALL_OUT
        ),
    ) {}
}
