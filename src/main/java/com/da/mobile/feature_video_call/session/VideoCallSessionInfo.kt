package com.da.mobile.feature_video_call.session

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 크로스보더 케이스의 진입에 필요한 정보들로 구성된 클래스
 * constructor 생성 시 기본 값이 모두 들어가야 한다.
 */
@Keep
@Serializable
data class VideoCallSessionInfo(
    val apiKey: String = "",
    val consultId: String = "",
    val displayName: String = "",
    val providerName: String = "",
    val crossBorderConsultation: Boolean = false,
    val role: String = "",
    val sessionId: String = "",
    val token: String = "",
    val userId: String = "",
)
