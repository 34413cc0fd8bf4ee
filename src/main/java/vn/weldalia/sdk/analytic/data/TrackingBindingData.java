/*
 * Immutable record for one binding tracking entry: app session, user agent, timestamp, SDK
 * version, destination app, binding id and token, status code and app id. Values are set on the
 * nested Builder, and build copies them into a new instance through the builder's getters, so
 * later setter calls change only future builds. The FIELD_ constants hold string keys for these
 * values, and the class itself never reads them.
 */
package vn.weldalia.sdk.analytic.data;

public class TrackingBindingData {

    /**
     * These keys are static but not final, so an assignment from any code changes them for every
     * reader. The same names and values also appear in TrackingPaymentData as separate fields.
     */
    public static String FIELD_APP_SESSION_ID = "ZTSClickID";
    public static String FIELD_USER_AGENT = "userAgent";
    public static String FIELD_TIME_STAMP = "timeStamp";
    public static String FIELD_SDK_VERSION = "sdkVersion";
    public static String FIELD_DESTINATION_APP = "destApp";
    public static String FIELD_BINDING_ID = "bindingId";
    public static String FIELD_BINDING_TOKEN = "bindingToken";
    public static String FIELD_STATUS_CODE = "statusCode";
    public static String FIELD_APP_ID = "appID";

    private final String mAppSessionId;
    private final String mUserAgent;
    /**
     * The timestamp is a long copied without conversion, so its unit is whatever the caller
     * passes.
     */
    private final long mTimeStamp;
    private final String mSdkVersion;
    private final String mDestinationApp;
    private final String mBindingId;
    private final String mBindingToken;
    private final int mStatusCode;
    private final int mAppId;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * No checks are made: unset strings stay null and unset numbers stay 0. The order of the
     * copies has no effect, since each one reads a different builder field.
     */
    private TrackingBindingData(final Builder builder) {
        mAppId = builder.getAppId();
        mBindingToken = builder.getBindingToken();
        mUserAgent = builder.getUserAgent();
        mTimeStamp = builder.getTimeStamp();
        mSdkVersion = builder.getSdkVersion();
        mDestinationApp = builder.getDestinationApp();
        mBindingId = builder.getBindingId();
        mStatusCode = builder.getStatusCode();
        mAppSessionId = builder.getAppSessionId();
    }

    public int getAppId() {
        return mAppId;
    }

    public String getAppSessionId() {
        return mAppSessionId;
    }

    public String getBindingId() {
        return mBindingId;
    }

    public String getBindingToken() {
        return mBindingToken;
    }

    public String getDestinationApp() {
        return mDestinationApp;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    /**
     * Builder fields start as null or 0 and hold whatever was last set, so setting a value twice
     * keeps the second.
     */
    public static final class Builder {
        private String mAppSessionId;
        private String mUserAgent;
        private long mTimeStamp;
        private String mSdkVersion;
        private String mDestinationApp;
        private String mBindingId;
        private String mBindingToken;
        private int mStatusCode;
        private int mAppId;

        private Builder() {
        }

        /**
         * Each call yields a separate snapshot, so one builder can be adjusted and built again
         * without touching instances made earlier.
         */
        public TrackingBindingData build() {
            return new TrackingBindingData(this);
        }


        /**
         * The outer constructor reads the builder through these getters rather than through its
         * fields.
         */
        public int getAppId() {
            return mAppId;
        }

        public String getAppSessionId() {
            return mAppSessionId;
        }

        public String getBindingId() {
            return mBindingId;
        }

        public String getBindingToken() {
            return mBindingToken;
        }

        public String getDestinationApp() {
            return mDestinationApp;
        }

        public String getSdkVersion() {
            return mSdkVersion;
        }

        public int getStatusCode() {
            return mStatusCode;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

        public String getUserAgent() {
            return mUserAgent;
        }

        /**
         * Each setter stores its argument as is and returns the same builder, so calls can be
         * chained.
         */
        public Builder setAppId(final int appId) {
            mAppId = appId;
            return this;
        }

        public Builder setAppSessionId(final String appSessionId) {
            mAppSessionId = appSessionId;
            return this;
        }

        public Builder setBindingId(final String bindingId) {
            mBindingId = bindingId;
            return this;
        }

        public Builder setBindingToken(final String bindingToken) {
            mBindingToken = bindingToken;
            return this;
        }

        public Builder setDestinationApp(final String destinationApp) {
            mDestinationApp = destinationApp;
            return this;
        }

        public Builder setSdkVersion(final String sdkVersion) {
            mSdkVersion = sdkVersion;
            return this;
        }

        public Builder setStatusCode(final int statusCode) {
            mStatusCode = statusCode;
            return this;
        }

        public Builder setTimeStamp(final long timeStamp) {
            mTimeStamp = timeStamp;
            return this;
        }

        public Builder setUserAgent(final String userAgent) {
            mUserAgent = userAgent;
            return this;
        }
    }
}
