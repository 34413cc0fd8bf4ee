/*
 * Counts activity lifecycle callbacks in static counters shared by all instances, to tell whether
 * the app has created any activity, is visible or is in the foreground. It counts only once
 * registered with the Application. Visible means more starts than stops; foreground means more
 * resumes than pauses.
 */
package com.elnobex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * @description : This is an utility class used to track Activity lifecycle
 */
public class DALifecycleHandler implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "com.elnobex.utils.DALifecycleHandler";
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;
    private static int created;
    private Activity currentActivity;

    /**
     * @return if application has ever started
     */
    public static boolean isApplicationStarted() {
        if (created > 0) {
            return true;
        }
        return false;
    }

    /*
    Getters to check the application's current visibility and life cycle state
     */
    public static boolean isApplicationVisible() {
        // Example: A starts B, so starts reach 2 while A's stop makes stops 1; 2 > 1 keeps the app
        // visible.
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        created++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Updated on both start and resume so it tracks the newest activity.
        currentActivity = activity;
        if (!isApplicationInForeground()) {
            currentActivity.getClass();
        }

        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;
        isApplicationInForeground();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is still the current one, so destroying an older
        // activity keeps the newer reference.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
