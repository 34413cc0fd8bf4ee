/*
 * Immutable event built by Analytics.trackEvent. It holds an event id, a user id, a session id,
 * and metadata as the string that JsonUtils.convertMapToJsonString produces. Values go through the
 * nested Builder and are copied at build, so each build is a separate snapshot.
 */
package vn.weldalia.sdk.analytic.data;

public class TrackingEvent {

    private final String mEventId;
    private final String mZaloPayId;
    private final String mSessionId;
    /**
     * Metadata is kept as a string, not a map, so the event holds no reference to the caller's map
     * once built.
     */
    private final String mMetadata;

    public static Builder newBuilder() {
        return new Builder();
    }

    private TrackingEvent(final Builder builder) {
        mEventId = builder.getEventId();
        // The builder's getter is spelled getZaloPayID while the outer one is getZaloPayId; both
        // return the same value.
        mZaloPayId = builder.getZaloPayID();
        mSessionId = builder.getSessionId();
        mMetadata = builder.getMetadata();
    }

    public String getEventId() {
        return mEventId;
    }

    public String getMetadata() {
        return mMetadata;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getZaloPayId() {
        return mZaloPayId;
    }

    public static final class Builder {

        private String mEventId;
        private String mZaloPayId;
        private String mSessionId;
        private String mMetadata;

        private Builder() {
        }

        /**
         * Builder fields left unset arrive as null, since nothing here checks or defaults them.
         */
        public TrackingEvent build() {
            return new TrackingEvent(this);
        }


        public String getEventId() {
            return mEventId;
        }

        public String getMetadata() {
            return mMetadata;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public String getZaloPayID() {
            return mZaloPayId;
        }

        public Builder setEventId(final String eventId) {
            mEventId = eventId;
            return this;
        }

        public Builder setMetadata(final String metadata) {
            mMetadata = metadata;
            return this;
        }

        public Builder setSessionId(final String sessionId) {
            mSessionId = sessionId;
            return this;
        }

        public Builder setZaloPayId(final String zaloPayId) {
            mZaloPayId = zaloPayId;
            return this;
        }
    }
}
