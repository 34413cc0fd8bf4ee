/*
 * Supplies a client that sends one JSON POST per call over HttpURLConnection and returns the
 * status code without reading any response body.
 */
package vn.weldalia.sdk.analytic.network.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts JSON to the tracking host. */
public interface DefaultHttpClient {
    /** Returns the HTTP status. */
    int postJson(String url, String json, int timeoutMillis) throws IOException;

    final class Factory {
        private Factory() {}

        public static DefaultHttpClient create() {
            return (url, json, timeoutMillis) -> {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setRequestMethod("POST");
                    // One timeout bounds both connecting and each read; for HttpURLConnection, 0
                    // means no limit and a negative value throws IllegalArgumentException.
                    connection.setConnectTimeout(timeoutMillis);
                    connection.setReadTimeout(timeoutMillis);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // Closing the stream here completes the request body before the status is
                    // read.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    return connection.getResponseCode();
                } finally {
                    connection.disconnect();
                }
            };
        }
    }
}
