// Stand-in for MoEngage's push helper as the app calls it: a() gives the one helper, k(listener)
// registers the listener that hears about push clicks of its app id.
package com.moengage.pushbase

import com.moengage.plugin.base.push.PluginPushCallback
import com.moengage.pushbase.internal.PushBaseController

class a private constructor() {

    fun k(listener: PluginPushCallback) {
        PushBaseController.getInstance().setClickListener(listener.accountMeta.appId, listener)
    }

    companion object {
        private val instance = com.moengage.pushbase.a()

        @JvmStatic
        fun a(): a = instance
    }
}
