// Stand-in for MoEngage's entry class. MoEngage.a is its set-up builder: the app id, data centre,
// notification, log and other settings. An initialised set-up is kept by app id; the first one is
// the default instance.
package com.moengage.core

import android.app.Application
import android.content.Context
import com.moengage.core.config.c
import com.moengage.core.config.g
import com.moengage.core.config.m
import com.moengage.core.model.i

class MoEngage private constructor() {

    class a(context: Context, val appId: String, val dataCenter: com.moengage.core.a) {
        val application: Application = context.applicationContext as Application
        var notificationConfig: m? = null
            private set
        var logConfig: g? = null
            private set
        var option: c? = null
            private set

        fun d(config: m): a = apply { notificationConfig = config }
        fun c(config: g): a = apply { logConfig = config }
        fun b(config: c): a = apply { option = config }
    }

    /** One initialised set-up. */
    class Initialised(val config: a, val state: i)

    companion object {
        private val instances = LinkedHashMap<String, Initialised>()

        @JvmStatic
        @Synchronized
        fun initialise(config: a, state: i): Initialised {
            require(config.appId.isNotBlank()) { "App id is blank" }
            val set = Initialised(config, state)
            instances[config.appId] = set
            return set
        }

        @JvmStatic
        @Synchronized
        fun instance(appId: String?): Initialised? =
            if (appId.isNullOrEmpty()) instances.values.firstOrNull() else instances[appId]
    }
}
