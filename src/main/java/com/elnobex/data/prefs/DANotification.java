package com.elnobex.data.prefs;

/**
 * A notification kept in preferences. AppUtils holds a constant of this type (always null) and
 * reads nothing from it, so it declares no members.
 */
public class DANotification {
}
