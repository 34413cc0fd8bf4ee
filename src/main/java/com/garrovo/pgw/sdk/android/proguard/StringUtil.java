package com.garrovo.pgw.sdk.android.proguard;

public final class StringUtil {
    private StringUtil() {
    }

    /** True for null, "" and text of only white space. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
