/*
 * Front or back camera; MediaStatus holds one and defaults to Front.
 */
package com.da.mobile.feature_video_call.media

enum class CameraSide { Front, Back }
