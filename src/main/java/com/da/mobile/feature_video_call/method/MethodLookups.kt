package com.da.mobile.feature_video_call.method

/** fromString of MethodLookup.kt, called with the name as argument. */
fun fromString(value: String): VideoCallMethod = value.fromString()
