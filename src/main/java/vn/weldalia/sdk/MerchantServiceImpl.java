/*
 * Starts merchant payment and auto-debit confirmation flows and routes their results back.
 * payOrder and confirmAutoDebit each build a model from the stored app id, send a tracking event
 * under a newly created analytics session, then create a BusinessHelper and execute it with the
 * Activity. That helper stays in mBusinessHelper until onResult hands it the returned Intent's
 * data URI and clears it, so a result only reaches the helper from the latest flow call. The
 * navigate methods open browser or Play Store pages through Utils and touch no tracking state.
 */
package vn.weldalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import vn.weldalia.sdk.analytic.Analytics;
import vn.weldalia.sdk.analytic.data.TrackingBindingData;
import vn.weldalia.sdk.analytic.data.TrackingPaymentData;
import vn.weldalia.sdk.analytic.utils.PlatformUtils;
import vn.weldalia.sdk.interfaces.BusinessHelper;
import vn.weldalia.sdk.interfaces.MerchantService;
import vn.weldalia.sdk.listeners.ConfirmAutoDebitListener;
import vn.weldalia.sdk.listeners.PayOrderListener;
import vn.weldalia.sdk.models.ConfirmAutoDebitModel;
import vn.weldalia.sdk.models.PaymentModel;

/**
 * Implementation của {@link MerchantService}
 */
final class MerchantServiceImpl implements MerchantService {

    /**
     * Set once at construction and copied into both models, both tracking builders and the H5
     * cashier order JSON.
     */
    private final int mAppId;

    /**
     * Helper of the flow in progress: each payOrder or confirmAutoDebit call replaces it, and
     * onResult clears it after forwarding one result, so a second result Intent for the same flow
     * is dropped.
     */
    private BusinessHelper mBusinessHelper;

    /**
     * Both builders live as long as this service and only the SDK version is set here; fields set
     * by one call stay in the builder until a later call overwrites them.
     */
    private final TrackingPaymentData.Builder mTrackingPaymentDataBuilder = TrackingPaymentData.newBuilder()
            .setSdkVersion(PlatformUtils.getVersionName());
    private final TrackingBindingData.Builder mTrackingBindingDataBuilder = TrackingBindingData.newBuilder()
            .setSdkVersion(PlatformUtils.getVersionName());

    /**
     * Constructor với tham số là appId
     *
     * @param appId appId được zalopay cấp.
     */
    public MerchantServiceImpl(int appId) {
        mAppId = appId;
    }

    /**
     * The timestamp is read when the event is sent, not taken from the builder, and the session id
     * is created just before the event so the event belongs to the new session.
     */
    private void trackingReceiveCallBinding(TrackingBindingData bindingData) {

        Map<String, Object> properties = new HashMap<>();
        properties.put(TrackingBindingData.FIELD_APP_ID, bindingData.getAppId());
        properties.put(TrackingBindingData.FIELD_BINDING_TOKEN, bindingData.getBindingToken());
        properties.put(TrackingBindingData.FIELD_SDK_VERSION, bindingData.getSdkVersion());
        properties.put(TrackingBindingData.FIELD_TIME_STAMP, System.currentTimeMillis());
        properties.put(TrackingBindingData.FIELD_USER_AGENT, bindingData.getUserAgent());

        // Khởi tạo session trước khi tracking.
        Analytics.newSessionId();
        Analytics.trackEvent("03.1000.001", "", properties);

    }

    /**
     * Creating the session here gives PaymentHelper a current session id, which it later reads
     * through Analytics.getCurrentSessionId and sends as STZClickID in its app and web URIs.
     */
    private void trackingReceiveCallPayment(TrackingPaymentData paymentData) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(TrackingPaymentData.FIELD_APP_ID, paymentData.getAppId());
        properties.put(TrackingPaymentData.FIELD_ZP_TRANS_TOKEN, paymentData.getZpTransToken());
        properties.put(TrackingPaymentData.FIELD_SDK_VERSION, paymentData.getSdkVersion());
        properties.put(TrackingPaymentData.FIELD_TIME_STAMP, System.currentTimeMillis());
        properties.put(TrackingPaymentData.FIELD_USER_AGENT, paymentData.getUserAgent());


