/*
 * Receives network test results as SessionInfo, plus a completion signal.
 */
package com.da.mobile.feature_video_call.network_test;

import unnamed.SessionInfo;

public interface NetworkTestCallback {
    void onResult(SessionInfo sessionInfo);
    void onFinished();
}
