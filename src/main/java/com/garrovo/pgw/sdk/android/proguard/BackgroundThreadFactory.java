/*
 * Makes threads named "Retrofit-Idle" that lower their own priority to Android's background level
 * before running the submitted task.
 */
package com.garrovo.pgw.sdk.android.proguard;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

final class BackgroundThreadFactory implements ThreadFactory {
	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(new BackgroundRunnable(r), "Retrofit-Idle");
	}

	static final class BackgroundRunnable implements Runnable {
		final Runnable runnable;

		public BackgroundRunnable(Runnable r) {
			this.runnable = r;
		}

		@Override
		public final void run() {
			// The priority is set inside run, so it applies to the new thread rather than the
			// caller.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			runnable.run();
		}
	}
}
