package com.garrovo.pgw.sdk.android.proguard;

import android.util.Log;

/** REST log lines to logcat, split into chunks logcat accepts. */
final class AndroidLogger implements RestAdapter.Log {
    private static final int LOG_CHUNK_SIZE = 4000;

    @Override
    public void log(String message) {
        for (int i = 0, len = message.length(); i < len; i += LOG_CHUNK_SIZE) {
            Log.d("PGWSDK", message.substring(i, Math.min(len, i + LOG_CHUNK_SIZE)));
        }
    }
}
