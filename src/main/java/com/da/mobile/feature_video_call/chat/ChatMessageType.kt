package com.da.mobile.feature_video_call.chat

/** OpenTok signal types of the consult; matched to the signal's type ignoring case. */
enum class ChatMessageType {
    MESSAGE,
    CONSULT_MISSED_PAGE,
    CONSULT_VOID_PAGE,
    CONSULT_RATING_PAGE,
    CONSULT_NOT_SUITABLE_PAGE,
    REMOVE_PATIENT_PARTICIPANT,
    PATIENT_DOCUMENT_ACCESS,
    LAB_REPORT_HISTORY_ACCESS,
    UNKNOWN_DEFAULT
}
