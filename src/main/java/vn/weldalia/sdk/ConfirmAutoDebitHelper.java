/*
 * Starts an auto-debit confirmation in an external app and reports the outcome to a
 * ConfirmAutoDebitListener. execute checks the activity and input, then on the UI thread tries
 * three routes in order. It opens the payment app by package with a deeplink, or else lets the
 * system handle a view URI carrying Base64 JSON, or else reports that no app was found. onResult
 * later reads the returned URI and maps status 1 to success and anything else to an error. Both
 * calls share one tracking builder, so values recorded in execute also appear in the result event.
 */
package vn.weldalia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vn.weldalia.sdk.analytic.Analytics;
import vn.weldalia.sdk.analytic.data.TrackingBindingData;
import vn.weldalia.sdk.analytic.utils.PlatformUtils;
import vn.weldalia.sdk.interfaces.BusinessHelper;
import vn.weldalia.sdk.listeners.ConfirmAutoDebitListener;
import vn.weldalia.sdk.models.BaseModel;
import vn.weldalia.sdk.models.ConfirmAutoDebitModel;

final class ConfirmAutoDebitHelper implements BusinessHelper {
    private final ConfirmAutoDebitListener mListener;
    /**
     * Four positional placeholders: the binding token, the app id, the URL-encoded redirect URL
     * and the session id. Because the app id uses %2$d, appId must be an integral type, or format
     * throws.
     */
    private final static String CONFIRM_AUTO_DEBIT_DEEPLINK_FORMAT = "zalopay://launch/app/731?view=confirm&b=%1$s&appid=%2$d&redirect_url=%3$s&STZClickID=%4$s&s=app";
    /**
     * Mutable state shared by execute and onResult. It starts with the SDK version, and a value
     * set in one call stays on the builder for every later build.
     */
    private final TrackingBindingData.Builder mTrackingDataBuilder = TrackingBindingData.newBuilder().setSdkVersion(PlatformUtils.getVersionName());

    public ConfirmAutoDebitHelper(ConfirmAutoDebitListener listener) {
        mListener = listener;
    }

    private Uri buildAppUri(ConfirmAutoDebitModel data) {
        // Locale.US keeps %2$d in ASCII digits on any device locale. The redirect URL is encoded
        // so its own ? and & characters do not become parameters of the deeplink.
        String deeplink = String.format(Locale.US,
                CONFIRM_AUTO_DEBIT_DEEPLINK_FORMAT,
                data.bindingToken,
                data.appId,
                Uri.encode(data.redirectUrl),
                Analytics.getCurrentSessionId());

        return Uri.parse(deeplink);
    }

    private Uri buildZpiUri(ConfirmAutoDebitModel data) {
        String encodeData = encodeData(data);
        return ZpiAutoDebitUriBuilder.newBuilder()
                .setBinding(encodeData)
                .setSessionId(Analytics.getCurrentSessionId())
                .build();
    }

    /**
     * Packs the app id, token, redirect URL and a fixed source into JSON, then applies Base64 with
     * NO_WRAP so the result has no line breaks and fits in one URI parameter.
     */
    private String encodeData(ConfirmAutoDebitModel data) {
        JSONObject object = new JSONObject();
        try {
            object.put("appid", data.appId);
            object.put("token", data.bindingToken);
            object.put("redirecturl", data.redirectUrl);
            object.put("source", "app");
        }catch (JSONException e){
            // The keys put before the exception are still encoded below.
            Logger.e(e.toString());
        }
        return Base64.encodeToString(object.toString().getBytes(), Base64.NO_WRAP);
    }

    /**
     * Sends the pre-launch event with the app id, token, SDK version, user agent, chosen
     * destination and the current time.
     */
    private void trackingBeforeExecuteBusiness(TrackingBindingData data) {
        Map<String, Object> eventProperties = new HashMap<String, Object>();
        eventProperties.put(TrackingBindingData.FIELD_APP_ID, data.getAppId());
        eventProperties.put(TrackingBindingData.FIELD_BINDING_TOKEN, data.getBindingToken());
        eventProperties.put(TrackingBindingData.FIELD_SDK_VERSION, data.getSdkVersion());
        eventProperties.put(TrackingBindingData.FIELD_TIME_STAMP, System.currentTimeMillis());
        eventProperties.put(TrackingBindingData.FIELD_USER_AGENT, data.getUserAgent());
        eventProperties.put(TrackingBindingData.FIELD_DESTINATION_APP, data.getDestinationApp());
        Analytics.trackEvent("03.1000.002", "", eventProperties);
    }

