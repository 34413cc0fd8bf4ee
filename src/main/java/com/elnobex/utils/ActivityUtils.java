/*
 * Starts a new screen from a Context through an explicit Intent, optionally carrying extras and
 * closing the caller. The shorter overloads pass null extras and false down to the four-argument
 * form.
 */
package com.elnobex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {
    public static void goToNextActivity(Context context, Class nextActivity) {
        goToNextActivity(context, nextActivity, null);
    }

    public static void goToNextActivity(Context context, Class nextActivity, Bundle extras) {
        goToNextActivity(context, nextActivity, extras, false);
    }

    /**
     * A null extras bundle just means nothing is attached.
     */
    public static void goToNextActivity(Context context, Class nextActivity, Bundle extras, boolean finishCurrentActivity) {
        final Intent intent = new Intent(context, nextActivity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        // The current screen is closed only after the new one is requested, and a non-Activity
        // context is never finished.
        if (finishCurrentActivity && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * No extras can be passed here, and an Activity context is always finished.
     */
    public static void goToNextActivityOnCondition(Context context, Class activityTrue, Class
            activityFalse, boolean condition) {
        final Intent intent = new Intent(context, condition ? activityTrue : activityFalse);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
