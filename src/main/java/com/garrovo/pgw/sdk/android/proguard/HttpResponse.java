/*
 * An immutable record of one HTTP answer. PinnedHttpsTransport builds it from an
 * HttpURLConnection, and RestAdapter reads its status and body. Headers are an ordered list of
 * name-value pairs, so a repeated header name appears once per value.
 */
package com.garrovo.pgw.sdk.android.proguard;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One HTTP response: URL, status, reason, headers and body. */
public final class HttpResponse {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Map.Entry<String, String>> headers;
    private final ResponseBody body;

    public HttpResponse(String url, int status, String reason, List<Map.Entry<String, String>> headers, ResponseBody body) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        // A null header list becomes an empty list, so getHeaders never returns null.
        this.headers = headers == null ? Collections.<Map.Entry<String, String>>emptyList() : headers;
        this.body = body;
    }

    public String getUrl() { return url; }

    public int getStatus() { return status; }

    public String getReason() { return reason; }

    public List<Map.Entry<String, String>> getHeaders() { return headers; }

    public ResponseBody getBody() { return body; }

    /**
     * Only 2xx counts: 204 gives true, while 304 and 404 give false.
     */
    public boolean isSuccessful() { return status >= 200 && status < 300; }
}
