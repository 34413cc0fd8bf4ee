package com.elnobex.testing;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;

/**
 * The process keeps one LocalBroadcastManager across tests, and many screens never unregister
 * from it: without a reset, an earlier test's screens would answer this test's broadcasts (and
 * call the backend). Call forget() in @Before.
 */
public final class LocalBroadcasts {

    private LocalBroadcasts() {
    }

    public static void forget() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
