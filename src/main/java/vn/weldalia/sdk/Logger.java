/*
 * Logs errors under one tag, applying String.format only when arguments are passed.
 */
package vn.weldalia.sdk;

import android.util.Log;

/** The ZaloPay SDK's log. */
final class Logger {
    private static final String TAG = "ZaloPaySDK";

    private Logger() {}

    static void e(String message, Object... args) {
        Log.e(TAG, args.length == 0 ? message : String.format(message, args));
    }
}
