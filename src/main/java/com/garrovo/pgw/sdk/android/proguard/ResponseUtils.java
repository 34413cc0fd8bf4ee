package com.garrovo.pgw.sdk.android.proguard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Utilities for manipulating responses.
 *
 */
final class ResponseUtils {

	/** Creates a new response where the entire response body has been buffered into a byte array. */
	public static HttpResponse bufferBody(HttpResponse response) throws IOException {
		ResponseBody originalBody = response.getBody();
		// Null bodies and bodies already held as TypedByteArray are returned as is, so buffering
		// twice is harmless.
		if (originalBody == null || originalBody instanceof TypedByteArray) {
			return response;
		}

		String mimeType = originalBody.mimeType();
		InputStream in = originalBody.inputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A null stream yields an empty byte array body that keeps the original mime type.
			if (in != null) {
				byte[] buffer = new byte[0x1000]; // 4K
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}

			byte[] bytes = out.toByteArray();
			TypedByteArray newBody = new TypedByteArray(mimeType, bytes);
			// Only the body is replaced. The URL, status, reason and headers are carried over.
			return new HttpResponse(response.getUrl(), response.getStatus(), response.getReason(), response.getHeaders(), newBody);
		} finally {
			// Close failures are swallowed so they never hide the buffered result or an earlier
			// read error.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** Creates a new response with the old body stripped out. */
	public static HttpResponse stripBody(HttpResponse response) {
		return new HttpResponse(response.getUrl(), response.getStatus(), response.getReason(), response.getHeaders(), null);
	}

	/**
	 * Runs each task on the calling thread, with no queueing.
	 */
	public static final class DirectExecutor implements Executor {
		@Override
		public final void execute(Runnable r) {
			r.run();
		}
	}
}
