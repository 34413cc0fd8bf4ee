package com.da.mobile.feature_video_call.media

/** On or off, for the camera and for the microphone. */
enum class CameraStatus { On, Off }
