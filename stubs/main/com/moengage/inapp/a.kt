// Stand-in for MoEngage's in-app helper as the app calls it: a() gives the one helper, f() turns
// in-app messages on for the app: it registers MoEngage's activity lifecycle observer, so the
// activity in front is known, where a campaign whose trigger matches is shown.
package com.moengage.inapp

import android.app.Activity
import android.app.Application
import com.moengage.core.MoEngage
import com.moengage.core.internal.lifecycle.ActivityLifecycleHandler
import com.moengage.core.internal.lifecycle.GlobalActivityLifecycleObserver

class a private constructor() {

    private var application: Application? = null
    val enabled get() = application != null

    /** The activity in front, while in-app messages are on. */
    val currentActivity: Activity? get() = if (enabled) ActivityLifecycleHandler.activityInFront else null

    fun f() {
        val app = MoEngage.instance(null)?.config?.application ?: return
        if (application === app) return
        application = app
        app.registerActivityLifecycleCallbacks(GlobalActivityLifecycleObserver())
    }

    companion object {
        private val instance = com.moengage.inapp.a()

        @JvmStatic
        fun a(): a = instance
    }
}
