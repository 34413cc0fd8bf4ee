/*
 * Immutable settings for the tracking service, a base URL and a request timeout in milliseconds,
 * filled in through a Builder and copied out at build.
 */
package vn.weldalia.sdk.analytic;

public final class AnalyticsConfig {

    private static final int DEFAULT_REQUEST_TIMEOUT_MILLIS = 15 * 1000; // 15 seconds

    private final String mBaseUrl;

    private final int mRequestTimeoutMillis;

    public static Builder newBuilder() {
        return new Builder();
    }

    private AnalyticsConfig(final Builder builder) {
        mBaseUrl = builder.mBaseUrl;
        mRequestTimeoutMillis = builder.mRequestTimeoutMillis;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }


    public int getRequestTimeoutMillis() {
        return mRequestTimeoutMillis;
    }

    public static final class Builder {

        private String mBaseUrl;
        private int mRequestTimeoutMillis;

        private Builder() {
        }

        public AnalyticsConfig build() {
            return new AnalyticsConfig(this);
        }

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }


        public Builder setRequestTimeoutMillis(final int requestTimeoutMillis) {
            // Values of zero or below fall back to 15000, so -1 gives 15000 and 5000 stays 5000. A
            // builder whose setter is never called keeps 0, because the fallback is applied only
            // here.
            mRequestTimeoutMillis = requestTimeoutMillis <= 0L ? DEFAULT_REQUEST_TIMEOUT_MILLIS : requestTimeoutMillis;
            return this;
        }
    }
}
