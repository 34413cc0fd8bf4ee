/*
 * Holds one process-wide SDK object that init builds and getInstance hands out. Each merchant call
 * on it is passed unchanged to the MerchantServiceImpl created for the app id. init must run
 * first; until then getInstance throws IllegalStateException.
 */
package vn.weldalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import vn.weldalia.sdk.analytic.Analytics;
import vn.weldalia.sdk.interfaces.MerchantService;
import vn.weldalia.sdk.listeners.ConfirmAutoDebitListener;
import vn.weldalia.sdk.listeners.PayOrderListener;

/**
 * The ZaloPay SDK's entry point: init(appId, environment) once, then getInstance() for the
 * merchant calls, which go to the MerchantService of that app id.
 */
public final class ZaloPaySDK implements MerchantService {
    /**
     * volatile so that a getInstance call on another thread sees the object init assigned; init is
     * synchronized, so two inits never interleave.
     */
    private static volatile ZaloPaySDK instance;

    private final MerchantService service;

    private ZaloPaySDK(int appId) {
        this.service = new MerchantServiceImpl(appId);
    }

    /**
     * The instance is assigned last, after the environment is applied and analytics started. If
     * either step throws, the old value, possibly null, stays. Calling init again replaces the
     * instance, but callers already holding the old one keep using it.
     */
    public static synchronized void init(int appId, Environment environment) {
        environment.apply();
        Analytics.initialize();
        instance = new ZaloPaySDK(appId);
    }

    public static ZaloPaySDK getInstance() {
        if (instance == null) throw new IllegalStateException("ZaloPaySDK.init must be called first");
        return instance;
    }

    @Override
    public void confirmAutoDebit(Activity activity, String bindingToken, String extraInfo, ConfirmAutoDebitListener listener) {
        service.confirmAutoDebit(activity, bindingToken, extraInfo, listener);
    }

    @Override
    public void navigateToH5Binding(Context context, String bindingToken) {
        service.navigateToH5Binding(context, bindingToken);
    }

    @Override
    public void navigateToH5Cashier(Context context, String zpTransToken) {
        service.navigateToH5Cashier(context, zpTransToken);
    }

    @Override
    public void navigateToZaloOnStore(Context context) {
        service.navigateToZaloOnStore(context);
    }

    @Override
    public void navigateToZaloPayOnStore(Context context) {
        service.navigateToZaloPayOnStore(context);
    }

    @Override
    public void onResult(Intent intent) {
        service.onResult(intent);
    }

    @Override
    public void payOrder(Activity activity, String zpTransToken, String redirectUrl, PayOrderListener listener) {
        service.payOrder(activity, zpTransToken, redirectUrl, listener);
    }
}
