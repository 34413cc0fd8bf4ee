package com.da.mobile.feature_video_call.lifecycle

/** The Dart app's lifecycle states, as ON_LIFECYCLE_STATE sends them. */
enum class LifecycleState { Resumed, Inactive, Hidden, Paused, Detached }
