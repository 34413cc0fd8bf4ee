/*
 * Immutable record for one payment tracking entry: app session, user agent, timestamp, SDK
 * version, destination app, zpTransToken, transaction id, app transaction id, status code and app
 * id. A nested Builder gathers the values, and build hands it to the private constructor, which
 * copies each one through a builder getter. The FIELD_ constants name string keys for these values
 * and are not read inside the class.
 */
package vn.weldalia.sdk.analytic.data;

public class TrackingPaymentData {

    /**
     * Seven of these keys match TrackingBindingData in name and value; the three payment-only ones
     * are FIELD_ZP_TRANS_TOKEN, FIELD_TRANSACTION_ID and FIELD_APP_TRANS_ID. None is final, so
     * reassigning one affects every reader.
     */
    public static String FIELD_APP_SESSION_ID = "ZTSClickID";
    public static String FIELD_USER_AGENT = "userAgent";
    public static String FIELD_TIME_STAMP = "timeStamp";
    public static String FIELD_SDK_VERSION = "sdkVersion";
    public static String FIELD_DESTINATION_APP = "destApp";
    public static String FIELD_ZP_TRANS_TOKEN = "zptranstoken";
    public static String FIELD_TRANSACTION_ID = "transactionId";
    public static String FIELD_APP_TRANS_ID = "appTransId";
    public static String FIELD_STATUS_CODE = "statusCode";
    public static String FIELD_APP_ID = "appID";

    private final String mAppSessionId;
    private final String mUserAgent;
    /**
     * The timestamp is stored as the long passed to the builder, with no conversion and no default
     * other than 0.
     */
    private final long mTimeStamp;
    private final String mSdkVersion;
    private final String mDestinationApp;
    private final String mZpTransToken;
    private final String mTransactionId;
    private final String mAppTransId;
    private final int mStatusCode;
    private final int mAppId;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Nothing is validated here: any field never set stays null or 0. The copy order does not
     * matter, because each line reads a different builder field.
     */
    private TrackingPaymentData(final Builder builder) {
        mAppId = builder.getAppId();
        mZpTransToken = builder.getZpTransToken();
        mUserAgent = builder.getUserAgent();
        mTimeStamp = builder.getTimeStamp();
        mSdkVersion = builder.getSdkVersion();
        mDestinationApp = builder.getDestinationApp();
        mTransactionId = builder.getTransactionId();
        mAppTransId = builder.getAppTransId();
        mStatusCode = builder.getStatusCode();
        mAppSessionId = builder.getAppSessionId();
    }

    public int getAppId() {
        return mAppId;
    }

    public String getAppSessionId() {
        return mAppSessionId;
    }

    public String getAppTransId() {
        return mAppTransId;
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

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getZpTransToken() {
        return mZpTransToken;
    }

    /**
     * Mirrors the outer fields one for one. Values start as null or 0 and each setter overwrites,
     * so only the last value given survives.
     */
    public static final class Builder {
        private String mAppSessionId;
        private String mUserAgent;
        private long mTimeStamp;
        private String mSdkVersion;
        private String mDestinationApp;
        private String mZpTransToken;
        private String mTransactionId;
        private String mAppTransId;
        private int mStatusCode;
        private int mAppId;

        private Builder() {
        }

        /**
         * Every call creates a new instance from the builder's current values, so the builder can
         * be changed and built again without affecting earlier results.
         */
        public TrackingPaymentData build() {
            return new TrackingPaymentData(this);
        }


        /**
         * These getters are what the outer constructor reads from.
         */
        public int getAppId() {
            return mAppId;
        }

        public String getAppSessionId() {
            return mAppSessionId;
        }

        public String getAppTransId() {
            return mAppTransId;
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

        public String getTransactionId() {
            return mTransactionId;
        }

        public String getUserAgent() {
            return mUserAgent;
        }

        public String getZpTransToken() {
            return mZpTransToken;
        }

        /**
         * Setters store their arguments unchanged, with no null or range check, and return this
         * for chaining.
         */
        public Builder setAppId(final int appId) {
            mAppId = appId;
            return this;
        }

        public Builder setAppSessionId(final String appSessionId) {
            mAppSessionId = appSessionId;
            return this;
        }

        public Builder setAppTransId(final String appTransId) {
            mAppTransId = appTransId;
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

        public Builder setTransactionId(final String transactionId) {
            mTransactionId = transactionId;
            return this;
        }

        public Builder setUserAgent(final String userAgent) {
            mUserAgent = userAgent;
            return this;
        }

        public Builder setZpTransToken(final String zpTransToken) {
            mZpTransToken = zpTransToken;
            return this;
        }
    }
}
