/*
 * Collects the SDK settings step by step and turns them into one PGWSDKParams. The context and
 * environment are fixed when the builder is made; the client id, locale and logging flag are
 * optional chained setters that return the builder.
 */
package com.garrovo.pgw.sdk.android.builder;

import android.content.Context;

import com.garrovo.pgw.sdk.android.enums.APIEnvironment;
import com.garrovo.pgw.sdk.android.model.core.PGWSDKParams;

public final class PGWSDKParamsBuilder {
    private final Context context;
    private final APIEnvironment apiEnvironment;
    private String clientId;
    private String locale;
    private boolean log;

    public PGWSDKParamsBuilder(Context context, APIEnvironment apiEnvironment) {
        this.context = context;
        this.apiEnvironment = apiEnvironment;
    }

    public PGWSDKParamsBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public PGWSDKParamsBuilder setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public PGWSDKParamsBuilder log(boolean log) {
        this.log = log;
        return this;
    }

    public PGWSDKParams build() {
        // Every build makes a new params object from the same builder values.
        PGWSDKParams params = new PGWSDKParams(context, apiEnvironment);
        // Unset or null values are not passed on, so PGWSDKParams keeps its "" defaults for the
        // client id and locale.
        if (clientId != null) params.setClientId(clientId);
        if (locale != null) params.setLocale(locale);
        // Always applied, so logging is off unless log(true) was called.
        params.setLog(log);
        return params;
    }
}
