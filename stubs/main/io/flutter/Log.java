// Stand-in for io.flutter.Log, the Flutter engine's logging helper: passes to android.util.Log.
package io.flutter;

public final class Log {
    private Log() {}

    public static void v(String tag, String message) { android.util.Log.v(tag, message); }
    public static void d(String tag, String message) { android.util.Log.d(tag, message); }
    public static void i(String tag, String message) { android.util.Log.i(tag, message); }
    public static void w(String tag, String message) { android.util.Log.w(tag, message); }
    public static void e(String tag, String message) { android.util.Log.e(tag, message); }
    public static void e(String tag, String message, Throwable tr) { android.util.Log.e(tag, message, tr); }
    public static String getStackTraceString(Throwable tr) { return android.util.Log.getStackTraceString(tr); }
}
