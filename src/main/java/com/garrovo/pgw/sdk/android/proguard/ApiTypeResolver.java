package com.garrovo.pgw.sdk.android.proguard;

/**
 * The X-PGW-API-Type header value: 1 for a call made with the merchant's plain payment token,
 * 2 for one made with a token the payment UI issued (a JSON token holding "ui").
 */
public final class ApiTypeResolver {
    private ApiTypeResolver() {
    }

    public static String getApiType(int type) {
        return String.valueOf(type);
    }
}
