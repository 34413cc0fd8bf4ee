package com.da.mobile.feature_video_call.session

/** Whose view: this device's camera (publisher) or another participant's (subscriber). */
enum class ParticipantRole { PUBLISHER, SUBSCRIBER }
