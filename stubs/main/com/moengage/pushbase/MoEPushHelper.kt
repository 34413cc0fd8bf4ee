// Stand-in for MoEngage's push helper as the app calls it: getInstance() gives the one helper,
// registerMessageListener(listener) registers the listener that hears about push clicks of its app id.
package com.moengage.pushbase

import com.moengage.plugin.base.push.PluginPushCallback
import com.moengage.pushbase.internal.PushBaseController

class MoEPushHelper private constructor() {

    fun registerMessageListener(listener: PluginPushCallback) {
        PushBaseController.getInstance().setClickListener(listener.accountMeta.appId, listener)
    }

    companion object {
        private val instance = MoEPushHelper()

        @JvmStatic
        fun getInstance(): MoEPushHelper = instance
    }
}
