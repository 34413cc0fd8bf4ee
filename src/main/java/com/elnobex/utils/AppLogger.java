/*
 * Static logging facade in which each method forwards its level, optional throwable, message and
 * format arguments unchanged to Timber. Timber prints nothing until a tree is planted, and init
 * does nothing, so calling init plants none.
 */
package com.elnobex.utils;

import timber.log.Timber;

public class AppLogger {

    /**
     * A private constructor blocks instances, so every call goes through the static methods.
     */
    private AppLogger() {
    }

    /**
     * Timber fills in args using String.format rules before anything is written.
     */
    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void i(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    /**
     * Kept as an empty call point: it has no side effects.
     */
    public static void init() {
        // no init needed
    }
}
