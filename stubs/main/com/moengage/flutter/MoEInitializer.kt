// Stand-in for the MoEngage Flutter plug-in's initialiser: the app hands it the set-up builder, the
// SDK state and the lifecycle-aware callback flag, and it initialises MoEngage with them.
package com.moengage.flutter

import android.content.Context
import com.moengage.core.MoEngage
import com.moengage.core.model.SdkState

object MoEInitializer {
    @JvmStatic
    var lifecycleAwareCallbackEnabled: Boolean = false
        private set

    @JvmStatic
    fun initialiseDefaultInstance(context: Context, builder: MoEngage.Builder, state: SdkState, lifecycleAwareCallbackEnabled: Boolean) {
        this.lifecycleAwareCallbackEnabled = lifecycleAwareCallbackEnabled
        MoEngage.initialise(builder, state)
    }
}
