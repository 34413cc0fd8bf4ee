package com.elnobex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language: the one chosen (from the backend's language call or the language screen)
 * is saved and applied to every screen's context.
 */
public class LocaleManager {

    private static final String PREFS = "DA_Preferences";
    private static final String LANGUAGE_KEY = "language_key";

    /** Applies the saved language to the context (from attachBaseContext). */
    public static Context setLocale(Context context) {
        return updateResources(context, getLocale(context));
    }

    /** Saves the language and applies it to the context. */
    public static Context setNewLocale(Context context, Locale locale) {
        String language = locale.getLanguage();
        prefs(context).edit().putString(LANGUAGE_KEY, language).apply();
        return updateResources(context, language);
    }

    /** The saved language code, "en" until one is chosen. */
    public static String getLocale(Context context) {
        return prefs(context).getString(LANGUAGE_KEY, "en");
    }

    public static Locale getSavedLocale(Context context) {
        return new Locale(getLocale(context));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
