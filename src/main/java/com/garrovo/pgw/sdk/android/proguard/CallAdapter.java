package com.garrovo.pgw.sdk.android.proguard;

import java.io.IOException;
import java.util.Map;

/** Carries one HTTP request to the server and brings back the response. */
public interface CallAdapter {
    HttpResponse execute(String method, String url, Map<String, String> headers, String contentType, byte[] body) throws IOException;

    interface CallAdapterFactory {
        CallAdapter getCallAdapter();
    }
}
