/*
 * Hands one payment to an external app and turns the returned URI into a listener call. execute
 * checks the Activity and model, then on the UI thread opens the package from
 * Environment.getZaloPayAppPackageName when installed, otherwise opens a web link carrying a
 * Base64 JSON order when Utils.isZaloInstalled is true, otherwise reports PAYMENT_APP_NOT_FOUND;
 * each branch first sends a tracking event naming its destination. onResult reads the code and ids
 * from the returned URI, sends a result event and calls exactly one listener method. A
 * per-instance tracking builder carries app id, token and user agent from execute into the result
 * event, so results are meant for the instance that executed.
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
import vn.weldalia.sdk.analytic.data.TrackingPaymentData;
import vn.weldalia.sdk.analytic.utils.PlatformUtils;
import vn.weldalia.sdk.interfaces.BusinessHelper;
import vn.weldalia.sdk.listeners.PayOrderListener;
import vn.weldalia.sdk.models.BaseModel;
import vn.weldalia.sdk.models.PaymentModel;

/**
 * Class dùng để thực thi thanh toán.
 */
final class PaymentHelper implements BusinessHelper {

    /**
     * Used when the installed app's version is below 4.12.0 according to Utils.isSupportGoLink; it
     * carries only the app id and token, so the redirect URL and session id are not sent.
     */
    private static final String PAY_URI_V1 = "zalopay://weldalia.vn?appid=%1$d&zptranstoken=%2$s";

    private static final String PAY_URI_V2 = "zalopay.api.v2://pay?appid=%1$d&zptranstoken=%2$s&redirecturl=%3$s&STZClickID=%4$s&source=app";

    /**
     * Formatted with Locale.US so the %1$d app id is written in ASCII digits whatever the device
     * locale.
     */
    private static final String PAY_GO_URI = "https://go.weldalia.vn/f/pay?appid=%1$d&zptranstoken=%2$s&redirecturl=%3$s&STZClickID=%4$s&source=app";

    /**
     * Receives every outcome; onResult does nothing at all when it is null.
     */
    private final PayOrderListener mPayListener;

    /**
     * Contructor của {@link PaymentHelper}
     *
     * @param listener listener sử dụng lẵng nghe sự kiện thanh toán
     * @see PayOrderListener
     */
    public PaymentHelper(PayOrderListener listener) {
        mPayListener = listener;
    }


    // region TrackingPaymentData

    private final TrackingPaymentData.Builder mTrackingDataBuilder = TrackingPaymentData.newBuilder()
            .setSdkVersion(PlatformUtils.getVersionName());

    // endregion


    /**
     * Tạo uri để thanh toán.
     *
     * @param activity
     * @param paymentModel model dữ liệu của hóa đơn
     * @return {@link Uri}
     */
    private Uri buildAppUri(Activity activity, PaymentModel paymentModel) {
        int appId = paymentModel.appId;
        String zpTransToken = paymentModel.zpTransToken;
        // Decided from the installed app's version name, read through the package manager.
        boolean isSupportGoLink = Utils.isSupportGoLink(activity);

        Uri uri;
        if (isSupportGoLink) {
            // A null or empty redirect URL becomes an empty redirecturl value; the Base64 text and
            // the token are inserted by String.format without URI escaping.
            String redirectUrl = Utils.encodeBase64(paymentModel.redirectUrl);
            // The session id is the one MerchantServiceImpl.payOrder created just before this
            // helper ran.
            uri = Uri.parse(String.format(Locale.US,
                    PAY_GO_URI,
                    appId,
                    zpTransToken,
                    redirectUrl,
                    Analytics.getCurrentSessionId()));
        } else {
            uri = Uri.parse(String.format(Locale.US,
                    PAY_URI_V1,
                    appId,
                    zpTransToken));
        }

        return uri;
    }


    /**
     * Unlike the app URIs, the whole order travels as one Base64 JSON value, and Uri.Builder
     * percent-encodes each query parameter; newBuilder picks the production or sandbox base.
     */
    private Uri buildZpiUri(PaymentModel paymentModel) {
        String data = encodeData(paymentModel);

        return ZpiPayUriBuilder.newBuilder()
                .setOrder(data)
                .setSource("app")
                .setSessionId(Analytics.getCurrentSessionId())
                .build();
    }

