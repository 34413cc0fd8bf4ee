// Stand-in for MoEngage's in-app helper as the app calls it: a() gives the one helper, f() turns
// in-app messages on for the app: from then on it keeps the activity in front, where a campaign
// whose trigger matches is shown.
package com.moengage.inapp

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.moengage.core.MoEngage
import java.lang.ref.WeakReference

class a private constructor() {

    private var current: WeakReference<Activity>? = null
    private var application: Application? = null
    val enabled get() = application != null

    /** The activity in front, while in-app messages are on. */
    val currentActivity: Activity? get() = current?.get()

    fun f() {
        val app = MoEngage.instance(null)?.config?.application ?: return
        if (application === app) return
        application = app
        current = null
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { current = WeakReference(activity) }
            override fun onActivityPaused(activity: Activity) {
                if (current?.get() === activity) current = null
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        private val instance = com.moengage.inapp.a()

        @JvmStatic
        fun a(): a = instance
    }
}
