package com.da.mobile.feature_video_call.media

import com.opentok.android.Publisher
import com.opentok.android.VideoUtils

/**
 * The quality the user picks: what the publisher captures and what subscribers ask for. Auto
 * lets OpenTok choose (the publisher keeps its defaults).
 */
enum class VideoQuality(
    val publisherResolution: Publisher.CameraCaptureResolution,
    val publisherFrameRate: Publisher.CameraCaptureFrameRate,
    val subscriberResolution: VideoUtils.Size,
    val subscriberFrameRate: Float
) {
    Auto(Publisher.CameraCaptureResolution.MEDIUM, Publisher.CameraCaptureFrameRate.FPS_30, VideoUtils.Size(640, 480), 30f),
    Low(Publisher.CameraCaptureResolution.LOW, Publisher.CameraCaptureFrameRate.FPS_15, VideoUtils.Size(320, 240), 15f),
    Medium(Publisher.CameraCaptureResolution.MEDIUM, Publisher.CameraCaptureFrameRate.FPS_30, VideoUtils.Size(640, 480), 30f),
    High(Publisher.CameraCaptureResolution.HIGH, Publisher.CameraCaptureFrameRate.FPS_30, VideoUtils.Size(1280, 720), 30f)
}
