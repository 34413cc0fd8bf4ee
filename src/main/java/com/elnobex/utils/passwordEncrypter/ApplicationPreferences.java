/*
 * Keeps the last e-mail sign-in in a private SharedPreferences file: the user name as plain text
 * and the password encrypted with AES/CBC under a random 128-bit key that is generated on first
 * use and stored under its own preference key. One shared instance holds the preferences.
 * setCredentialsSaveEnabled must be switched on before savePassword writes anything, and
 * clearSavedCredentials switches it off again as it removes the name and password. The stored
 * password is the Base64 IV and the Base64 ciphertext joined by a colon, and getLastStoredPassword
 * splits them apart again.
 */
package com.elnobex.utils.passwordEncrypter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The saved e-mail sign-in (last user name and the password, kept AES-encrypted), used to sign
 * in again when the app starts without a current user.
 */
public class ApplicationPreferences {

    private static final String PREFS = "application_preferences";
    private static final String KEY_SAVE_ENABLED = "credentials_save_enabled";
    private static final String KEY_USERNAME = "last_username";
    private static final String KEY_PASSWORD = "last_password";
    private static final String KEY_SECRET = "secret";

    private static ApplicationPreferences instance;
    private final SharedPreferences prefs;

    private ApplicationPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The instance is created on the first call, and replaced whenever the application context
     * returns a different SharedPreferences object from the one held.
     */
    public static synchronized ApplicationPreferences getInstance(Context context) {
        if (instance == null || instance.prefs != context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)) {
            instance = new ApplicationPreferences(context);
        }
        return instance;
    }

    public void setCredentialsSaveEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_SAVE_ENABLED, enabled).apply();
    }

    public void setLastUsername(String username) {
        prefs.edit().putString(KEY_USERNAME, username).apply();
    }

    public String getLastUsername() {
        return prefs.getString(KEY_USERNAME, null);
    }

    /** Stores the password encrypted; nothing is stored while saving is off. */
    public void savePassword(String password) {
        // A null password, or saving switched off (the default is false), leaves any password
        // stored earlier untouched.
        if (password == null || !prefs.getBoolean(KEY_SAVE_ENABLED, false)) {
            return;
        }
        try {
            // A fresh random 16-byte IV is made for each save, so the same password gives
            // different stored text each time; decryption needs the IV, so it is stored in front
            // of the ciphertext.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret(), "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            prefs.edit().putString(KEY_PASSWORD, Base64.encodeToString(iv, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(sealed, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // On any cipher failure the previously stored password is removed, so
            // getLastStoredPassword then returns null.
            prefs.edit().remove(KEY_PASSWORD).apply();
        }
    }

    /** The stored password, or null when none is stored (or it can't be read back). */
    public String getLastStoredPassword() {
        String stored = prefs.getString(KEY_PASSWORD, null);
        if (stored == null || !stored.contains(":")) {
            return null;
        }
        try {
            // The limit of 2 splits on the first colon only; Base64 output never contains a colon,
            // so parts[0] is the IV and parts[1] the ciphertext.
            String[] parts = stored.split(":", 2);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret(), "AES"),
                    new IvParameterSpec(Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Forgets the saved sign-in (on log-out). */
    public void clearSavedCredentials() {
        prefs.edit().remove(KEY_USERNAME).remove(KEY_PASSWORD).putBoolean(KEY_SAVE_ENABLED, false).apply();
    }

    /**
     * Returns the 16-byte AES key, generating and saving it on first use; clearSavedCredentials
     * doesn't remove it, so later passwords are sealed with the same key.
     */
    private byte[] secret() {
        String key = prefs.getString(KEY_SECRET, null);
        if (key == null) {
            byte[] k = new byte[16];
            new SecureRandom().nextBytes(k);
            key = Base64.encodeToString(k, Base64.NO_WRAP);
            prefs.edit().putString(KEY_SECRET, key).apply();
        }
        return Base64.decode(key, Base64.NO_WRAP);
    }
}
