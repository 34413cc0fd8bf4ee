/*
 * Keeps one client identifier under a fixed key in the default SharedPreferences of a weakly held
 * Context. The constructor looks up the preferences once, and both accessors do nothing if the
 * reference, its Context or the preferences are missing. So a Context that has been
 * garbage-collected turns reads into "" and writes into silent no-ops.
 */
package com.garrovo.pgw.sdk.android.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;

public final class ClientIdStore {

    private WeakReference<Context> contextReference;
    private SharedPreferences preferences;

    /**
     * Preferences are fetched only if the Context is reachable right now. Nothing else assigns the
     * field, so a null or cleared reference here leaves the store inert for its whole life.
     */
    public ClientIdStore(WeakReference<Context> contextReference) {
        this.contextReference = contextReference;

        if (this.contextReference != null && this.contextReference.get() != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this.contextReference.get());
        }
    }

    /**
     * Yields "" when no Context is held, it has been collected, or the read throws. getString
     * throws ClassCastException, for example, if the key holds a non-String value.
     */
    public final Object getClientId() {
        if (contextReference == null || contextReference.get() == null || preferences == null ) {
            return "";
        }

        try {
            return preferences.getString("PGW_SDK_CLIENT_ID", "");
        } catch (Exception e) { }

        return "";
    }

    public final void setClientId(String key) {
        if (contextReference == null || contextReference.get() == null || preferences == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();

        if ((Object) key instanceof Integer) {
            editor.putInt("PGW_SDK_CLIENT_ID", (Integer) (Object) key);
        } else if (key instanceof String) {
            editor.putString("PGW_SDK_CLIENT_ID", key);
        } else if ((Object) key instanceof Boolean) {
            editor.putBoolean("PGW_SDK_CLIENT_ID", (Boolean) (Object) key);
        } else if ((Object) key instanceof Long) {
            editor.putLong("PGW_SDK_CLIENT_ID", (Long) (Object) key);
        } else if ((Object) key instanceof Float) {
            editor.putFloat("PGW_SDK_CLIENT_ID", (Float) (Object) key);
        } else if ((Object) key instanceof Double) {
            // Doubles are stored as their raw bit pattern in a long
            long value = Double.doubleToRawLongBits((Double) (Object) key);
            editor.putLong("PGW_SDK_CLIENT_ID", value);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getClientId right after this sees the new value.
        editor.apply();
    }

}
