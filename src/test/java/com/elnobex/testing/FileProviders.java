package com.elnobex.testing;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the folders it shares in a static cache across tests, while each test gets
 * its own files folder: without a reset, a second test's photo file lies outside the cached
 * folder. Call forget() before a screen hands out a file.
 */
public final class FileProviders {

    private FileProviders() {
    }

    public static void forget() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            Map<?, ?> roots = (Map<?, ?>) cache.get(null);
            synchronized (roots) {
                roots.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