    /**
     * Mã hóa dữ liệu thanh toán thành json base64
     *
     * @param paymentData data thanh toán
     * @return data được mã hóa
     */
    private String encodeData(PaymentModel paymentData) {
        // Example: app id 5, token t and redirect r serialize to a JSON object with keys appid,
        // zptranstoken and redirecturl, then NO_WRAP keeps the Base64 output on a single line.
        JSONObject payload = new JSONObject();

        try {
            payload.put("appid", paymentData.appId);
            payload.put("zptranstoken", paymentData.zpTransToken);
            payload.put("redirecturl", paymentData.redirectUrl);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        return Base64.encodeToString(payload.toString().getBytes(), Base64.NO_WRAP);
    }


    /**
     * Sent just before leaving for another app; it is the only event that carries the destination
     * tag set by the calling branch.
     */
    private void trackingBeforeExecuteBusiness(TrackingPaymentData paymentData) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(TrackingPaymentData.FIELD_APP_ID, paymentData.getAppId());
        properties.put(TrackingPaymentData.FIELD_ZP_TRANS_TOKEN, paymentData.getZpTransToken());
        properties.put(TrackingPaymentData.FIELD_SDK_VERSION, paymentData.getSdkVersion());
        properties.put(TrackingPaymentData.FIELD_TIME_STAMP, System.currentTimeMillis());
        properties.put(TrackingPaymentData.FIELD_USER_AGENT, paymentData.getUserAgent());
        properties.put(TrackingPaymentData.FIELD_DESTINATION_APP, paymentData.getDestinationApp());

        Analytics.trackEvent("03.1000.002", "", properties);

    }

    /**
     * The event's second argument is the zaloPayId from the returned URI, or empty when the code
     * cannot be parsed; the other fields come from whatever the builder holds at that moment.
     */
    private void trackingReceiveResult(TrackingPaymentData paymentData, String transactionId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(TrackingPaymentData.FIELD_APP_ID, paymentData.getAppId());
        properties.put(TrackingPaymentData.FIELD_ZP_TRANS_TOKEN, paymentData.getZpTransToken());
        properties.put(TrackingPaymentData.FIELD_SDK_VERSION, paymentData.getSdkVersion());
        properties.put(TrackingPaymentData.FIELD_APP_TRANS_ID, paymentData.getAppTransId());
        properties.put(TrackingPaymentData.FIELD_TRANSACTION_ID, paymentData.getTransactionId());
        properties.put(TrackingPaymentData.FIELD_STATUS_CODE, paymentData.getStatusCode());
        properties.put(TrackingPaymentData.FIELD_TIME_STAMP, System.currentTimeMillis());
        properties.put(TrackingPaymentData.FIELD_USER_AGENT, paymentData.getUserAgent());
        properties.put(TrackingPaymentData.FIELD_APP_SESSION_ID, paymentData.getAppSessionId());

        Analytics.trackEvent("03.1000.003", transactionId, properties);
    }