    /**
     * Sends the result event. It adds the binding id, status code and app session id read from the
     * returned URI, and passes the returned user id to trackEvent.
     */
    private void trackingReceiveResult(TrackingBindingData data, String zaloPayId) {
        Map<String, Object> eventProperties = new HashMap<String, Object>();
        eventProperties.put(TrackingBindingData.FIELD_APP_ID, data.getAppId());
        eventProperties.put(TrackingBindingData.FIELD_BINDING_TOKEN, data.getBindingToken());
        eventProperties.put(TrackingBindingData.FIELD_SDK_VERSION, data.getSdkVersion());
        eventProperties.put(TrackingBindingData.FIELD_BINDING_ID, data.getBindingId());
        eventProperties.put(TrackingBindingData.FIELD_STATUS_CODE, data.getStatusCode());
        eventProperties.put(TrackingBindingData.FIELD_TIME_STAMP, System.currentTimeMillis());
        eventProperties.put(TrackingBindingData.FIELD_USER_AGENT, data.getUserAgent());
        eventProperties.put(TrackingBindingData.FIELD_APP_SESSION_ID, data.getAppSessionId());
        Analytics.trackEvent("03.1000.003", zaloPayId, eventProperties);
    }

    @Override
    public void execute(final Activity activity, BaseModel data) {
        // A missing or finishing activity cannot start another app, so the listener gets FAIL with
        // an empty binding id.
        if (activity == null || activity.isFinishing()) {
            mListener.onConfirmError(ZaloPayError.FAIL, "");
            Logger.e("Activity is null or finishing.");
            return;
        }

        if (!(data instanceof ConfirmAutoDebitModel)) {
            mListener.onConfirmError(ZaloPayError.INPUT_IS_INVALID, "");
            Logger.e("Input is invalid.");
            return;
        }

        final ConfirmAutoDebitModel confirmData = (ConfirmAutoDebitModel) data;

        // These values are recorded before the UI-thread work so that both the launch event and
        // the later result event carry them.
        mTrackingDataBuilder.setAppId(confirmData.appId);
        mTrackingDataBuilder.setBindingToken(confirmData.bindingToken);
        mTrackingDataBuilder.setUserAgent(PlatformUtils.getUserAgent(activity));

        // runOnUiThread runs the Runnable at once when already on the UI thread, so its exceptions
        // reach this catch. When called from another thread, the Runnable is posted instead, and
        // its exceptions do not reach this catch.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // First choice: the payment app, addressed by the package name of the active
                    // Environment, so only that app receives the deeplink.
                    if (Utils.isZaloPayInstalled(activity)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage(Environment.getZaloPayAppPackageName());
                        intent.setData(buildAppUri(confirmData));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mTrackingDataBuilder.setDestinationApp("ZPA");
                        // The destination is set before build so the event records which branch
                        // ran; tracking always happens before the launch attempt.
                        trackingBeforeExecuteBusiness(mTrackingDataBuilder.build());
                        Utils.safeStartActivity(activity, intent);
                        return;
                    }

                    // Second choice: no package is set, so the system resolves the view URI. That
                    // URI comes from whichever builder the Environment selects.
                    if (Utils.isZaloInstalled(activity)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(buildZpiUri(confirmData));
                        mTrackingDataBuilder.setDestinationApp("ZPI");
                        trackingBeforeExecuteBusiness(mTrackingDataBuilder.build());
                        Utils.safeStartActivity(activity, intent);
                        return;
                    }

                    // Neither app is installed: the event still fires with destination NoApp, and
                    // then the listener gets PAYMENT_APP_NOT_FOUND.
                    mTrackingDataBuilder.setDestinationApp("NoApp");
                    trackingBeforeExecuteBusiness(mTrackingDataBuilder.build());
                    mListener.onConfirmError(ZaloPayError.PAYMENT_APP_NOT_FOUND, "");
                }
            });
        } catch (Exception e) {
            mListener.onConfirmError(ZaloPayError.FAIL, "");
            Logger.e(e.toString());
        }
    }

    @Override
    public void onResult(Uri uri) {
        if (mListener == null) {
            return;
        }

        String bindingId = Utils.safeGetQueryParam(uri, "binding_id");
        String statusCode = Utils.safeGetQueryParam(uri, "status");
        String zaloPayId = Utils.safeGetQueryParam(uri, "zaloPayId");
        String appSessionId = Utils.safeGetQueryParam(uri, "ZTSClickID");

        mTrackingDataBuilder.setBindingId(bindingId);
        mTrackingDataBuilder.setAppSessionId(appSessionId);

        int statusCodeInt;
        try {
            // parseInt throws for null or non-numeric text such as abc. That path still sends the
            // result event, without setting a new status code, and reports FAIL.
            statusCodeInt = Integer.parseInt(statusCode);
            mTrackingDataBuilder.setStatusCode(statusCodeInt);
        } catch (NumberFormatException e) {
            trackingReceiveResult(mTrackingDataBuilder.build(), zaloPayId);
            mListener.onConfirmError(ZaloPayError.FAIL, bindingId);
            Logger.e(e.toString());
            return;
        }

        trackingReceiveResult(mTrackingDataBuilder.build(), zaloPayId);
        // Only status 1 counts as success: status=1 calls onConfirmSucceeded with the binding id,
        // while -1 or 2 report FAIL with it.
        if (statusCodeInt == 1) {
            mListener.onConfirmSucceeded(bindingId);
        } else {
            mListener.onConfirmError(ZaloPayError.FAIL, bindingId);
        }
    }

    /**
     * Production target: the binding, a v parameter set to 2 and the session id are appended to a
     * fixed base URL. appendQueryParameter encodes each value, so the Base64 characters +, / and =
     * survive.
     */
    public static class ZpiAutoDebitProductionUriBuilder extends ZpiAutoDebitUriBuilder {
        final static String BASE_URL = "https://zalo.me/qr/jp/7seo74pfsi";

        private ZpiAutoDebitProductionUriBuilder() {
            super();
        }

        @Override
        public Uri build() {
            return Uri.parse(BASE_URL)
                    .buildUpon()
                    .appendQueryParameter("binding", mBinding)
                    .appendQueryParameter("v", "2")
                    .appendQueryParameter("STZClickID", mSessionId)
                    .build();
        }
    }

    public static class ZpiAutoDebitSandBoxUriBuilder extends ZpiAutoDebitUriBuilder {
        private final static String REDIRECT_URL_FORMAT = "https://socialsb.weldalia.vn/spa/agreement-pay/binding-info?binding=%1$s&STZClickID=%2$s";

        private ZpiAutoDebitSandBoxUriBuilder() {
            super();
        }

        @Override
        public Uri build() {
            // String.format does no escaping, so the Base64 binding is encoded first; the session
            // id goes in as is. The formatted URL is then passed to ZpiOpenUriFactory.create.
            final String url = String.format(Locale.getDefault(), REDIRECT_URL_FORMAT, Uri.encode(mBinding), mSessionId);
            return ZpiOpenUriFactory.create(url);
        }
    }

    /**
     * newBuilder picks the subclass from Environment at the moment it is called. The private
     * constructor means only classes nested in ConfirmAutoDebitHelper can extend this class.
     */
    public static abstract class ZpiAutoDebitUriBuilder {
        String mBinding;
        String mSessionId;

        public static ZpiAutoDebitUriBuilder newBuilder() {
            if (Environment.isProduction()) {
                return new ZpiAutoDebitProductionUriBuilder();
            }

            return new ZpiAutoDebitSandBoxUriBuilder();
        }

        private ZpiAutoDebitUriBuilder() {
        }

        abstract public Uri build();

        public ZpiAutoDebitUriBuilder setBinding(String binding) {
            mBinding = binding;
            return this;
        }

        public ZpiAutoDebitUriBuilder setSessionId(String sessionId){
            mSessionId = sessionId;
            return this;
        }
    }
}
