/*
 * Immutable snapshot of camera and audio settings and permissions, defaulting to front camera and
 * audio on, auto quality, both permissions granted.
 */
package com.da.mobile.feature_video_call.media

data class MediaStatus(
    val cameraSide: CameraSide = CameraSide.Front,
    val videoQuality: VideoQuality = VideoQuality.Auto,
    val cameraStatus: CameraStatus = CameraStatus.On,
    val cameraGranted: Boolean = true,
    val microGranted: Boolean = true,
    val audioStatus: CameraStatus = CameraStatus.On,
    val cachedCameraId: Int? = null,
)
