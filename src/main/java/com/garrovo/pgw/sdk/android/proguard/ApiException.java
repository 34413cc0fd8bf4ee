package com.garrovo.pgw.sdk.android.proguard;

/**
 * A failed REST call: a network failure (no status), an HTTP status other than 2xx (with the
 * body), or a body that could not be read.
 */
public final class ApiException extends Exception {
    public enum Kind { NETWORK, HTTP, CONVERSION, UNEXPECTED }

    private final String url;
    private final int status;
    private final String body;
    private final Kind kind;

    public ApiException(String message, String url, int status, String body, Kind kind, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.status = status;
        this.body = body;
        this.kind = kind;
    }

    public static ApiException networkError(String url, java.io.IOException e) {
        return new ApiException(e.getMessage(), url, 0, null, Kind.NETWORK, e);
    }

    public static ApiException httpError(String url, HttpResponse response) {
        return new ApiException(response.getStatus() + " " + response.getReason(), url, response.getStatus(),
                response.getBody() == null ? null : response.getBody().asString(), Kind.HTTP, null);
    }

    public String getUrl() { return url; }

    public int getStatus() { return status; }

    public String getBody() { return body; }

    public Kind getKind() { return kind; }
}
