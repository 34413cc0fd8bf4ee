package com.garrovo.pgw.sdk.android.helper;

import android.util.Log;

/** The SDK's logging switch (set from PGWSDKParams.isLog at initialisation) and log calls. */
public final class LogHelper {
    public static boolean logEnabled = false;

    private LogHelper() {
    }

    public static void d(String tag, String message) {
        if (logEnabled) Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (logEnabled) Log.i(tag, message);
    }

    /** Errors are logged whether or not logging is on. */
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
