package com.garrovo.pgw.sdk.android.proguard;

/**
 * Builds the SDK's REST client. The base URL is the environment's, unless the setting
 * pgw.api.url (system property, or environment variable PGW_API_URL) names another server,
 * such as the gateway stand-in on this machine.
 */
public final class RestClientFactory {
    public static final String BASE_URL_SETTING = "pgw.api.url";

    private final RestAdapter restAdapter;

    private RestClientFactory(RestAdapter restAdapter) {
        this.restAdapter = restAdapter;
    }

    public <T> T create(Class<T> service) {
        return restAdapter.create(service);
    }

    public String getBaseUrl() {
        return restAdapter.getBaseUrl();
    }

    /** The base URL setting, or null when none is set. */
    public static String baseUrlSetting() {
        String url = System.getProperty(BASE_URL_SETTING);
        if (url == null || url.isEmpty()) url = System.getenv("PGW_API_URL");
        return url == null || url.isEmpty() ? null : url;
    }

    public static final class RestClientFactoryBuilder {
        private String baseUrl;
        private int logLevel = RestAdapter.LOG_NONE;
        private HeaderProvider headerProvider = requestBuilder -> { };

        public RestClientFactoryBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RestClientFactoryBuilder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public RestClientFactoryBuilder headerProvider(HeaderProvider headerProvider) {
            this.headerProvider = headerProvider;
            return this;
        }

        public RestClientFactory build() {
            String url = baseUrlSetting() != null ? baseUrlSetting() : baseUrl;
            if (url == null || url.isEmpty()) throw new IllegalArgumentException("Base URL may not be empty.");
            return new RestClientFactory(new RestAdapter(url, logLevel, headerProvider, CallPlatform.getPlatform()));
        }
    }
}
