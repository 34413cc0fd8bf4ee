/*
 * Relays Android activity lifecycle callbacks: each callback logs the activity's simple class name
 * under one tag, and every callback except the save-instance-state one then passes the same
 * activity to ActivityLifecycleHandler, so that handler receives events in the order the platform
 * delivers them.
 */
package com.moengage.core.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.moengage.core.internal.logger.Logger

class GlobalActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {

    /**
     * Prefix for every log line written here, keeping this observer's messages grouped under one
     * tag.
     */
    private val tag = "Core_GlobalActivityLifecycleObserver"

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The message is handed to Logger as a lambda, so building it is left to Logger.
        Logger.print { "$tag onActivityCreated(): ${activity.javaClass.simpleName}" }
        ActivityLifecycleHandler.onActivityCreated(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.print { "$tag onActivityDestroyed(): ${activity.javaClass.simpleName}" }
        ActivityLifecycleHandler.onActivityDestroyed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.print { "$tag onActivityPaused(): ${activity.javaClass.simpleName}" }
        ActivityLifecycleHandler.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.print { "$tag onActivityResumed(): ${activity.javaClass.simpleName}" }
        ActivityLifecycleHandler.onActivityResumed(activity)
    }

    /**
     * Only logs: nothing is forwarded to ActivityLifecycleHandler and outState is left unchanged.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.print { "$tag onActivitySaveInstanceState(): ${activity.javaClass.simpleName}" }
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.print { "$tag onActivityStarted(): ${activity.javaClass.simpleName}" }
        ActivityLifecycleHandler.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.print { "$tag onActivityStopped(): ${activity.javaClass.simpleName}" }
        ActivityLifecycleHandler.onActivityStopped(activity)
    }
}
