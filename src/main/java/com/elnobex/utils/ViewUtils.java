package com.elnobex.utils;

import android.content.res.Resources;

/**
 * View size helpers.
 */
public class ViewUtils {

    /** dp converted to whole pixels with the system's density. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
