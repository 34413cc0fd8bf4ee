package com.elnobex.data.prefs;

/**
 * Preferences access point. MarketplaceFragment keeps a field of this type and calls nothing on
 * it, so it declares no members.
 */
public interface PreferencesHelper {
}
