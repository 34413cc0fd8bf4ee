/*
 * Each constant pairs with the camel-case command name held in value. The lookup turns a received
 * name into one of these twelve constants.
 */
package com.da.mobile.feature_video_call.method

/** The commands of execCommand's "name"; fromString matches value ignoring case. */
enum class VideoCallMethod(val value: String) {
    INIT_SESSION("initSession"),
    ON_LIFECYCLE_STATE("onLifecycleState"),
    ON_OFF_MIC("onOffMic"),
    ON_OFF_VIDEO("onOffVideo"),
    SWITCH_CAMERA("switchCamera"),
    END_SESSION("endSession"),
    RESTART("restart"),
    CHANGE_VIDEO_QUALITY("changeVideoQuality"),
    GET_VIDEO_QUALITY("getVideoQuality"),
    GET_CONNECTION_NUMBER("getConnectionNumber"),
    GET_SUBSCRIBERS_NUMBER("getSubscribersNumber"),
    UNKNOWN("unknown")
}
