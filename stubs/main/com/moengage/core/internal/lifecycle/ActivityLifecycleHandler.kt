// Stand-in for MoEngage's handling of the app's activity lifecycle (fed by the copy's
// GlobalActivityLifecycleObserver): it keeps the activity in front, for in-app messages.
package com.moengage.core.internal.lifecycle

import android.app.Activity
import java.lang.ref.WeakReference

object ActivityLifecycleHandler {
    private var resumed: WeakReference<Activity>? = null

    val activityInFront: Activity? get() = resumed?.get()

    fun onActivityCreated(activity: Activity) {}
    fun onActivityStarted(activity: Activity) {}

    fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    fun onActivityPaused(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }

    fun onActivityStopped(activity: Activity) {}

    fun onActivityDestroyed(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }
}
