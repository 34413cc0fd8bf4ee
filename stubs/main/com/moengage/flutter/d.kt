// Stand-in for the MoEngage Flutter plug-in's initialiser: the app hands it the set-up builder, the
// SDK state and a flag, and it initialises MoEngage with them.
package com.moengage.flutter

import android.content.Context
import com.moengage.core.MoEngage
import com.moengage.core.model.SdkState

object d {
    @JvmStatic
    var flag: Boolean = false
        private set

    @JvmStatic
    fun e(context: Context, builder: MoEngage.Builder, state: SdkState, flag: Boolean) {
        this.flag = flag
        MoEngage.initialise(builder, state)
    }
}
