// Test support for the backend stand-in (com.elnobex.backend.Backend): starts one per test JVM,
// resets it, points the app's base-URL setting at it, signs a user in through the sign-in stand-in,
// and waits for Retrofit callbacks by running Robolectric's main looper until a condition holds.
package com.elnobex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.android.gms.tasks.Task;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

public final class TestBackend {

    /** How long waitFor runs the main looper before it gives up. */
    public static final long TIMEOUT_MS = 15_000;

    private static Backend backend;

    private TestBackend() {
    }

    /** Starts the backend once per JVM (class loader), resets it and points the app at it. */
    public static synchronized Backend start() {
        if (backend == null) {
            try {
                backend = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        backend.reset();
        System.setProperty(NetworkClient.BASE_URL_PROPERTY, backend.baseUrl());
        return backend;
    }

    public static Backend backend() {
        return backend;
    }

    /**
     * Makes an account (or signs into it) through the sign-in stand-in and caches its ID token
     * where the app reads it. Returns the uid the backend keeps the user's data under.
     */
    public static String signIn(String email, String password) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<AuthResult> task = auth.signInWithEmailAndPassword(email, password);
        if (!task.isSuccessful()) {
            task = auth.createUserWithEmailAndPassword(email, password);
        }
        if (!task.isSuccessful()) {
            throw new IllegalStateException("sign-in failed", task.getException());
        }
        String token = auth.getCurrentUser().getIdToken(true).getResult().getToken();
        cacheToken(token);
        return auth.getCurrentUser().getUid();
    }

    /** The ID token the app will send (as AppUtils.getFirebaseAppToken reads it). */
    public static String cachedToken() {
        return prefs().getString("firebase_app_token", null);
    }

    public static void cacheToken(String token) {
        prefs().edit().putString("firebase_app_token", token).commit();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("daw_pref", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds; fails after TIMEOUT_MS. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; backend received " + backend.received());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the backend has answered n calls on path, then until the condition holds. */
    public static void waitForCall(String path, int n, BooleanSupplier thenCondition) {
        waitFor(n + " call(s) on " + path, () -> backend.received(path).size() >= n);
        waitFor("the screen after " + path, thenCondition);
    }
}
