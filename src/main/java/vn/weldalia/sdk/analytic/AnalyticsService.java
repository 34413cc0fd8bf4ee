/*
 * Builds an AnalyticsService that turns each TrackingEvent into a JSON body and posts it through
 * the given client to the config's base URL plus "/events", using the config's timeout.
 */
package vn.weldalia.sdk.analytic;

import android.util.Log;

import org.json.JSONObject;

import vn.weldalia.sdk.analytic.data.TrackingEvent;
import vn.weldalia.sdk.analytic.network.http.DefaultHttpClient;

/** Sends tracking events to the configured tracking host. */
public interface AnalyticsService {
    void trackEvent(TrackingEvent event);

    final class Factory {
        private Factory() {}

        public static AnalyticsService create(DefaultHttpClient client, AnalyticsConfig config) {
            // Runs on the caller's thread and catches every exception, only logging a warning, so
            // a failed or timed-out post never reaches the caller; the returned status is not
            // looked at.
            return event -> {
                try {
                    JSONObject body = new JSONObject()
                            .put("eventId", event.getEventId())
                            .put("zaloPayId", event.getZaloPayId())
                            .put("sessionId", event.getSessionId())
                            .put("metadata", event.getMetadata());
                    client.postJson(config.getBaseUrl() + "/events", body.toString(), config.getRequestTimeoutMillis());
                } catch (Exception e) {
                    Log.w("ZaloPaySDK", "tracking failed: " + e.getMessage());
                }
            };
        }
    }
}
