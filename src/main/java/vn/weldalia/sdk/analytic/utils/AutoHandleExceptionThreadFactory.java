package vn.weldalia.sdk.analytic.utils;

import android.util.Log;

import java.util.concurrent.ThreadFactory;

/** Named daemon threads whose uncaught exceptions are logged, never crashing the app. */
public final class AutoHandleExceptionThreadFactory implements ThreadFactory {
    private final String name;

    public AutoHandleExceptionThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name);
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler((t, e) -> Log.w(name, "Uncaught exception", e));
        return thread;
    }
}
