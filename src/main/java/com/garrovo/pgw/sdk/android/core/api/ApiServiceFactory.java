/*
 * Builds the API service implementation for one environment and records the app package name as
 * the client ID that ClientHeadersInterceptor sends.
 */
package com.garrovo.pgw.sdk.android.core.api;

import android.content.Context;

import com.garrovo.pgw.sdk.android.enums.APIEnvironment;
import com.garrovo.pgw.sdk.android.helper.UtilHelper;
import com.garrovo.pgw.sdk.android.proguard.RestClientFactory;

public final class ApiServiceFactory {

    /**
     * Empty until createServices runs; each later call overwrites it.
     */
    private static String clientId = "";

    public static String getClientId() {
        return clientId;
    }

    public static APIServices createServices(Context context, APIEnvironment env, int logLevel){
        clientId = UtilHelper.getAppPackageName(context);
        // The environment's name is used directly as the base URL.
        String baseUrl = env.getName();

        // PGWSDKImpl passes 5 as the log level with logging on and 1 otherwise.
        return new RestClientFactory.RestClientFactoryBuilder()
                .baseUrl(baseUrl)
                .logLevel(logLevel)
                .headerProvider(new ClientHeadersInterceptor())
                .build()
                .create(APIServices.class);
    }
}
