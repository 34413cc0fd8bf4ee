// Stand-in for MoEngage's in-app helper as the app calls it: getInstance() gives the one helper,
// enableActivityRegistrationOnResume() turns in-app messages on for the app: it registers MoEngage's
// activity lifecycle observer, so the activity in front is known, where a campaign whose trigger
// matches is shown.
package com.moengage.inapp

import android.app.Activity
import android.app.Application
import com.moengage.core.MoEngage
import com.moengage.core.internal.lifecycle.ActivityLifecycleHandler
import com.moengage.core.internal.lifecycle.GlobalActivityLifecycleObserver

class MoEInAppHelper private constructor() {

    private var application: Application? = null
    val enabled get() = application != null

    /** The activity in front, while in-app messages are on. */
    val currentActivity: Activity? get() = if (enabled) ActivityLifecycleHandler.activityInFront else null

    fun enableActivityRegistrationOnResume() {
        val app = MoEngage.instance(null)?.config?.application ?: return
        if (application === app) return
        application = app
        app.registerActivityLifecycleCallbacks(GlobalActivityLifecycleObserver())
    }

    companion object {
        private val instance = MoEInAppHelper()

        @JvmStatic
        fun getInstance(): MoEInAppHelper = instance
    }
}