        // Khởi tạo session trước khi tracking.
        Analytics.newSessionId();
        Analytics.trackEvent("03.1000.001", "", properties);
    }

    @Override
    public void confirmAutoDebit(Activity activity,
                                 String bindingToken,
                                 String extraInfo,
                                 ConfirmAutoDebitListener listener) {

        // The tracking event is sent before the helper is created and executed, so it is recorded
        // whatever the helper then does.
        ConfirmAutoDebitModel model = new ConfirmAutoDebitModel(mAppId, bindingToken, extraInfo);

        // Reset tracking object
        mTrackingBindingDataBuilder.setAppId(mAppId);
        mTrackingBindingDataBuilder.setBindingToken(bindingToken);
        mTrackingBindingDataBuilder.setUserAgent(PlatformUtils.getUserAgent(activity));

        trackingReceiveCallBinding(mTrackingBindingDataBuilder.build());

        // Assigning the field before execute replaces any earlier helper that had not yet received
        // a result; that helper is no longer reachable from onResult.
        mBusinessHelper = new ConfirmAutoDebitHelper(listener);
        mBusinessHelper.execute(activity, model);
    }

    /**
     * Utils.navigateToH5Binding picks the production or sandbox binding URL itself and appends
     * bindingToken to it as given.
     */
    @Override
    public void navigateToH5Binding(Context context, String bindingToken) {
        if (Environment.isProduction()) {
            Utils.navigateToH5Binding(context, bindingToken);
        } else {
            Utils.navigateToH5Binding(context, bindingToken);
        }
    }

    @Override
    public void navigateToH5Cashier(Context context, String zpTransToken) {
        // Example: app id 123 and token abc give {"appid":123,"zptranstoken":"abc"}; the id is
        // written as a bare number and the token inside quotes, with no escaping, so a token
        // containing a quote or backslash yields invalid JSON.
        String json = String.format("{\"appid\":%s,\"zptranstoken\":\"%s\"}",
                mAppId,
                zpTransToken);

        // Utils.encodeBase64 encodes as UTF-8 with Base64.DEFAULT, whose output can contain line
        // breaks, and returns an empty string for empty input.
        String orderParam = Utils.encodeBase64(json);

        // The env value is the string tag "prod" or "sb"; Utils.navigateToH5Cashier chooses the
        // gateway host from its own environment check.
        if (Environment.isProduction()) {
            Utils.navigateToH5Cashier(context, orderParam, "prod");
        } else {
            Utils.navigateToH5Cashier(context, orderParam, "sb");
        }
    }


    @Override
    public void navigateToZaloOnStore(Context context) {
        Utils.showZaloOnPlayStore(context);
    }

    @Override
    public void navigateToZaloPayOnStore(Context context) {
        Utils.showZaloPayOnPlayStore(context);
    }


    @Override
    public void onResult(Intent intent) {
        // A null Intent or one without data is ignored and the helper is kept, so a later Intent
        // that carries data can still complete the flow.
        if (intent == null || intent.getData() == null) return;

        if (mBusinessHelper != null) {
            mBusinessHelper.onResult(intent.getData());
            mBusinessHelper = null;
        }
    }

    @Override
    public void payOrder(Activity activity, String zpTransToken, String redirectUrl, PayOrderListener listener) {
        // PaymentModel takes redirectUrl before zpTransToken, the reverse of this method's
        // parameter order.
        PaymentModel paymentModel = new PaymentModel(mAppId, redirectUrl, zpTransToken);


        // Reset tracking For payment
        mTrackingPaymentDataBuilder.setAppId(mAppId);
        mTrackingPaymentDataBuilder.setZpTransToken(zpTransToken);
        mTrackingPaymentDataBuilder.setUserAgent(PlatformUtils.getUserAgent(activity));

        trackingReceiveCallPayment(mTrackingPaymentDataBuilder.build());

        // PaymentHelper keeps its own tracking builder, so the fields set above are not shared
        // with its later events.
        mBusinessHelper = new PaymentHelper(listener);
        mBusinessHelper.execute(activity, paymentModel);
    }

}
