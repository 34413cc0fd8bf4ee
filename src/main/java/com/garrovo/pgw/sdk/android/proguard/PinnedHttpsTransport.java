/*
 * Sends one HTTP request through HttpURLConnection and returns its whole answer as an
 * HttpResponse, with the body read into memory. Method, timeouts and headers are set before any
 * I/O. The body is streamed with a fixed length, and the connection is closed once the response
 * has been read.
 */
package com.garrovo.pgw.sdk.android.proguard;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's HTTP transport over HttpURLConnection. HTTPS goes through the platform's trust store;
 * no extra pins are configured in this build.
 */
public final class PinnedHttpsTransport implements CallAdapter {
    /**
     * Applied separately to connecting and to each read, so a slowly arriving body can take longer
     * than 30 seconds in total.
     */
    private static final int TIMEOUT_MS = 30_000;

    @Override
    public HttpResponse execute(String method, String url, Map<String, String> headers, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type the caller
                // passed.
                if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
                // Must come before getOutputStream; it sends a Content-Length equal to the body
                // size instead of buffering or chunking.
                connection.setFixedLengthStreamingMode(body.length);
                connection.getOutputStream().write(body);
            }
            // Sends the request if it has not gone out yet, then waits for the status line.
            int status = connection.getResponseCode();
            List<Map.Entry<String, String>> responseHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; skipping it leaves
                // only real headers.
                if (field.getKey() == null) continue;
                // A header with several values becomes several entries, e.g. two Set-Cookie lines
                // give two pairs.
                for (String value : field.getValue()) responseHeaders.add(new AbstractMap.SimpleEntry<>(field.getKey(), value));
            }
            // Statuses of 400 and up carry their body on the error stream, which can be null; then
            // the body stays empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = new byte[0];
            if (in != null) {
                try (InputStream stream = in) {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = stream.read(buffer)) != -1) out.write(buffer, 0, read);
                    bytes = out.toByteArray();
                }
            }
            return new HttpResponse(url, status, connection.getResponseMessage(), responseHeaders,
                    new TypedByteArray(connection.getContentType(), bytes));
        } finally {
            // Runs after the body is fully copied into bytes, so the returned response does not
            // depend on the open connection.
            connection.disconnect();
        }
    }
}
