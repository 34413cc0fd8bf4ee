/*
 * Chooses one platform when the class is initialised, by checking whether android.os.Build can be
 * loaded, and serves it through getPlatform. Each platform supplies a call adapter factory, a
 * converter factory, a callback executor, a background thread pool and a logger. Every method
 * builds new objects on each call. On Android, background tasks run on background-priority threads
 * and logs go to AndroidLogger. On a plain JVM, callbacks run directly on the calling thread, pool
 * threads use minimum priority and logs go to standard output.
 */
package com.garrovo.pgw.sdk.android.proguard;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Platform-specific methods. */
abstract class CallPlatform {
	/**
	 * Set once during static initialisation, so every getPlatform call returns this same instance.
	 */
	private static final CallPlatform PLATFORM = findPlatform();

	public static CallPlatform getPlatform() {
		return PLATFORM;
	}

	public abstract CallAdapter.CallAdapterFactory callAdapterFactory();
	public abstract DefaultConverterFactory converterFactory();

	public abstract Executor callbackExecutor();
	public abstract ExecutorService backgroundExecutor();

	public abstract RestAdapter.Log logger();

	private static CallPlatform findPlatform() {
		try {
			// Only whether the class loads matters; a ClassNotFoundException falls through to
			// JvmPlatform.
			Class.forName("android.os.Build");
			return new AndroidPlatform();
		} catch (ClassNotFoundException ignored) {
		}

		return new JvmPlatform();
	}

	/**
	 * True only when rx.Observable can be loaded; computed once in the static block below.
	 */
	static final boolean hasRxJava;

	static {
		boolean found = false;
		try {
			Class.forName("rx.Observable");
			found = true;
		} catch (ClassNotFoundException ignored) {
		}
		hasRxJava = found;
	}

	public static final class AndroidPlatform extends CallPlatform {
		private AndroidPlatform() {
		}

		@Override public final CallAdapter.CallAdapterFactory callAdapterFactory() {
			// A new PinnedHttpsTransport is made on each call, so separately obtained factories
			// never share a transport.
			PinnedHttpsTransport transport = new PinnedHttpsTransport();
			return new AndroidMainThreadCallAdapterFactory(transport);
		}

		@Override public final DefaultConverterFactory converterFactory() {
			return new DefaultConverterFactory();
		}

		@Override public final Executor callbackExecutor() {
			return new HandlerExecutor();
		}

		@Override public final ExecutorService backgroundExecutor() {
			// The cached pool creates threads as needed and reuses idle ones, each made by
			// BackgroundThreadFactory.
			return Executors.newCachedThreadPool(new BackgroundThreadFactory());
		}

		@Override
		public final RestAdapter.Log logger() {
			return new AndroidLogger();
		}

		/**
		 * Keeps the transport passed in and returns that same instance from every getCallAdapter
		 * call.
		 */
		static final class AndroidMainThreadCallAdapterFactory implements CallAdapter.CallAdapterFactory {
			final CallAdapter callAdapter;

			public AndroidMainThreadCallAdapterFactory(PinnedHttpsTransport transport) {
				this.callAdapter = transport;
			}

			@Override
			public final CallAdapter getCallAdapter() {
				return this.callAdapter;
			}
		}
	}

	public static final class JvmPlatform extends CallPlatform {
		private JvmPlatform() {
		}

		@Override public final CallAdapter.CallAdapterFactory callAdapterFactory() {
			PinnedHttpsTransport transport = new PinnedHttpsTransport();
			return new JvmCallAdapterFactory(transport);
		}

		@Override public final DefaultConverterFactory converterFactory() {
			return new DefaultConverterFactory();
		}

		@Override public final Executor callbackExecutor() {
			// DirectExecutor calls run immediately, so callbacks run on whichever thread calls
			// execute.
			return new ResponseUtils.DirectExecutor();
		}

		@Override public final ExecutorService backgroundExecutor() {
			return Executors.newCachedThreadPool(new MinPriorityThreadFactory());
		}

		@Override
		public final RestAdapter.Log logger() {
			return new ConsoleLogger();
		}

		static final class JvmCallAdapterFactory implements CallAdapter.CallAdapterFactory {
			final CallAdapter callAdapter;

			public JvmCallAdapterFactory(PinnedHttpsTransport transport) {
				this.callAdapter = transport;
			}

			@Override
			public final CallAdapter getCallAdapter() {
				return this.callAdapter;
			}
		}

		static final class ConsoleLogger implements RestAdapter.Log {
			@Override public final void log(String msg) {
				System.out.println(msg);
			}
		}
	}
}
