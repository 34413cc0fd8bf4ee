/*
 * Adds the fixed client headers (client type, SDK version, client ID, OS API level and JSON
 * content types) to requests of the client built in ApiServiceFactory.
 */
package com.garrovo.pgw.sdk.android.core.api;

import android.os.Build;

import com.garrovo.pgw.sdk.android.proguard.HeaderProvider;

final class ClientHeadersInterceptor implements HeaderProvider {

    @Override
    public void applyHeaders(HeaderProvider.HeaderBuilder requestBuilder) {

        // auto add HEADERS
        requestBuilder.addHeader("X-PGW-Client-Type", "ANDROID");
        requestBuilder.addHeader("X-PGW-Client-Version", "4.6.0");
        // Reads the static client ID when headers are applied, so it reflects the last
        // createServices call; the concatenation turns a null into the text null.
        requestBuilder.addHeader("X-PGW-Client-ID", "" + ApiServiceFactory.getClientId());
        // SDK_INT is the device's Android API level, sent as a decimal string.
        requestBuilder.addHeader("X-PGW-Client-OS", "" + Build.VERSION.SDK_INT);
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("Accept", "application/json");
    }
}