    /**
     * The two guards report errors synchronously with empty token and transaction id; the
     * remaining work is in a Runnable that runOnUiThread runs at once on the UI thread or posts
     * otherwise, so listener calls can come after execute returns.
     */
    @Override
    public void execute(final Activity activity, BaseModel baseModel) {
        if (activity == null || activity.isFinishing()) {
            mPayListener.onPaymentError(ZaloPayError.FAIL, "", "");
            Logger.e("Activity is null or finishing.");
            return;
        }

        if (!(baseModel instanceof PaymentModel)) {
            mPayListener.onPaymentError(ZaloPayError.INPUT_IS_INVALID, "", "");
            Logger.e("Input is invalid.");
            return;
        }

        final PaymentModel data = (PaymentModel) baseModel;

        // Tracking dữ liệu trước khi chuyển sang app khác.
        mTrackingDataBuilder.setAppId(data.appId);
        // These values stay in the builder and appear again in onResult's result event unless the
        // returned URI overwrites them.
        mTrackingDataBuilder.setZpTransToken(data.zpTransToken);
        mTrackingDataBuilder.setUserAgent(PlatformUtils.getUserAgent(activity));


        // This catch only sees exceptions thrown while running or posting the Runnable from this
        // call; an exception raised inside a posted Runnable does not reach it.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Kiểm tra ZaloPay có cài máy hay không.
                    if (Utils.isZaloPayInstalled(activity)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // setPackage restricts resolution to that package, and
                        // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                        intent.setPackage(Environment.getZaloPayAppPackageName());
                        intent.setData(buildAppUri(activity, data));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Each branch sets the destination before build, so the event records
                        // which branch ran.
                        mTrackingDataBuilder.setDestinationApp("ZPA");
                        trackingBeforeExecuteBusiness(mTrackingDataBuilder.build());

                        // safeStartActivity starts nothing when no activity resolves the intent,
                        // and this branch then makes no listener call.
                        Utils.safeStartActivity(activity, intent);

                    } else if (Utils.isZaloInstalled(activity)) {
                        // Kiểm tra Zalo có cài máy hay không.

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // No package is set, so the system chooses whichever installed handler
                        // resolves the web link.
                        intent.setData(buildZpiUri(data));

                        mTrackingDataBuilder.setDestinationApp("ZPI");
                        trackingBeforeExecuteBusiness(mTrackingDataBuilder.build());

                        Utils.safeStartActivity(activity, intent);
                    } else {
                        // Nếu cả app ZaloPay và app Zalo đều không được cài đặt.
                        mTrackingDataBuilder.setDestinationApp("NoApp");
                        trackingBeforeExecuteBusiness(mTrackingDataBuilder.build());

                        // Carries the token so the caller can tell which order failed; this is the
                        // only branch of the Runnable that calls the listener.
                        mPayListener.onPaymentError(ZaloPayError.PAYMENT_APP_NOT_FOUND, data.zpTransToken, "");
                    }
                }
            });

        } catch (Exception e) {
            mPayListener.onPaymentError(ZaloPayError.FAIL, data.zpTransToken, "");
            Logger.e(e.toString());
        }
    }

    @Override
    public void onResult(Uri uri) {
        if (mPayListener == null) return;

        String code = Utils.safeGetQueryParam(uri, "code");

        int statusCode;
        try {
            // safeGetQueryParam returns an empty string for a missing code, which parseInt
            // rejects, so a result without a code becomes FAIL after a result event built from the
            // values set in execute.
            statusCode = Integer.parseInt(code);

            mTrackingDataBuilder.setStatusCode(statusCode);
        } catch (NumberFormatException e) {
            trackingReceiveResult(mTrackingDataBuilder.build(), "");

            mPayListener.onPaymentError(ZaloPayError.FAIL, "", "");
            Logger.e(e.toString());
            return;
        }

        String zpTransToken = Utils.safeGetQueryParam(uri, "zpTransToken");
        String appTransId = Utils.safeGetQueryParam(uri, "appTransID");
        String zaloPayId = Utils.safeGetQueryParam(uri, "zaloPayId");

        String zTSClickId = Utils.safeGetQueryParam(uri, "ZTSClickID");


        // URI values overwrite those set in execute; a missing parameter overwrites them with an
        // empty string.
        mTrackingDataBuilder.setZpTransToken(zpTransToken);
        mTrackingDataBuilder.setAppTransId(appTransId);
        mTrackingDataBuilder.setAppSessionId(zTSClickId);

        // Lấy thông tin để gọi listener
        if (statusCode == 4) {

            // Code 4 is a cancel and is handled before transactionId is read, so the cancel event
            // carries no transaction id from this URI.
            trackingReceiveResult(mTrackingDataBuilder.build(), zaloPayId);
            mPayListener.onPaymentCanceled(zpTransToken, appTransId);

        } else {
            String transactionId = Utils.safeGetQueryParam(uri, "transactionId");
            mTrackingDataBuilder.setTransactionId(transactionId);

            // Example: code=1&transactionId=99 calls onPaymentSucceeded with 99, the token and the
            // app trans id; any number other than 1 or 4, such as -2, gives FAIL and is logged.
            if (statusCode != 1) {

                trackingReceiveResult(mTrackingDataBuilder.build(), zaloPayId);
                mPayListener.onPaymentError(ZaloPayError.FAIL, zpTransToken, appTransId);

                Logger.e("Payment failed with code %s", statusCode);
            } else {
                trackingReceiveResult(mTrackingDataBuilder.build(), zaloPayId);
                mPayListener.onPaymentSucceeded(transactionId, zpTransToken, appTransId);
            }
        }
    }

    /**
     * The private constructor limits subclasses to the nested ones, so newBuilder is the way to
     * obtain one; any setter left uncalled leaves its field null when build runs.
     */
    public static abstract class ZpiPayUriBuilder {
        String mOrder;
        String mSource;
        String mSessionId;

        /**
         * The environment is checked on each call rather than once, so the base URL follows the
         * current environment setting.
         */
        public static ZpiPayUriBuilder newBuilder() {
            if (Environment.isProduction()) {
                return new PaymentHelper.ZpiPayProductionUriBuilder();
            } else {
                return new PaymentHelper.ZpiPaySandBoxUriBuilder();
            }
        }

        private ZpiPayUriBuilder() {
        }

        public ZpiPayUriBuilder setOrder(String order) {
            this.mOrder = order;
            return this;
        }

        public ZpiPayUriBuilder setSessionId(String sessionId) {
            this.mSessionId = sessionId;
            return this;
        }

        public ZpiPayUriBuilder setSource(String source) {
            this.mSource = source;
            return this;
        }

        public abstract Uri build();
    }

    /**
     * Same as the sandbox builder except for BASE_URL.
     */
    public static class ZpiPayProductionUriBuilder extends ZpiPayUriBuilder {
        static final String BASE_URL = "https://zalo.me/qr/jp/nibvlsoj2j";

        private ZpiPayProductionUriBuilder() {
            super();
        }

        @Override
        public Uri build() {
            return Uri.parse(BASE_URL).buildUpon()
                    .appendQueryParameter("order", mOrder)
                    .appendQueryParameter("source", mSource)
                    .appendQueryParameter("STZClickID", mSessionId)
                    .build();
        }
    }

    /**
     * Same as the production builder except for BASE_URL.
     */
    public static class ZpiPaySandBoxUriBuilder extends ZpiPayUriBuilder {
        static final String BASE_URL = "https://zalo.me/qr/jp/y0kv66k1gs";

        private ZpiPaySandBoxUriBuilder() {
            super();
        }

        @Override
        public Uri build() {
            return Uri.parse(BASE_URL).buildUpon()
                    .appendQueryParameter("order", mOrder)
                    .appendQueryParameter("source", mSource)
                    .appendQueryParameter("STZClickID", mSessionId)
                    .build();
        }
    }

}
