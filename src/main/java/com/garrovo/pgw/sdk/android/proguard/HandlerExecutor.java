/*
 * Executor that hands every task to a Handler on the main looper, so callbacks sent through it run
 * on the main thread.
 */
package com.garrovo.pgw.sdk.android.proguard;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs callbacks on the main thread. */
final class HandlerExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable r) {
        // post always queues the task, so it runs later even when execute is called from the main
        // thread itself.
        handler.post(r);
    }
}
