/*
 * Holds a context and a Listener delegate given at construction. Listener declares one callback
 * that delivers session connection data (API key, session id and token) and one that reports an
 * error.
 */
package com.elnobex.manager;

import android.content.Context;

public class TokboxManager {

    private final Context context;
    private Listener delegate;

    public TokboxManager(Context context, Listener delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    public interface Listener {

        void onSessionConnectionDataReady(final String apiKey, final String sessionId, final String token);

        void onWebServiceCoordinatorError(Exception error);
    }

}
