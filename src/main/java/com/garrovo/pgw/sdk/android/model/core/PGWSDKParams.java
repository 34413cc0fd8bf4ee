/*
 * Holds the settings the SDK starts with: the app context, which is held weakly, the API
 * environment, the client id, the locale and the logging flag. The context is fixed at
 * construction and the rest have setters; PGWSDKParamsBuilder fills these from its own values.
 */
package com.garrovo.pgw.sdk.android.model.core;

import android.content.Context;

import com.garrovo.pgw.sdk.android.enums.APIEnvironment;

import java.lang.ref.WeakReference;

/** The SDK's settings: the app context, the gateway environment, client id, locale and logging. */
public final class PGWSDKParams {
    /**
     * Held weakly so these settings do not keep the context alive; callers of getContext must call
     * get() and handle null once the context is collected.
     */
    private final WeakReference<Context> context;
    private APIEnvironment apiEnvironment;
    /**
     * Starts as "" so an unset client id or locale is never null, unless null is set directly.
     */
    private String clientId = "";
    private String locale = "";
    private boolean log;

    public PGWSDKParams(Context context, APIEnvironment apiEnvironment) {
        this.context = new WeakReference<>(context);
        this.apiEnvironment = apiEnvironment;
    }

    public WeakReference<Context> getContext() { return context; }

    public APIEnvironment getAPIEnvironment() { return apiEnvironment; }

    public void setAPIEnvironment(APIEnvironment apiEnvironment) { this.apiEnvironment = apiEnvironment; }

    public String getClientId() { return clientId; }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public String getLocale() { return locale; }

    public void setLocale(String locale) { this.locale = locale; }

    public boolean isLog() { return log; }

    public void setLog(boolean log) { this.log = log; }
}
