package com.da.mobile.feature_video_call.session

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * name 값을 Json String 으로 만든다.
 * 크로스보더 상담인 경우에만 role 과 userId 를 함께 넣는다.
 */
fun VideoCallSessionInfo.toJson(): String {
    return buildJsonObject {
        put("name", displayName)
        // Non-cross-border sessions emit only the name, e.g. {"name":"A"}.
        if (crossBorderConsultation) {
            put("role", role)
            put("userId", userId)
        }
    }.toString()
}
