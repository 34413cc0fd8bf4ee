package com.da.mobile.feature_video_call.session

/**
 * 세션의 다양한 연결 상태를 동일한 흐름으로 전달하기 위한 데이터 class
 */
data class VideoCallSessionStatusHolder(
    val connectedTimeInMillis: Long = 0L,
    val publisherStreamId: String = "",
    val isPublisherPaused: Boolean = false,
    val isPublisherRestarting: Boolean = false,
    val isPublisherReconnecting: Boolean = false,
    val isWaitingPublisherConfirm: Boolean = false,
    val isSubscriberStreamReceived: Boolean = false,
    val isSubscriberHasVideo: Boolean = true,
    val numberOfConnection: Int = 0
)
