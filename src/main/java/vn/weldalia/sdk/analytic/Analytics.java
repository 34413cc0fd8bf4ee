/*
 * Static entry point that sends tracking events to a service on one background thread. initialize
 * builds an AnalyticsConfig with a fixed host and a 15-second timeout and creates the service.
 * trackEvent queues a task that builds a TrackingEvent and passes it to that service, so
 * initialize must have run before any queued task executes. The session id is shared state: it
 * starts empty and newSessionId replaces it with a random UUID.
 */
package vn.weldalia.sdk.analytic;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vn.weldalia.sdk.analytic.data.TrackingEvent;
import vn.weldalia.sdk.analytic.network.http.DefaultHttpClient;
import vn.weldalia.sdk.analytic.utils.AutoHandleExceptionThreadFactory;
import vn.weldalia.sdk.analytic.utils.JsonUtils;

public final class Analytics {

    private static final String THREAD_NAME = "sdk-analytics-executor";
    private static final String TRACKING_HOST = "https://tracking.payments.example";

    private static final int REQUEST_TIMEOUT = 15 * 1000;

    /**
     * A single worker runs tasks in submission order, so events are sent one at a time in the
     * order trackEvent was called.
     */
    private static final ExecutorService mExecutor = Executors.newSingleThreadExecutor(
        new AutoHandleExceptionThreadFactory(THREAD_NAME));

    /**
     * Volatile so that a newSessionId on one thread is seen by trackEvent and getCurrentSessionId
     * on other threads. Events tracked before the first newSessionId carry an empty id.
     */
    private static volatile String mSessionId = "";

    private static AnalyticsService mService;

    private Analytics() {
        throw new UnsupportedOperationException("Not allowed instantiate object");
    }

    public static void initialize() {
        final AnalyticsConfig config = AnalyticsConfig.newBuilder().setBaseUrl(TRACKING_HOST)
            .setRequestTimeoutMillis(REQUEST_TIMEOUT)
            .build();
        mService = AnalyticsService.Factory.create(DefaultHttpClient.Factory.create(), config);
    }

    public static void newSessionId() {
        mSessionId = UUID.randomUUID().toString();
    }

    public static void trackEvent(final String eventId,
                                  final String zaloPayId,
                                  final Map<String, Object> metadata) {
        final String sessionId = mSessionId;
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The session id is read when trackEvent is called, not when the task runs. A
                // newSessionId call made in between does not change this event's id.
                final TrackingEvent trackingEvent = TrackingEvent.newBuilder()
                    .setEventId(eventId)
                    .setZaloPayId(zaloPayId)
                    .setSessionId(sessionId)
                    .setMetadata(JsonUtils.convertMapToJsonString(metadata))
                    .build();
                mService.trackEvent(trackingEvent);
            }
        });
    }

    public static String getCurrentSessionId() {
        return mSessionId;
    }


}
