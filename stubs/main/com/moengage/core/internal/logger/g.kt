// Stand-in for MoEngage's logger as the app calls it: prints the message to the Android log.
package com.moengage.core.internal.logger

import android.util.Log

class g private constructor() {
    companion object {
        const val TAG = "MoEngage"

        @JvmStatic
        fun f(message: () -> String) {
            Log.i(TAG, message())
        }
    }
}
