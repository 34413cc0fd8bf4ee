/*
 * Supplies the SDK version and a tracking user agent made of the http.agent property (or "Android"
 * plus the release), the package name and the version.
 */
package vn.weldalia.sdk.analytic.utils;

import android.content.Context;
import android.os.Build;

/** The SDK version and the device's user agent, for tracking. */
public final class PlatformUtils {
    public static final String SDK_VERSION = "3.1.0";

    private PlatformUtils() {}

    public static String getVersionName() {
        return SDK_VERSION;
    }

    public static String getUserAgent(Context context) {
        String system = System.getProperty("http.agent");
        String app = context == null ? "" : context.getPackageName();
        // A null context makes the package part empty, which leaves two spaces in a row.
        return (system == null ? "Android " + Build.VERSION.RELEASE : system) + " " + app + " ZaloPaySDK/" + SDK_VERSION;
    }
}
