/*
 * Makes threads named "Retrofit-Idle" that set themselves to Thread.MIN_PRIORITY before running
 * the submitted task.
 */
package com.garrovo.pgw.sdk.android.proguard;

import java.util.concurrent.ThreadFactory;

final class MinPriorityThreadFactory implements ThreadFactory {
	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(new MinPriorityRunnable(r), "Retrofit-Idle");
	}

	static final class MinPriorityRunnable implements Runnable {
		final Runnable runnable;

		public MinPriorityRunnable(Runnable r) {
			this.runnable = r;
		}

		@Override
		public final void run() {
			// Set inside run, so the new thread lowers its own priority, not the thread that
			// created it.
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			runnable.run();
		}
	}
}
